/*
 * Exposes HTTP endpoints under /dmp/softwareNorthApi for uploading APK packages, listing them,
 * reading, updating and deleting one, and reading software update records. Each handler checks or
 * defaults its request parameters, hands the work to an injected software service and wraps the
 * result in ResponseResult or APIResponseResult. The paged endpoints take a 1-based page number
 * from the caller and turn it into the 0-based PageInfo the services receive. After the service
 * call they read the total count back from that same PageInfo instance and add 1 to the page index
 * again for the reply.
 */
package com.ai.bss.terminal.northinterface.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.annotations.EnableMethodBaseException;
import com.ai.bss.infrastructure.protocol.APIResponseResult;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.infrastructure.util.CheckParamsUtils;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.software.dto.ApkPageRespDto;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;
import com.ai.bss.software.model.SoftwareUpdateRecord;
import com.ai.bss.software.service.IotSoftwareApkService;
import com.ai.bss.terminal.northinterface.service.SoftwareNorthInterfaceService;
import com.ai.bss.terminal.northinterface.service.TerminalNorthInterfaceService;
import com.ai.bss.terminal.service.SoftwareUpdateRecordService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 软件北向接口
 * 获取最新软件信息数据
 * 上传软件数据
 * 删除软件
 * 查询全部软件更新记录
 * 查询一条软件更新记录
 */
@Controller
@RequestMapping(path = "/dmp/softwareNorthApi")
public class SoftwareNorthInterfaceController {

    private static final Logger log = LoggerFactory.getLogger(SoftwareNorthInterfaceController.class);

    @Autowired
    TerminalNorthInterfaceService terminalNorthInterfaceService;

    @Autowired
    IotSoftwareApkService iotSoftwareApkService;

    @Autowired
    SoftwareUpdateRecordService softwareUpdateRecordService;

    @Autowired
    SoftwareNorthInterfaceService softwareNorthInterfaceService;

    /**
     * 上传软件数据
     * @param file MultipartFile 上传的软件数据
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/uploadSoftwareApk", method = RequestMethod.POST)
    public ResponseResult uploadSoftwareApk(@RequestBody(required = false) MultipartFile file,
                                            @RequestParam(required = false) String productId,
                                            @RequestParam(required = false) String apkVersionDesc,
                                            @RequestParam(required = false) String apkVersion,
                                            @RequestParam(required = false) String softwareApkName) {

        // The file type is checked before any DTO is built, so a rejected upload never reaches the
        // service.
        if(!CommonUtils.isApkFile(file)){
            return ResponseResult.error("文件格式不对，必须为apk文件");
        }

        // Each metadata field is optional and is copied as received, null included; the service
        // gets both this DTO and the file.
        IotSoftwareApkDto iotSoftwareApkDto = new IotSoftwareApkDto();
        iotSoftwareApkDto.setProductId(productId);
        iotSoftwareApkDto.setApkVersion(apkVersion);
        iotSoftwareApkDto.setApkVersionDesc(apkVersionDesc);
        iotSoftwareApkDto.setSoftwareApkName(softwareApkName);

        UploadSoftwareApkDto uploadSoftwareApkDto = softwareNorthInterfaceService.uploadSoftwareApk(iotSoftwareApkDto, file);
        return ResponseResult.sucess(uploadSoftwareApkDto);
    }

    /**
     * 分页查询软件列表
     *
     * @param pageNumber 页码
     * @param pageSize 每页大小
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/softwareApkList", method = RequestMethod.GET)
    public Object findSoftwareApkList(@RequestParam(required = false) Long pageNumber, @RequestParam(required = false) Long pageSize) {

        // Missing paging parameters default to page 1 with 10 rows; only the page number is
        // range-checked, and pageSize is passed on as given.
        if (pageNumber == null) {
            pageNumber = 1L;
        }

        if (pageSize == null) {
            pageSize = 10L;
        }

        // Runs after defaulting, so only an explicit 0 or negative page number fails, and it
        // throws out of the method instead of returning an error body.
        if (pageNumber < 1) {
            throw new BaseException("页码值最小为1！");
        }

        // Converts to a 0-based index, e.g. pageNumber 3 becomes 2 here and is reported back as 2
        // + 1 = 3 in the reply.
        PageInfo pageInfo = new PageInfo(pageNumber.intValue() - 1, pageSize.intValue());
        List<ApkPageRespDto> apkPageRespDtos=new ArrayList<>();
        // Only a BaseException from the service is turned into an error body; other exceptions
        // propagate.
        try{
            apkPageRespDtos = iotSoftwareApkService.findSoftwareApkList(new IotSoftwareApkDto(), pageInfo);
            return APIResponseResult.sucess(Long.valueOf(pageInfo.getTotalNumber()), pageInfo.getPageSize(), (pageInfo.getPageNumber() + 1), apkPageRespDtos);

        }catch(BaseException e){
            return APIResponseResult.error(e.getMessage());
        }
    }

    /**
     * 获取软件信息数据
     *
     * @param softwareApkId 软件主键Id
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/findSoftwareInfo", method = RequestMethod.GET)
    public ResponseResult findSoftwareInfo(@RequestParam(required = false) String softwareApkId) {
        // The id is validated as an integer, labelled 软件ID, before Long.parseLong is called.
        CheckParamsUtils.isInteger(softwareApkId, "软件ID");
        IotSoftwareApkDto iotSoftwareApkDto = iotSoftwareApkService.findSoftwareApkById(Long.parseLong(softwareApkId));
        // A missing record is still reported as success, just without data, so callers must check
        // for an empty payload.
        if (iotSoftwareApkDto == null)
            return ResponseResult.sucess();
        return ResponseResult.sucess(iotSoftwareApkDto);
    }

    /**
     * 修改软件状态
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/updateSoftwareApkStatus", method = RequestMethod.POST)
    public ResponseResult updateSoftwareApkStatus(@RequestBody(required = false) IotSoftwareApkDto iotSoftwareApkDto) {

        // Any exception from the status update, not only BaseException, becomes an error response
        // carrying its message.
        try {
            iotSoftwareApkService.updateIotSoftwareApkStatus(iotSoftwareApkDto);
            return ResponseResult.sucess();

        } catch (Exception ex) {
            return ResponseResult.error(ex.getMessage());
        }
    }

    /**
     * 删除软件
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/deleteSoftwareApkStatus", method = RequestMethod.POST)
    public ResponseResult deleteSoftwareApkStatus(@RequestBody IotSoftwareApkDto iotSoftwareApkDto) {
        try {
            // The string id is parsed inside the try, so a non-numeric id ends up as an error
            // response with the parse exception's message.
            iotSoftwareApkService.deleteIotSoftwareApk(Long.parseLong(iotSoftwareApkDto.getSoftwareApkId()));
            return ResponseResult.sucess();

        } catch (Exception ex) {
            return ResponseResult.error(ex.getMessage());
        }
    }

    /**
     * 分页查询全部软件更新记录
     *
     * @param pageNumber 页码
     * @param pageSize 每页大小
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/softwareUpdateRecordList", method = RequestMethod.GET)
    public Object findSoftwareUpdateRecordAll(@RequestParam(required = false) Long pageNumber, @RequestParam(required = false) Long pageSize) {

        // Uses the same defaults and page check as findSoftwareApkList, but has no try block, so
        // service exceptions propagate to the caller.
        if (pageNumber == null) {
            pageNumber = 1L;
        }

        if (pageSize == null) {
            pageSize = 10L;
        }
        if (pageNumber < 1) {
            throw new BaseException("页码值最小为1！");
        }

        PageInfo pageInfo = new PageInfo(pageNumber.intValue() - 1, pageSize.intValue());
        List<SoftwareUpdateRecordDto> softwareUpdateRecordDtos = softwareUpdateRecordService.findSoftwareUpdateRecordAll(new SoftwareUpdateRecordDto(), pageInfo);
        return APIResponseResult.sucess(Long.valueOf(pageInfo.getTotalNumber()), pageInfo.getPageSize(), (pageInfo.getPageNumber() + 1), softwareUpdateRecordDtos);
    }

    /**
     * 查询一条软件更新记录
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/softwareUpdateRecordInfo", method = RequestMethod.GET)
    public ResponseResult findSoftwareUpdateRecordById(@RequestParam(required = false) Long id) {
        // The id is optional and is passed through unchanged, null included.
        SoftwareUpdateRecord softwareUpdateRecord = softwareUpdateRecordService.findSoftwareUpdateRecord(id);
        return ResponseResult.sucess(softwareUpdateRecord);
    }
}
