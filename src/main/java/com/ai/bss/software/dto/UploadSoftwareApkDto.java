/*
 * Upload result: the new package ID, file digest, file size and the stored file addresses.
 */
package com.ai.bss.software.dto;

import lombok.Data;

/**
 * 上传后的升级包文件信息
 */
@Data
public class UploadSoftwareApkDto {

    private String softwareApkId;

    private String apkFileMd5;

    private Long fileSize;

    private String apkUrl;

    private String softwareUrl;
}
