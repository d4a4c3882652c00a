/*
 * Holds a single command-content string as a Lombok data object.
 */
package com.ai.bss.terminal.command.dto;

import lombok.Data;

/**
 * 指令消息
 */
@Data
public class MsgDto {

    private String command_content;
}
