/*
 * Thin service over TerminalPositionRepository that saves positions and finds them by id,
 * returning null rather than an Optional when a position is absent.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.bss.terminal.model.TerminalPosition;
import com.ai.bss.terminal.repository.TerminalPositionRepository;
import com.ai.bss.terminal.service.TerminalPositionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalPositionServiceImpl implements TerminalPositionService {

    @Autowired
    TerminalPositionRepository terminalPositionRepository;

    @Override
    public TerminalPosition saveTerminalPosition(TerminalPosition terminalPosition) {
        // With a null positionId, save inserts the row, and the identity value assigned by the
        // database is present on the returned entity.
        return terminalPositionRepository.save(terminalPosition);
    }

    @Override
    public TerminalPosition findByPositionId(Long positionId) {
        // The null guard is needed because findById rejects a null id.
        return positionId == null ? null : terminalPositionRepository.findById(positionId).orElse(null);
    }
}
