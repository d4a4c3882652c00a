/*
 * Contract for looking up message specs by topic and product, either as a list or as a single
 * spec.
 */
package com.ai.bss.terminal.message.spec.service;

import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;

import java.util.List;

public interface TerminalMessageSpecService {
    /**
     * 按topic和产品查询消息规格，参数为null时不按其过滤
     */
    List<TerminalMessageSpec> findByMessageTopicOrResoureSpecId(String messageTopic, Long resourceSpecId);

    /**
     * 产品中该topic的消息规格，不存在时返回null
     */
    TerminalMessageSpec findByMessageTopicAndResoureSpecId(String messageTopic, Long resourceSpecId);
}
