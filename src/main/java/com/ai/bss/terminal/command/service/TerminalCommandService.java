/*
 * Contract for saving sent commands and paging through a device's command history.
 * TerminalCommandServiceImpl implements it on top of TerminalCommandRepository.
 */
package com.ai.bss.terminal.command.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.command.model.TerminalCommand;

import java.sql.Timestamp;
import java.util.List;

public interface TerminalCommandService {
    /**
     * 保存下发的指令，时间为当前时间
     */
    TerminalCommand saveTerminalCommand(TerminalCommand terminalCommand);

    /**
     * 设备在两个时间之间的指令，新的在前，总数填入pageInfo
     */
    List<TerminalCommand> findTerminalCommands(String resourceId, Timestamp startTime, Timestamp endTime, PageInfo pageInfo);
}
