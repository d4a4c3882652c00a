/*
 * Stores uploaded APK files on local disk and keeps their metadata rows in
 * IotSoftwareApkRepository. An upload first saves an empty row to get its id. It then writes the
 * file under a name built from that id, reads the file back for its MD5 and size, and saves the
 * row again. The path recorded in softwareUrl is what deleteIfExists later removes. Entity ids are
 * Long while DTO ids are Strings, so every conversion sets the id by hand after BeanUtils copies
 * the other properties.
 */
package com.ai.bss.software.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CheckParamsUtils;
import com.ai.bss.software.dto.ApkPageRespDto;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;
import com.ai.bss.software.model.IotSoftwareApk;
import com.ai.bss.software.repository.IotSoftwareApkRepository;
import com.ai.bss.software.service.IotSoftwareApkService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class IotSoftwareApkServiceImpl implements IotSoftwareApkService {

    @Value("${software.file.path:files/software}")
    private String softwareFilePath;

    @Autowired
    IotSoftwareApkRepository iotSoftwareApkRepository;

    /**
     * rollbackFor covers the checked IOException thrown by the file steps; by default Spring rolls
     * back only on unchecked exceptions.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public UploadSoftwareApkDto uploadSoftwareApk(MultipartFile file, String folder) throws IOException {
        IotSoftwareApk iotSoftwareApk = new IotSoftwareApk();
        iotSoftwareApk.setCreateDate(new Timestamp(System.currentTimeMillis()));
        // This first save supplies the id that the file name in the next steps depends on.
        iotSoftwareApk = iotSoftwareApkRepository.save(iotSoftwareApk);

        // A null folder falls back to the configured path, which defaults to files/software.
        // toAbsolutePath resolves that path against the working directory. createDirectories does
        // nothing when the directory already exists.
        Path directory = Paths.get(folder == null ? softwareFilePath : folder).toAbsolutePath();
        Files.createDirectories(directory);
        // getFileName keeps only the last element of the client's file name, and the id prefix
        // keeps uploads with the same name apart. Files.copy without REPLACE_EXISTING fails if the
        // target already exists.
        Path apkFile = directory.resolve(iotSoftwareApk.getSoftwareApkId() + "_" + Paths.get(file.getOriginalFilename()).getFileName());
        try (InputStream in = file.getInputStream()) {
            Files.copy(in, apkFile);
        }
        try (InputStream in = Files.newInputStream(apkFile)) {
            // The digest is taken from the written file rather than the request stream, which was
            // already consumed by the copy. md5Hex yields 32 lowercase hex characters.
            iotSoftwareApk.setApkFileMd5(DigestUtils.md5Hex(in));
        }
        iotSoftwareApk.setFileSize(Files.size(apkFile));
        // apkUrl gets a file: URI, while softwareUrl gets the plain absolute path that
        // deleteIoTSoftwareApk passes back to Paths.get.
        iotSoftwareApk.setApkUrl(apkFile.toUri().toString());
        iotSoftwareApk.setSoftwareUrl(apkFile.toString());
        iotSoftwareApk = iotSoftwareApkRepository.save(iotSoftwareApk);

        UploadSoftwareApkDto uploadSoftwareApkDto = new UploadSoftwareApkDto();
        BeanUtils.copyProperties(iotSoftwareApk, uploadSoftwareApkDto);
        // BeanUtils skips the Long id because it cannot be assigned to the DTO's String property,
        // so the id is set as text here.
        uploadSoftwareApkDto.setSoftwareApkId(iotSoftwareApk.getSoftwareApkId() + "");
        return uploadSoftwareApkDto;
    }

    @Override
    public void saveIotSoftwareApk(IotSoftwareApkDto iotSoftwareApkDto) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric id, and an unknown
        // id raises code 21201. copyProperties copies every DTO property whose type matches, nulls
        // included, onto the stored row.
        IotSoftwareApk iotSoftwareApk = findIotSoftwareApk(Long.parseLong(iotSoftwareApkDto.getSoftwareApkId()));
        BeanUtils.copyProperties(iotSoftwareApkDto, iotSoftwareApk);
        iotSoftwareApkRepository.save(iotSoftwareApk);
    }

    @Override
    public List<ApkPageRespDto> findSoftwareApkList(IotSoftwareApkDto iotSoftwareApkDto, PageInfo pageInfo) {
        IotSoftwareApk probe = new IotSoftwareApk();
        // productId is the only field set on the probe, and the default example matcher skips null
        // properties.
        probe.setProductId(iotSoftwareApkDto.getProductId());
        Page<IotSoftwareApk> apks = iotSoftwareApkRepository.findAll(Example.of(probe),
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), Sort.by(Sort.Direction.DESC, "softwareApkId")));
        // The total count is handed back to the caller through the PageInfo it passed in.
        pageInfo.setTotalNumber(apks.getTotalElements());
        return apks.map(apk -> toDto(apk, new ApkPageRespDto())).getContent();
    }

    @Override
    public IotSoftwareApkDto findSoftwareApkById(Long softwareApkId) {
        // Unlike the private lookup, this returns null for an unknown id instead of throwing.
        return iotSoftwareApkRepository.findById(softwareApkId).map(apk -> toDto(apk, new IotSoftwareApkDto())).orElse(null);
    }

    @Override
    public void updateIotSoftwareApkStatus(IotSoftwareApkDto iotSoftwareApkDto) {
        CheckParamsUtils.isEmpty(iotSoftwareApkDto.getSoftwareApkId(), "软件ID");
        IotSoftwareApk iotSoftwareApk = findIotSoftwareApk(Long.parseLong(iotSoftwareApkDto.getSoftwareApkId()));
        // Only the status is changed; all other stored fields keep their values.
        iotSoftwareApk.setStatus(iotSoftwareApkDto.getStatus());
        iotSoftwareApkRepository.save(iotSoftwareApk);
    }

    @Override
    public void deleteIotSoftwareApk(Long softwareApkId) {
        IotSoftwareApk iotSoftwareApk = findIotSoftwareApk(softwareApkId);
        // The row is deleted before the file. deleteIfExists treats an already missing file as
        // success, and any other I/O failure becomes code 21203.
        iotSoftwareApkRepository.delete(iotSoftwareApk);
        try {
            Files.deleteIfExists(Paths.get(iotSoftwareApk.getSoftwareUrl()));
        } catch (IOException e) {
            throw new BaseException("21203", "升级文件删除失败");
        }
    }

    private IotSoftwareApk findIotSoftwareApk(Long softwareApkId) {
        return iotSoftwareApkRepository.findById(softwareApkId)
                .orElseThrow(() -> new BaseException("21201", ExceptionMsgConsts.paramNotExist("软件")));
    }

    /**
     * One copier serves both IotSoftwareApkDto and its subtype ApkPageRespDto, and it returns the
     * instance it was given.
     */
    private <T extends IotSoftwareApkDto> T toDto(IotSoftwareApk iotSoftwareApk, T iotSoftwareApkDto) {
        BeanUtils.copyProperties(iotSoftwareApk, iotSoftwareApkDto);
        iotSoftwareApkDto.setSoftwareApkId(iotSoftwareApk.getSoftwareApkId() + "");
        return iotSoftwareApkDto;
    }
}
