/*
 * Eagerly created singleton: getInstance always returns the same manager. IotSession only wraps an
 * IotSecSessionUser with its permission lists.
 */
package com.ai.bss.infrastructure.util;

import lombok.Data;

/**
 * 会话管理。本程序没有登录会话（无处登记会话），getSession()返回null，调用方不做权限过滤
 */
public class IotSessionManager {

    private static final IotSessionManager INSTANCE = new IotSessionManager();

    public static IotSessionManager getInstance() {
        return INSTANCE;
    }

    public IotSession getSession() {
        return null;
    }

    @Data
    public static class IotSession {
        private IotSecSessionUser iotSecSessionUser;
    }
}
