/*
 * Pages through a device's events in a time window via the repository's derived Between query. It
 * uses TerminalEventESServiceImpl's NEWEST_FIRST so that both event paths order rows the same way,
 * and it writes the total into the caller's PageInfo.
 */
package com.ai.bss.terminal.event.service.impl;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.repository.TerminalEventRepository;
import com.ai.bss.terminal.event.service.TerminalEventService;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class TerminalEventServiceImpl implements TerminalEventService {

    @Autowired
    TerminalEventRepository terminalEventRepository;

    @Override
    public List<TerminalEvent> findTerminalEvents(String resourceId, Timestamp startTime, Timestamp endTime, PageInfo pageInfo) {
        // Both time bounds are inclusive, and page numbers start at zero.
        Page<TerminalEvent> events = terminalEventRepository.findByResourceIdAndEventTimeBetween(resourceId, startTime, endTime,
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), TerminalEventESServiceImpl.NEWEST_FIRST));
        pageInfo.setTotalNumber(events.getTotalElements());
        return events.getContent();
    }
}
