/*
 * Extends ResponseResult with page size and page number. The static factories hide the parent's,
 * so they return this subtype.
 */
package com.ai.bss.infrastructure.protocol;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 带分页信息的接口返回结构
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class APIResponseResult extends ResponseResult {

    private int pageSize;

    private int pageNumber;

    public static APIResponseResult sucess(Long total, int pageSize, int pageNumber, List data) {
        // This calls this class's own sucess(Object), so the result is already an
        // APIResponseResult. total must not be null, because it unboxes into the long
        // totalNumbers.
        APIResponseResult result = sucess(data);
        result.setTotalNumbers(total);
        result.setPageSize(pageSize);
        result.setPageNumber(pageNumber);
        return result;
    }

    public static APIResponseResult sucess(Object data) {
        APIResponseResult result = new APIResponseResult();
        result.setSuccess(true);
        result.setData(data);
        return result;
    }

    public static APIResponseResult error(String message) {
        APIResponseResult result = new APIResponseResult();
        // Only fail is set: success stays false and code stays null.
        result.setFail(message);
        return result;
    }
}
