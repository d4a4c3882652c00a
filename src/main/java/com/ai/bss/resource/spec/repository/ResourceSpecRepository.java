/*
 * Spring Data JPA repository for ResourceSpec that also accepts Specification criteria for
 * dynamic, pageable filtering.
 */
package com.ai.bss.resource.spec.repository;

import com.ai.bss.resource.spec.model.ResourceSpec;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ResourceSpecRepository extends JpaRepository<ResourceSpec, Long>, JpaSpecificationExecutor<ResourceSpec> {
}
