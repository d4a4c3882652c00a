/*
 * Repository for message specs, with a lookup by topic and product.
 */
package com.ai.bss.terminal.message.spec.repository;

import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TerminalMessageSpecRepository extends JpaRepository<TerminalMessageSpec, Long> {

    /**
     * Returns one matching spec, or null when none match; with no sort given, which of several
     * matches comes first is not fixed.
     */
    TerminalMessageSpec findFirstByMessageTopicAndResourceSpecId(String messageTopic, Long resourceSpecId);
}
