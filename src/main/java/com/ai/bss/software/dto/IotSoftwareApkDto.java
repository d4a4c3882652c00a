/*
 * Transfer form of an upgrade package, mirroring IotSoftwareApk without createDate. Its ID is a
 * String, while the entity's is a Long.
 */
package com.ai.bss.software.dto;

import lombok.Data;

/**
 * 软件升级包
 */
@Data
public class IotSoftwareApkDto {

    private String softwareApkId;

    private String productId;

    private String customerId;

    private String softwareApkName;

    private String apkVersion;

    private String apkVersionDesc;

    private String apkUrl;

    private String softwareUrl;

    private String apkFileMd5;

    private Long fileSize;

    private String status;
}
