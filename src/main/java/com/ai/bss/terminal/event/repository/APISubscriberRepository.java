/*
 * Spring Data repository for APISubscriber, with a lookup by push type and MQTT credentials.
 */
package com.ai.bss.terminal.event.repository;

import com.ai.bss.terminal.event.model.APISubscriber;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface APISubscriberRepository extends JpaRepository<APISubscriber, Long> {

    /**
     * The derived query matches all three columns by equality and may return several subscribers.
     */
    List<APISubscriber> findByPushTypeAndMqttUserNameAndMqttPassword(String pushType, String mqttUserName, String mqttPassword);
}
