/*
 * Common response body. The factories either set success with data, or leave success false and
 * fill code and fail.
 */
package com.ai.bss.infrastructure.protocol;

import lombok.Data;

/**
 * 接口统一返回结构
 */
@Data
public class ResponseResult {

    private boolean success;

    private String code;

    private String fail;

    private Object data;

    private long totalNumbers;

    public static ResponseResult sucess() {
        return sucess(null);
    }

    public static ResponseResult sucess(Object data) {
        ResponseResult result = new ResponseResult();
        result.setSuccess(true);
        result.setData(data);
        return result;
    }

    /**
     * The other factories leave totalNumbers at 0, because it is a primitive long.
     */
    public static ResponseResult sucess(long total, Object data) {
        ResponseResult result = sucess(data);
        result.setTotalNumbers(total);
        return result;
    }

    public static ResponseResult error(String message) {
        // This form leaves code null.
        return error(null, message);
    }

    public static ResponseResult error(String code, String message) {
        ResponseResult result = new ResponseResult();
        result.setCode(code);
        result.setFail(message);
        return result;
    }
}
