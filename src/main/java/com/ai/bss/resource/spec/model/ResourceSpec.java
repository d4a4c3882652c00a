/*
 * JPA entity for a product spread over two tables: res_resource_spec holds the main columns, and
 * cb_spec, joined on the same SPEC_ID, holds the name.
 */
package com.ai.bss.resource.spec.model;

import com.ai.bss.business.spec.model.BusinessSpecCharacteristicUse;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;

import lombok.Data;

/**
 * 产品（资源规格），产品名称在cb_spec中
 */
@Data
@Entity
@Table(name = "res_resource_spec")
@SecondaryTable(name = "cb_spec", pkJoinColumns = @PrimaryKeyJoinColumn(name = "SPEC_ID"))
public class ResourceSpec {

    @Id
    @Column(name = "SPEC_ID")
    private Long specId;

    /**
     * Stored in the secondary table, so inserts and updates write the cb_spec row as well.
     */
    @Column(name = "SPEC_NAME", table = "cb_spec")
    private String specName;

    private String productKey;

    private Long categoryId;

    private String vendorCode;

    private String vendorName;

    private Long physicalProtocol;

    private Long resSpecType;

    private Long templateSpecId;

    /**
     * Loaded eagerly with every product. The join column is neither inserted nor updated and there
     * is no cascade, so saving a product never writes these link rows.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "SPEC_ID", insertable = false, updatable = false)
    private List<BusinessSpecCharacteristicUse> businessSpecCharacteristicUses = new ArrayList<>();
}
