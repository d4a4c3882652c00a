/*
 * Product lookup for terminal management that returns ResourceSpecDto pages. The PageInfo argument
 * serves both as the page request input and as the total-count output.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;

import java.util.List;

public interface TerminalProductService {
    /**
     * 按产品ID或名称的一部分分页查询产品，总数填入pageInfo
     */
    List<ResourceSpecDto> findResourceSpecBySpecIdOrName(ResourceSpecDto resourceSpecDto, PageInfo pageInfo);
}
