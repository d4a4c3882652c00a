/*
 * Generic request wrapper that pairs business filter parameters with optional paging numbers.
 */
package com.ai.bss.infrastructure.protocol;

import lombok.Data;

/**
 * 分页请求参数
 */
@Data
public class RequestParams<T> {

    private T businessParams;

    private Integer pageNumber;

    private Integer pageSize;
}
