/*
 * Operator record with code, name, organization code and a validity window, all held as strings.
 */
package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * USPA操作员，字段名即USPA的参数名
 */
@Data
public class UserOperatorDto {

    private String CODE;

    private String NAME;

    private String ORGANIZE_CODE;

    private String VALID_DATE;

    private String EXPIRE_DATE;
}
