/*
 * Binds an operator to a list of roles with a state and a validity window; Lombok derives
 * accessors such as getOPERATOR_ID and getResult_method from these field names.
 */
package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * USPA操作员角色绑定，字段名即USPA的参数名
 */
@Data
public class UserOperatorBindRuleDto {

    private String OPERATOR_ID;

    private String ROLE_ID_LIST;

    private String STATE;

    private String VALID_DATE;

    private String EXPIRE_DATE;

    private String result_method;
}
