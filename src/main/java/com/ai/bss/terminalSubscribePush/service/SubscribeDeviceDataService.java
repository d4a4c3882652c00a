/*
 * Contract for managing device data subscriptions. Four shortcut methods fix the message type
 * (info, fault, alarm or state) and return the new id. addSubscribe instead takes the type from
 * the request and writes the id back into it. Deletion by id, paged listing with the total placed
 * in PageInfo, and a check that an MQTT user name and password belong to a subscription complete
 * the set.
 */
package com.ai.bss.terminalSubscribePush.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminalSubscribePush.dto.APISubscribDto;
import com.ai.bss.terminalSubscribePush.dto.MqttParametersDto;
import com.ai.bss.terminalSubscribePush.dto.QuerySubscribeDto;
import com.ai.bss.terminalSubscribePush.dto.QuerySubscribeRespDto;

import java.util.List;

public interface SubscribeDeviceDataService {
    /**
     * 订阅设备信息，返回订阅ID
     */
    Long subscribeRealTimeDeviceData(APISubscribDto apiSubscribDto);

    /**
     * 订阅设备故障，返回订阅ID
     */
    Long subscribeRealTimeDeviceFault(APISubscribDto apiSubscribDto);

    /**
     * 订阅设备告警，返回订阅ID
     */
    Long subscribeRealTimeDeviceAlarm(APISubscribDto apiSubscribDto);

    /**
     * 订阅设备状态，返回订阅ID
     */
    Long subscribeRealTimeDeviceState(APISubscribDto apiSubscribDto);

    /**
     * 添加订阅，消息类型由参数给出，订阅ID填入参数
     */
    void addSubscribe(APISubscribDto apiSubscribDto);

    /**
     * 取消订阅
     */
    void deleteSubscribe(APISubscribDto apiSubscribDto);

    /**
     * 分页查询订阅，总数填入pageInfo
     */
    List<QuerySubscribeRespDto> findSubscribeForPage(QuerySubscribeDto querySubscribeDto, PageInfo pageInfo);

    /**
     * 是否有MQTT订阅使用该账号密码
     */
    boolean checkMqtt(MqttParametersDto mqttParametersDto);
}
