package com.ai.bss.software.dto;

/**
 * 软件升级包列表的一行
 */
public class ApkPageRespDto extends IotSoftwareApkDto {
}
