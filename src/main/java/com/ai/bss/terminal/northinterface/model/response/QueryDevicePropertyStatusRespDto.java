/*
 * Base response holding the characteristics of a device or product and its downlink command and
 * uplink event specifications as lists. Both device responses extend it, and any list not set
 * stays null.
 */
package com.ai.bss.terminal.northinterface.model.response;

import com.ai.bss.terminal.northinterface.model.Characteristic;
import com.ai.bss.terminal.northinterface.model.MessageCommand;
import com.ai.bss.terminal.northinterface.model.MessageEvent;

import java.util.List;

import lombok.Data;

/**
 * 设备（产品）的特征与消息规格
 */
@Data
public class QueryDevicePropertyStatusRespDto {

    private List<Characteristic> characteristic;

    private List<MessageCommand> messageCommand;

    private List<MessageEvent> messageEvent;
}
