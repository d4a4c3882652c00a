/*
 * Service contract for reading one product by ID and for partial updates of an existing product.
 */
package com.ai.bss.resource.spec.service;

import com.ai.bss.resource.spec.model.ResourceSpec;

public interface ResourceSpecService {
    /**
     * 按产品ID查询产品，不存在时返回null
     */
    ResourceSpec findResourceSpecSimpleBySpecId(Long specId);

    /**
     * 更新已有产品：给出的字段修改，其余不变
     */
    ResourceSpec updateResourceSpec(ResourceSpec resourceSpec);
}
