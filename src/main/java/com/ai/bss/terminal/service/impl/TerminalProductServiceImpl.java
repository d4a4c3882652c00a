/*
 * Pages through products (ResourceSpec rows) that match a search text. A JPA Specification turns
 * the text into a substring match on the name, widened to an exact specId match when the text is
 * an integer. Results are ordered by specId, the total goes into PageInfo, and each entity is
 * copied into a ResourceSpecDto.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.terminal.service.TerminalProductService;

import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TerminalProductServiceImpl implements TerminalProductService {

    @Autowired
    ResourceSpecRepository resourceSpecRepository;

    @Override
    public List<ResourceSpecDto> findResourceSpecBySpecIdOrName(ResourceSpecDto resourceSpecDto, PageInfo pageInfo) {
        String idOrName = resourceSpecDto.getSpecIdOrName();
        Specification<ResourceSpec> specification = (root, query, criteriaBuilder) -> {
            // A Specification that returns null adds no where clause, so a null or empty text
            // lists every product.
            if (StringUtils.isEmpty(idOrName)) {
                return null;
            }
            // The text is placed into the LIKE pattern as it is, so % and _ typed by the user act
            // as wildcards; for example, ab matches any name containing ab.
            Predicate byName = criteriaBuilder.like(root.get("specName"), "%" + idOrName + "%");
            // When CommonUtils.isInteger accepts the text, the text 1001 gives specId = 1001 OR
            // specName LIKE '%1001%'. For the text x1, only the name match applies.
            return CommonUtils.isInteger(idOrName)
                    ? criteriaBuilder.or(criteriaBuilder.equal(root.get("specId"), Long.parseLong(idOrName)), byName)
                    : byName;
        };
        // Orders by specId ascending and uses a zero-based page number.
        Page<ResourceSpec> resourceSpecs = resourceSpecRepository.findAll(specification,
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), Sort.by("specId")));
        pageInfo.setTotalNumber(resourceSpecs.getTotalElements());
        // BeanUtils copies properties with matching names and compatible types; any other DTO
        // property stays unset.
        return resourceSpecs.map(resourceSpec -> {
            ResourceSpecDto dto = new ResourceSpecDto();
            BeanUtils.copyProperties(resourceSpec, dto);
            return dto;
        }).getContent();
    }
}
