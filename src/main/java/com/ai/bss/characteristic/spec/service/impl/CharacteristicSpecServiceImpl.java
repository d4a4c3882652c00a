/*
 * Spring service that passes characteristic spec lookups straight to CharacteristicSpecRepository.
 */
package com.ai.bss.characteristic.spec.service.impl;

import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import com.ai.bss.characteristic.spec.repository.CharacteristicSpecRepository;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicSpecServiceImpl implements CharacteristicSpecService {

    @Autowired
    CharacteristicSpecRepository characteristicSpecRepository;

    @Override
    public List<CharacteristicSpec> findAllCharacteristicSpecs(List<Long> charSpecIds) {
        // findAllById returns only the rows it finds, in no promised order, so unknown IDs are
        // dropped and the list can be shorter than the input. Spring Data rejects a null ID list.
        return characteristicSpecRepository.findAllById(charSpecIds);
    }
}
