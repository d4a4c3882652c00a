/*
 * Declares sending a device command described by a parameter map, with a string result.
 */
package com.ai.bss.terminal.northinterface.service;

import java.util.Map;

public interface TerminalNorthCommandService {
    /**
     * 下发设备命令
     *
     * @param requestParam
     * @return
     */
    String sendCommand(Map<String, Object> requestParam);
}
