/*
 * Repository for events, offering both a derived time-window query and Specification-based search.
 */
package com.ai.bss.terminal.event.repository;

import com.ai.bss.terminal.event.model.TerminalEvent;

import java.sql.Timestamp;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface TerminalEventRepository extends JpaRepository<TerminalEvent, Long>, JpaSpecificationExecutor<TerminalEvent> {

    /**
     * Between includes both bounds; TerminalEventServiceImpl calls this with its own page and
     * sort.
     */
    Page<TerminalEvent> findByResourceIdAndEventTimeBetween(String resourceId, Timestamp start, Timestamp end, Pageable pageable);
}
