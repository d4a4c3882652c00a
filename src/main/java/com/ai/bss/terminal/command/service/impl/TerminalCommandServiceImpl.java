/*
 * Records device commands and pages through them via TerminalCommandRepository. Saving stamps the
 * server time. Querying passes the caller's page and window to the repository, sorts newest first
 * and writes the total back into the caller's PageInfo.
 */
package com.ai.bss.terminal.command.service.impl;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.repository.TerminalCommandRepository;
import com.ai.bss.terminal.command.service.TerminalCommandService;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class TerminalCommandServiceImpl implements TerminalCommandService {

    @Autowired
    TerminalCommandRepository terminalCommandRepository;

    @Override
    public TerminalCommand saveTerminalCommand(TerminalCommand terminalCommand) {
        // Any eventTime the caller set is overwritten, so stored times always come from this
        // server's clock.
        terminalCommand.setEventTime(new Timestamp(System.currentTimeMillis()));
        return terminalCommandRepository.save(terminalCommand);
    }

    @Override
    public List<TerminalCommand> findTerminalCommands(String resourceId, Timestamp startTime, Timestamp endTime, PageInfo pageInfo) {
        Page<TerminalCommand> commands = terminalCommandRepository.findByResourceIdAndEventTimeBetween(resourceId, startTime, endTime,
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), Sort.by(Sort.Direction.DESC, "eventTime")));
        // Callers read the total from the PageInfo they passed, since only the current page's rows
        // are returned.
        pageInfo.setTotalNumber(commands.getTotalElements());
        return commands.getContent();
    }
}
