/*
 * JPA entity for one allowed value of a characteristic spec. Rows are grouped by charSpecId, which
 * findByCharSpecId queries to list all values of one spec.
 */
package com.ai.bss.characteristic.spec.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 特征值（状态、协议、枚举值等）
 */
@Data
@Entity
@Table(name = "rb_cha_spec_val")
public class CharacteristicSpecValue {

    @Id
    @Column(name = "CHA_SPEC_VAL_ID")
    private Long charSpecValueId;

    @Column(name = "CHA_SPEC_ID")
    private Long charSpecId;

    private String code;

    private String value;

    private String displayValue;
}
