/*
 * User record with id, login name, display name and password, all held as strings.
 */
package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * Trial Portal的用户
 */
@Data
public class TrialPortalUserDto {

    private String userId;

    private String loginName;

    private String name;

    private String password;
}
