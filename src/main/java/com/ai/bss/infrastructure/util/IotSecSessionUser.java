/*
 * Holds the permission lists that an IotSessionManager.IotSession carries.
 */
package com.ai.bss.infrastructure.util;

import java.util.List;

import lombok.Data;

/**
 * 会话用户的资源权限：可见的设备与组织
 */
@Data
public class IotSecSessionUser {

    private List<String> privObject;

    private List<String> privOrg;
}
