/*
 * JPA entity for one characteristic spec row. Its allowed values live in CharacteristicSpecValue
 * rows that share the same charSpecId, and the range bounds valueFrom and valueTo are stored as
 * strings.
 */
package com.ai.bss.characteristic.spec.model;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 特征规格：valueType 02 取值范围，06 枚举值
 */
@Data
@Entity
@Table(name = "rb_cha_spec")
public class CharacteristicSpec {

    @Id
    @Column(name = "CHA_SPEC_ID")
    private Long charSpecId;

    @Column(name = "NAME")
    private String charSpecName;

    @Column(name = "CODE")
    private String charSpecCode;

    private String unitName;

    private String valueType;

    private String valueFrom;

    private String valueTo;

    private Timestamp doneDate;
}
