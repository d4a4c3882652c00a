/*
 * Spring service that reads characteristic values through CharacteristicSpecValueRepository and
 * returns null for missing rows.
 */
package com.ai.bss.characteristic.spec.service.impl;

import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.repository.CharacteristicSpecValueRepository;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicSpecValueServiceImpl implements CharacteristicSpecValueService {

    @Autowired
    CharacteristicSpecValueRepository characteristicSpecValueRepository;

    @Override
    public CharacteristicSpecValue acquireCharacteristicSpecValue(Long charSpecValueId) {
        // The null check comes first because findById rejects a null ID. Both a null ID and an
        // unknown one yield null instead of an exception; for example, ID 7 with no row returns
        // null.
        return charSpecValueId == null ? null : characteristicSpecValueRepository.findById(charSpecValueId).orElse(null);
    }

    @Override
    public List<CharacteristicSpecValue> findBusinessSpecValueByCharSpecId(Long charSpecId) {
        // Passes through the derived query, so an unknown charSpecId gives an empty list, not
        // null.
        return characteristicSpecValueRepository.findByCharSpecId(charSpecId);
    }
}
