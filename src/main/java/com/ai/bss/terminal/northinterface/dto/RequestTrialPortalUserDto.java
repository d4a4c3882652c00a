package com.ai.bss.terminal.northinterface.dto;

/**
 * Trial Portal的创建用户请求（其data为TrialPortalUserDto，按JSON解析）
 */
public class RequestTrialPortalUserDto {
}
