/*
 * Link row between a product and a characteristic spec. ResourceSpec loads these rows eagerly by
 * SPEC_ID, and charSpecId points at a CharacteristicSpec.
 */
package com.ai.bss.business.spec.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 产品使用的特征
 */
@Data
@Entity
@Table(name = "cb_spec_cha_use")
public class BusinessSpecCharacteristicUse {

    @Id
    private Long id;

    @Column(name = "SPEC_ID")
    private Long specId;

    @Column(name = "CHA_SPEC_ID")
    private Long charSpecId;
}
