/*
 * JPA entity for one device software update row, keyed by an identity ID that the database
 * generates.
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
 * 设备的软件更新记录，由设备上报写入
 */
@Data
@Entity
@Table(name = "software_update_record")
public class SoftwareUpdateRecord {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String resourceId;

    /**
     * Holds the package ID as a plain number, with no mapped relation to IotSoftwareApk.
     */
    private Long softwareApkId;

    private String oldVersion;

    private String newVersion;

    private String status;

    private Timestamp updateDate;
}
