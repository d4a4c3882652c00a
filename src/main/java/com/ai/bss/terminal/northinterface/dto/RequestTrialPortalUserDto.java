package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * Trial Portal的创建用户请求
 */
@Data
public class RequestTrialPortalUserDto {

    private TrialPortalUserDto data;
}
