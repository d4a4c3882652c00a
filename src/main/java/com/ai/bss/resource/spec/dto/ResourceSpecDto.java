/*
 * Flat DTO carrying product list filters and result columns, mirroring ResourceSpec fields without
 * its characteristic links.
 */
package com.ai.bss.resource.spec.dto;

import lombok.Data;

/**
 * 产品列表查询条件与结果
 */
@Data
public class ResourceSpecDto {

    /** 产品ID或名称的一部分 */
    private String specIdOrName;

    private Long specId;

    private String specName;

    private String productKey;

    private Long categoryId;

    private Long physicalProtocol;

    private String vendorCode;

    private String vendorName;
}
