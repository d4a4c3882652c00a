/*
 * Controller advice that turns a BaseException into a ResponseResult error body, but only for
 * handler methods marked with EnableMethodBaseException.
 */
package com.ai.bss.infrastructure.annotations;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.ResponseResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;

/**
 * 处理标注了EnableMethodBaseException的方法抛出的BaseException，其他方法的异常照常抛出
 */
@ControllerAdvice
public class MethodBaseExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(MethodBaseExceptionHandler.class);

    @ResponseBody
    @ExceptionHandler(BaseException.class)
    public ResponseResult handleBaseException(BaseException e, HandlerMethod handlerMethod) throws BaseException {
        // handlerMethod is the controller method that threw. For unmarked methods the same
        // exception is rethrown, so this advice produces no body and other exception handling
        // takes over.
        if (!handlerMethod.hasMethodAnnotation(EnableMethodBaseException.class)) {
            throw e;
        }
        // Only the message is logged, without the stack trace.
        log.error(e.getMessage());
        // The body has success false, the code from the exception, and the message in fail.
        return ResponseResult.error(e.getCode(), e.getMessage());
    }
}
