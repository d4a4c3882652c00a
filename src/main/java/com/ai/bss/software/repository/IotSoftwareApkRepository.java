/*
 * Spring Data JPA repository giving CRUD access to IotSoftwareApk by its Long ID.
 */
package com.ai.bss.software.repository;

import com.ai.bss.software.model.IotSoftwareApk;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IotSoftwareApkRepository extends JpaRepository<IotSoftwareApk, Long> {
}
