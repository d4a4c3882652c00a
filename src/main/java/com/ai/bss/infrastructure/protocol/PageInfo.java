/*
 * Paging holder passed into list queries; the defaults are page 0 and size 10.
 */
package com.ai.bss.infrastructure.protocol;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页信息，页码从0开始，总数由查询填入
 */
@Data
@NoArgsConstructor
public class PageInfo {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private Integer pageNumber = 0;

    private Integer pageSize = DEFAULT_PAGE_SIZE;

    private Long totalNumber = 0L;

    public PageInfo(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * Replaces the Lombok setter so that a null size falls back to 10. The int constructor
     * bypasses this and stores its values directly.
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
    }
}
