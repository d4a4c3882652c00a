/*
 * JPA entity for an upgrade package row in iot_software_apk. The database assigns softwareApkId
 * through an identity column.
 */
package com.ai.bss.software.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 软件升级包
 */
@Data
@Entity
@Table(name = "iot_software_apk")
public class IotSoftwareApk {

    /**
     * With IDENTITY generation the ID is known only once the row has been inserted; it is null on
     * a new, unsaved object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long softwareApkId;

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

    private Timestamp createDate;
}
