/*
 * Service contract for looking up characteristic values one at a time or per spec, backed by
 * CharacteristicSpecValueRepository.
 */
package com.ai.bss.characteristic.spec.service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;

import java.util.List;

public interface CharacteristicSpecValueService {
    /**
     * 按特征值ID查询，不存在时返回null
     */
    CharacteristicSpecValue acquireCharacteristicSpecValue(Long charSpecValueId);

    /**
     * 特征的全部取值
     */
    List<CharacteristicSpecValue> findBusinessSpecValueByCharSpecId(Long charSpecId);
}
