package com.ai.bss.terminalSubscribePush.dto;

/**
 * 订阅查询结果的一行
 */
public class QuerySubscribeRespDto extends APISubscribDto {
}
