/*
 * Service contract for upgrade packages: upload a file to get its ID, digest, size and addresses,
 * save package details, list packages a page at a time, read one by ID, change status, and delete.
 * Callers pass IDs as Long, while the DTOs carry them as String.
 */
package com.ai.bss.software.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.ApkPageRespDto;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface IotSoftwareApkService {
    /**
     * 升级包文件存入文件服务器（folder为null时为配置的目录），返回新升级包的ID、md5、大小和地址
     */
    UploadSoftwareApkDto uploadSoftwareApk(MultipartFile file, String folder) throws IOException;

    void saveIotSoftwareApk(IotSoftwareApkDto iotSoftwareApkDto);

    /**
     * 分页查询升级包，总数填入pageInfo
     */
    List<ApkPageRespDto> findSoftwareApkList(IotSoftwareApkDto iotSoftwareApkDto, PageInfo pageInfo);

    /**
     * 按ID查询升级包，不存在时返回null
     */
    IotSoftwareApkDto findSoftwareApkById(Long softwareApkId);

    void updateIotSoftwareApkStatus(IotSoftwareApkDto iotSoftwareApkDto);

    void deleteIotSoftwareApk(Long softwareApkId);
}
