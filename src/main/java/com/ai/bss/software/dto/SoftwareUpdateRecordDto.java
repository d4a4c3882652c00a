/*
 * Transfer form of SoftwareUpdateRecord in which updateDate is a String instead of the entity's
 * Timestamp.
 */
package com.ai.bss.software.dto;

import lombok.Data;

/**
 * 软件更新记录
 */
@Data
public class SoftwareUpdateRecordDto {

    private Long id;

    private String resourceId;

    private Long softwareApkId;

    private String oldVersion;

    private String newVersion;

    private String status;

    private String updateDate;
}
