/*
 * JPA entity for a data subscription, keyed by a database-generated id. APISubscriberRepository
 * finds rows by push type together with MQTT user name and password.
 */
package com.ai.bss.terminal.event.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 设备数据订阅：按产品或设备订阅一种消息类型，以HTTP、KAFKA或MQTT推送
 */
@Data
@Entity
@Table(name = "api_subscriber")
public class APISubscriber {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long subscriberId;

    private String productId;

    private String deviceId;

    private String messageTypeId;

    private String pushType;

    private String url;

    private String kafkaServers;

    private String topic;

    private String mqttUserName;

    private String mqttPassword;

    private Timestamp createDate;
}
