/*
 * Looks up message specs through TerminalMessageSpecRepository. The list method builds a
 * query-by-example probe, and the single method delegates to the derived findFirst query. Since
 * every field of TerminalMessageSpec is an object type, an unset field stays null and adds no
 * filter.
 */
package com.ai.bss.terminal.message.spec.service.impl;

import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;
import com.ai.bss.terminal.message.spec.repository.TerminalMessageSpecRepository;
import com.ai.bss.terminal.message.spec.service.TerminalMessageSpecService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.stereotype.Service;

@Service
public class TerminalMessageSpecServiceImpl implements TerminalMessageSpecService {

    @Autowired
    TerminalMessageSpecRepository terminalMessageSpecRepository;

    @Override
    public List<TerminalMessageSpec> findByMessageTopicOrResoureSpecId(String messageTopic, Long resourceSpecId) {
        TerminalMessageSpec probe = new TerminalMessageSpec();
        probe.setMessageTopic(messageTopic);
        probe.setResourceSpecId(resourceSpecId);
        // Null arguments are skipped by the default example matcher, so passing both as null
        // returns every spec. Matching is an exact AND despite "Or" in the method name.
        return terminalMessageSpecRepository.findAll(Example.of(probe));
    }

    @Override
    public TerminalMessageSpec findByMessageTopicAndResoureSpecId(String messageTopic, Long resourceSpecId) {
        // Passes nulls straight into the derived query, unlike the example-based list method.
        return terminalMessageSpecRepository.findFirstByMessageTopicAndResourceSpecId(messageTopic, resourceSpecId);
    }
}
