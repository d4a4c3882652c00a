/*
 * Service contract that builds the category tree below a root node supplied by the caller.
 */
package com.ai.bss.resource.spec.service;

import com.ai.bss.resource.spec.dto.CategoryListDto;

public interface ResourceSpecTemplateService {
    /**
     * 以终端类型树填充根节点的children
     */
    void findAllCategoryList(CategoryListDto root);
}
