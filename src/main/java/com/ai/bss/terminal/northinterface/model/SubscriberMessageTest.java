/*
 * JPA entity for table subscriber_message_test, holding the text of a received push message and
 * the time it arrived. The database generates id on insert.
 */
package com.ai.bss.terminal.northinterface.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 测试用：接收到的订阅推送消息
 */
@Data
@Entity
@Table(name = "subscriber_message_test")
public class SubscriberMessageTest {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String message;

    private Timestamp receiveTime;
}
