/*
 * Stores device positions and looks them up; saving returns the entity carrying its generated
 * positionId.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.model.TerminalPosition;

public interface TerminalPositionService {
    TerminalPosition saveTerminalPosition(TerminalPosition terminalPosition);

    /**
     * 按位置ID查询，不存在时返回null
     */
    TerminalPosition findByPositionId(Long positionId);
}
