/*
 * Optional filters for listing subscriptions: fields that are set become exact-match criteria, and
 * null fields are ignored.
 */
package com.ai.bss.terminalSubscribePush.dto;

import lombok.Data;

/**
 * 订阅查询条件
 */
@Data
public class QuerySubscribeDto {

    private String productId;

    private String deviceId;

    private String messageTypeId;

    private String pushType;
}
