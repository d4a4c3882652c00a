/*
 * Login request body holding the user code and the password.
 */
package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * 登录信息
 */
@Data
public class LoginDto {

    private String userCode;

    private String passWord;
}
