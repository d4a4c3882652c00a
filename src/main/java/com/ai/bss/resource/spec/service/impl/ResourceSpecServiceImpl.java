/*
 * Spring service for products over ResourceSpecRepository. The lookup turns a missing or null ID
 * into null. The update merges the non-null fields of the given object into the stored product and
 * then saves it.
 */
package com.ai.bss.resource.spec.service.impl;

import com.ai.bss.infrastructure.util.CheckParamsUtils;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.resource.spec.service.ResourceSpecService;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceSpecServiceImpl implements ResourceSpecService {

    @Autowired
    ResourceSpecRepository resourceSpecRepository;

    @Override
    public ResourceSpec findResourceSpecSimpleBySpecId(Long specId) {
        // findById rejects a null ID, hence the check before calling it.
        return specId == null ? null : resourceSpecRepository.findById(specId).orElse(null);
    }

    @Override
    public ResourceSpec updateResourceSpec(ResourceSpec resourceSpec) {
        // Order matters: a missing ID fails with 10013 before the lookup, and an unknown ID fails
        // with 20101 after it.
        CheckParamsUtils.isEmpty(resourceSpec.getSpecId(), "产品ID");
        ResourceSpec oldResourceSpec = findResourceSpecSimpleBySpecId(resourceSpec.getSpecId());
        CheckParamsUtils.isExist(oldResourceSpec, "20101", "产品ID");

        // 未给出的字段与产品的特征保持不变
        BeanWrapper given = new BeanWrapperImpl(resourceSpec);
        List<String> unchanged = new ArrayList<>();
        // Always excluded, because the list defaults to an empty ArrayList that would otherwise
        // replace the stored links.
        unchanged.add("businessSpecCharacteristicUses");
        for (PropertyDescriptor property : given.getPropertyDescriptors()) {
            // Every property whose getter returns null is excluded. For example, given only specId
            // 5 and vendorName X, only those two are copied, so no field can be cleared to null
            // this way.
            if (given.getPropertyValue(property.getName()) == null) {
                unchanged.add(property.getName());
            }
        }
        BeanUtils.copyProperties(resourceSpec, oldResourceSpec, unchanged.toArray(new String[0]));
        return resourceSpecRepository.save(oldResourceSpec);
    }
}
