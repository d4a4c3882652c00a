/*
 * Service contract for loading several characteristic specs at once by their IDs.
 */
package com.ai.bss.characteristic.spec.service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpec;

import java.util.List;

public interface CharacteristicSpecService {
    List<CharacteristicSpec> findAllCharacteristicSpecs(List<Long> charSpecIds);
}
