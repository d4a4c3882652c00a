/*
 * Read-only operations over software update records. The paged listing uses the given PageInfo
 * both as the page request and as the place the total is written, so the caller must pass a
 * non-null one.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.model.SoftwareUpdateRecord;

import java.util.List;

public interface SoftwareUpdateRecordService {
    /**
     * 分页查询软件更新记录，总数填入pageInfo
     */
    List<SoftwareUpdateRecordDto> findSoftwareUpdateRecordAll(SoftwareUpdateRecordDto softwareUpdateRecordDto, PageInfo pageInfo);

    /**
     * 按ID查询软件更新记录，不存在时返回null
     */
    SoftwareUpdateRecord findSoftwareUpdateRecord(Long id);
}
