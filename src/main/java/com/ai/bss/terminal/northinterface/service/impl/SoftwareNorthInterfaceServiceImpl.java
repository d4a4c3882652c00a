/*
 * Stores an uploaded upgrade package. It first requires a product id, then hands the file to the
 * APK service for storage. It copies the returned MD5, id, URLs and size onto the caller's DTO and
 * saves that DTO as the package record. The upload must come before the save, because the save
 * relies on the values the upload returns.
 */
package com.ai.bss.terminal.northinterface.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;
import com.ai.bss.software.service.IotSoftwareApkService;
import com.ai.bss.terminal.northinterface.service.SoftwareNorthInterfaceService;
import com.ai.bss.terminal.service.SoftwareUpdateRecordService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 北向接口软件接口接口实现
 * </p>
 * 
 */
@Service
public class SoftwareNorthInterfaceServiceImpl implements SoftwareNorthInterfaceService{
	
	private static final Logger log = LoggerFactory.getLogger(SoftwareNorthInterfaceServiceImpl.class);
	
	@Autowired
	IotSoftwareApkService iotSoftwareApkService;
	
	@Autowired
	SoftwareUpdateRecordService softwareUpdateRecordService;

	@Autowired
	ResourceSpecService resourceSpecService;

	/**
	 * 固件包和文档存入数据库和文件服务器
	 * @param iotSoftwareApkDto
	 * @param file
	 * @return
	 */
	@Override
	public UploadSoftwareApkDto uploadSoftwareApk(IotSoftwareApkDto iotSoftwareApkDto, MultipartFile file ) {
		// A null or blank product id is rejected with code 10013 before any file is stored.
		if (StringUtils.isEmpty(iotSoftwareApkDto.getProductId())) {
			throw new BaseException("10013", "productId不能为空");// 参数为空
		}
		UploadSoftwareApkDto uploadSoftwareApkDto= null;
		// Any exception from the upload, checked or unchecked, is rethrown as code 21202 without
		// the original exception attached.
		try {
			uploadSoftwareApkDto =iotSoftwareApkService.uploadSoftwareApk(file ,null);
		} catch (Exception e) {
			throw new BaseException("21202", "升级文件上传失败");// 软件升级包上传失败
		}
		// These fields are filled from the upload result so the saved record points at the stored
		// file, and that same upload result is returned to the caller.
		iotSoftwareApkDto.setApkFileMd5( uploadSoftwareApkDto.getApkFileMd5());
		iotSoftwareApkDto.setSoftwareApkId( uploadSoftwareApkDto.getSoftwareApkId());
		iotSoftwareApkDto.setApkUrl(uploadSoftwareApkDto.getApkUrl());
		iotSoftwareApkDto.setSoftwareUrl(uploadSoftwareApkDto.getSoftwareUrl());
		iotSoftwareApkDto.setFileSize(uploadSoftwareApkDto.getFileSize());

		iotSoftwareApkService.saveIotSoftwareApk(iotSoftwareApkDto);
		return uploadSoftwareApkDto;
	}

}
