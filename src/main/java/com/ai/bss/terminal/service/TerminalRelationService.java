/*
 * Bulk cleanup of stored links between devices, given a list of resource ids.
 */
package com.ai.bss.terminal.service;

import java.util.List;

public interface TerminalRelationService {
    /**
     * 删除设备的全部关联关系
     */
    void deleteBatchRelations(List<String> resourceIds);
}
