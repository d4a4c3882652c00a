/*
 * Repository for Terminal keyed by its String resourceId. Specification queries support filtering,
 * while two derived queries serve IMEI lookup and the per-product serial-number uniqueness check,
 * which excludes the device's own id.
 */
package com.ai.bss.terminal.repository;

import com.ai.bss.terminal.model.Terminal;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface TerminalRepository extends JpaRepository<Terminal, String>, JpaSpecificationExecutor<Terminal> {

    Terminal findFirstByImei(String imei);

    boolean existsBySpecIdAndTerminalSNAndResourceIdNot(Long specId, String terminalSN, String resourceId);
}
