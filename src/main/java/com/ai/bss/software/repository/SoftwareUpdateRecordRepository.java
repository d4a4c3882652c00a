/*
 * Spring Data JPA repository giving CRUD access to SoftwareUpdateRecord rows by their Long ID.
 */
package com.ai.bss.software.repository;

import com.ai.bss.software.model.SoftwareUpdateRecord;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SoftwareUpdateRecordRepository extends JpaRepository<SoftwareUpdateRecord, Long> {
}
