/*
 * Stores and manages device data subscriptions through APISubscriberRepository. Every create path
 * goes through saveSubscribe, which validates the target and the fields its push type needs. It
 * then copies the request into a new APISubscriber with the chosen message type and creation time,
 * and returns the id from the saved row. Deletion validates the string id and confirms the row
 * exists. Listing uses query by example with the newest id first, and checkMqtt confirms
 * credentials with a case-sensitive comparison in Java.
 */
package com.ai.bss.terminalSubscribePush.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CheckParamsUtils;
import com.ai.bss.terminal.event.model.APISubscriber;
import com.ai.bss.terminal.event.repository.APISubscriberRepository;
import com.ai.bss.terminal.northinterface.constant.TerminalNorthEventConsts;
import com.ai.bss.terminalSubscribePush.dto.APISubscribDto;
import com.ai.bss.terminalSubscribePush.dto.MqttParametersDto;
import com.ai.bss.terminalSubscribePush.dto.QuerySubscribeDto;
import com.ai.bss.terminalSubscribePush.dto.QuerySubscribeRespDto;
import com.ai.bss.terminalSubscribePush.service.SubscribeDeviceDataService;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class SubscribeDeviceDataServiceImpl implements SubscribeDeviceDataService {

    /**
     * Records each new subscription id at debug level.
     */
    private static final Logger log = LoggerFactory.getLogger(SubscribeDeviceDataServiceImpl.class);

    /**
     * Accepted pushType values. The switch in saveSubscribe compares them case-sensitively, so
     * http is rejected; PUSH_TYPE_MQTT also narrows the checkMqtt query.
     */
    public static final String PUSH_TYPE_HTTP = "HTTP";

    public static final String PUSH_TYPE_KAFKA = "KAFKA";

    public static final String PUSH_TYPE_MQTT = "MQTT";

    @Autowired
    APISubscriberRepository apiSubscriberRepository;

    @Override
    public Long subscribeRealTimeDeviceData(APISubscribDto apiSubscribDto) {
        // The method fixes the message type, and saveSubscribe overwrites any messageTypeId sent
        // in the request.
        return saveSubscribe(apiSubscribDto, TerminalNorthEventConsts.MESSAGETYPE_INFO);
    }

    @Override
    public Long subscribeRealTimeDeviceFault(APISubscribDto apiSubscribDto) {
        return saveSubscribe(apiSubscribDto, TerminalNorthEventConsts.MESSAGETYPE_FAULT);
    }

    @Override
    public Long subscribeRealTimeDeviceAlarm(APISubscribDto apiSubscribDto) {
        return saveSubscribe(apiSubscribDto, TerminalNorthEventConsts.MESSAGETYPE_ALARM);
    }

    @Override
    public Long subscribeRealTimeDeviceState(APISubscribDto apiSubscribDto) {
        return saveSubscribe(apiSubscribDto, TerminalNorthEventConsts.MESSAGETYPE_STATUS);
    }

    @Override
    public void addSubscribe(APISubscribDto apiSubscribDto) {
        // Unlike the fixed-type methods, this one requires the caller to supply the message type.
        CheckParamsUtils.isEmpty(apiSubscribDto.getMessageTypeId(), "消息类型");
        // The Long id is stored as its decimal string, so 42 becomes "42".
        apiSubscribDto.setSubscriberId(saveSubscribe(apiSubscribDto, apiSubscribDto.getMessageTypeId()) + "");
    }

    /**
     * Shared create path that validates, persists and returns the subscriber id. As a side effect
     * it sets the request's messageTypeId to the type actually used.
     */
    private Long saveSubscribe(APISubscribDto apiSubscribDto, String messageTypeId) {
        CheckParamsUtils.bothAreEmpty(apiSubscribDto.getProductId(), apiSubscribDto.getDeviceId());
        // String.valueOf turns a null pushType into the text "null", so it reaches default instead
        // of the switch throwing NullPointerException.
        switch (String.valueOf(apiSubscribDto.getPushType())) {
            // Only the fields needed by the chosen push type are checked; fields for other push
            // types are not checked but are still copied.
            case PUSH_TYPE_HTTP:
                CheckParamsUtils.isEmpty(apiSubscribDto.getUrl(), "推送地址url");
                break;
            case PUSH_TYPE_KAFKA:
                CheckParamsUtils.isEmpty(apiSubscribDto.getKafkaServers(), "Kafka服务器kafkaServers");
                CheckParamsUtils.isEmpty(apiSubscribDto.getTopic(), "Kafka主题topic");
                break;
            case PUSH_TYPE_MQTT:
                CheckParamsUtils.isEmpty(apiSubscribDto.getMqttUserName(), "MQTT用户名mqttUserName");
                CheckParamsUtils.isEmpty(apiSubscribDto.getMqttPassword(), "MQTT密码mqttPassword");
                break;
            default:
                // Any other value, including null, is rejected with code 10012 before anything is
                // saved.
                throw new BaseException("10012", "推送方式pushType必须为HTTP、KAFKA或MQTT");
        }
        APISubscriber apiSubscriber = new APISubscriber();
        // subscriberId is left out of the copy, so the new entity has no id and save creates a new
        // row instead of updating an existing one.
        BeanUtils.copyProperties(apiSubscribDto, apiSubscriber, "subscriberId");
        // Replaces any messageTypeId copied from the request with the type passed in by the
        // calling method.
        apiSubscriber.setMessageTypeId(messageTypeId);
        apiSubscriber.setCreateDate(new Timestamp(System.currentTimeMillis()));
        // The returned instance is kept because it carries the id assigned on insert.
        apiSubscriber = apiSubscriberRepository.save(apiSubscriber);
        // Writes the effective type back into the request so the caller sees what was stored.
        apiSubscribDto.setMessageTypeId(messageTypeId);
        log.debug("添加订阅：" + apiSubscriber.getSubscriberId());
        return apiSubscriber.getSubscriberId();
    }

    @Override
    public void deleteSubscribe(APISubscribDto apiSubscribDto) {
        // CheckParamsUtils checks the string id for emptiness and then for integer form before
        // Long.parseLong converts it.
        CheckParamsUtils.isEmpty(apiSubscribDto.getSubscriberId(), "订阅ID");
        CheckParamsUtils.isInteger(apiSubscribDto.getSubscriberId(), "订阅ID");
        Long subscriberId = Long.parseLong(apiSubscribDto.getSubscriberId());
        // Existence is checked first, so an unknown id is reported with code 20301 before any
        // delete runs.
        if (!apiSubscriberRepository.existsById(subscriberId)) {
            throw new BaseException("20301", ExceptionMsgConsts.paramNotExist("订阅"));
        }
        apiSubscriberRepository.deleteById(subscriberId);
    }

    @Override
    public List<QuerySubscribeRespDto> findSubscribeForPage(QuerySubscribeDto querySubscribeDto, PageInfo pageInfo) {
        // With nothing copied onto it, as when the query is null, the probe sets no filters and
        // matches every subscription.
        APISubscriber probe = new APISubscriber();
        if (querySubscribeDto != null) {
            // Query fields with matching names on APISubscriber become exact-match filters, and
            // the default ExampleMatcher ignores the null ones.
            BeanUtils.copyProperties(querySubscribeDto, probe);
        }
        // Newest subscriptions come first through descending subscriberId, and the page number is
        // zero-based.
        Page<APISubscriber> subscribers = apiSubscriberRepository.findAll(Example.of(probe),
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), Sort.by(Sort.Direction.DESC, "subscriberId")));
        pageInfo.setTotalNumber(subscribers.getTotalElements());
        return subscribers.map(apiSubscriber -> {
            QuerySubscribeRespDto querySubscribeRespDto = new QuerySubscribeRespDto();
            BeanUtils.copyProperties(apiSubscriber, querySubscribeRespDto);
            // Set by hand because copyProperties skips subscriberId: the entity holds a Long and
            // the DTO a String, so 7 becomes "7".
            querySubscribeRespDto.setSubscriberId(apiSubscriber.getSubscriberId() + "");
            return querySubscribeRespDto;
        }).getContent();
    }

    /**
     * Returns true when at least one stored MQTT subscription has exactly this user name and
     * password; with no candidates, anyMatch gives false.
     */
    @Override
    public boolean checkMqtt(MqttParametersDto mqttParametersDto) {
        // MariaDB's collation ignores letter case and trailing blanks: only an exact match in Java lets in
        return apiSubscriberRepository.findByPushTypeAndMqttUserNameAndMqttPassword(PUSH_TYPE_MQTT,
                mqttParametersDto.getUsername(), mqttParametersDto.getPassword()).stream()
                .anyMatch(apiSubscriber -> apiSubscriber.getMqttUserName().equals(mqttParametersDto.getUsername())
                        && apiSubscriber.getMqttPassword().equals(mqttParametersDto.getPassword()));
    }
}
