/*
 * Session data of a logged-in user: session id, signature, access token, and the names and codes
 * of the user and of the organization.
 */
package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * 登录用户信息
 */
@Data
public class UspaInfoDto {

    private String session_id;

    private String sign;

    private String accessToken;

    private String name;

    private String userCode;

    private String orgName;

    private String orgCode;
}
