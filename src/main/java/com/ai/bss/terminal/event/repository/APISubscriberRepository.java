package com.ai.bss.terminal.event.repository;

import com.ai.bss.terminal.event.model.APISubscriber;

import org.springframework.data.jpa.repository.JpaRepository;

public interface APISubscriberRepository extends JpaRepository<APISubscriber, Long> {

    boolean existsByPushTypeAndMqttUserNameAndMqttPassword(String pushType, String mqttUserName, String mqttPassword);
}
