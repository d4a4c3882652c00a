/*
 * JPA entity for a product's message spec. Its id is not generated, so it must be set before
 * saving.
 */
package com.ai.bss.terminal.message.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 产品的消息规格：messageSpecType为MESSAGE_TYPE_UP（上行事件）或MESSAGE_TYPE_DOWN（下行指令）
 */
@Data
@Entity
@Table(name = "terminal_message_spec")
public class TerminalMessageSpec {

    @Id
    private Long specId;

    private String specName;

    private String messageTopic;

    private String messageSpecType;

    private Long resourceSpecId;
}
