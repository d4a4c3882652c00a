/*
 * Builds the category tree by loading every category row once with JdbcTemplate, then recursively
 * attaching the rows whose parent ID equals each node's ID.
 */
package com.ai.bss.resource.spec.service.impl;

import com.ai.bss.resource.spec.dto.CategoryListDto;
import com.ai.bss.resource.spec.service.ResourceSpecTemplateService;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ResourceSpecTemplateServiceImpl implements ResourceSpecTemplateService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public void findAllCategoryList(CategoryListDto root) {
        List<Map<String, Object>> categories = jdbcTemplate.queryForList(
                "select CATEGORY_ID, CATEGORY_NAME, PARENT_CATEGORY_ID from res_resource_spec_category order by CATEGORY_ID");
        // The root's categoryId selects the top level; a root with a null ID collects the rows
        // whose PARENT_CATEGORY_ID is null.
        fillChildren(root, categories);
    }

    private void fillChildren(CategoryListDto parent, List<Map<String, Object>> categories) {
        // Each level rescans the whole list, and children keep the CATEGORY_ID order from the
        // query. Parent links must not form a cycle, because the recursion keeps no visited set.
        for (Map<String, Object> category : categories) {
            Number parentId = (Number) category.get("PARENT_CATEGORY_ID");
            // IDs are compared as longs because the driver may return any Number type. For
            // example, rows (1, null) and (2, 1) under a null root give node 1 with child 2.
            if (Objects.equals(parentId == null ? null : parentId.longValue(), parent.getCategoryId())) {
                CategoryListDto child = new CategoryListDto();
                child.setCategoryId(((Number) category.get("CATEGORY_ID")).longValue());
                child.setCategoryName((String) category.get("CATEGORY_NAME"));
                parent.getChildren().add(child);
                fillChildren(child, categories);
            }
        }
    }
}
