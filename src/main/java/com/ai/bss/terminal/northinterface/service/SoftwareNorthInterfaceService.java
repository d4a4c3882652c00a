/*
 * Declares the upload of a software APK, taking the multipart file with its descriptor DTO and
 * returning an upload result DTO.
 */
package com.ai.bss.terminal.northinterface.service;

import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;

import org.springframework.web.multipart.MultipartFile;

public interface SoftwareNorthInterfaceService {
    UploadSoftwareApkDto uploadSoftwareApk(IotSoftwareApkDto iotSoftwareApkDto, MultipartFile file);
}
