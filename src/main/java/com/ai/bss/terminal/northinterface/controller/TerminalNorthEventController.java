/*
 * Serves terminal event queries under /dmp/terminalNorthApi, all backed by two
 * Elasticsearch-facing services. One group of endpoints pages through events: it builds a PageInfo
 * from the caller's 1-based page number and returns the service's ResponseResult directly. A
 * second group returns the latest record for each requested resource as a JSONArray, with the
 * array length as the total. The info, alarm, fault and status variants of both groups overwrite
 * messageTypeId on the incoming DTO with a constant from TerminalNorthEventConsts, so whatever
 * type the caller sent is replaced. Data-point queries go to TerminalEventParseESService instead.
 */
package com.ai.bss.terminal.northinterface.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.event.dto.TerminalDataPointDto;
import com.ai.bss.terminal.event.model.TerminalEventDto;
import com.ai.bss.terminal.event.service.TerminalEventESService;
import com.ai.bss.terminal.event.service.TerminalEventParseESService;
import com.ai.bss.terminal.northinterface.constant.TerminalNorthEventConsts;
import com.alibaba.fastjson.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 终端事件操作
 * 批量查询事件数据
 * 批量查询最新一条事件数据
 */
@Controller
@RequestMapping(path = "/dmp/terminalNorthApi")
public class TerminalNorthEventController {

    private static final Logger log = LoggerFactory.getLogger(TerminalNorthEventController.class);
    /**
     * Only findTerminalEventDataParseES falls back to this size; the other paged handlers pass the
     * caller's page size through, null included.
     */
    private final static int DEFAULT_PAGE_SIZE = 10;

    @Autowired
    TerminalEventESService terminalEventESService;

    @Autowired
    TerminalEventParseESService terminalEventParseESService;

    /**
     * 根据条件查询事件
     * @param requestParams 业务参数
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalEventForPage", method = RequestMethod.POST)
    public ResponseResult findTerminalEventForPage(@RequestBody RequestParams<TerminalEventDto> requestParams) {
        // businessParams is handed to the service as sent; the typed variants below call
        // setMessageTypeId on it, so they need it to be present.
        TerminalEventDto terminalEventDto = requestParams.getBusinessParams();
        PageInfo pageInfo = new PageInfo();
        // A missing page number means the first page (index 0); otherwise the 1-based number is
        // shifted, e.g. 2 becomes 1.
        pageInfo.setPageNumber(requestParams.getPageNumber()==null?0:requestParams.getPageNumber().intValue()-1);
        pageInfo.setPageSize(requestParams.getPageSize());
        // Only this generic query catches BaseException; the typed variants below have no try, so
        // their exceptions propagate.
        try {
            return terminalEventESService.findTerminalEvent(terminalEventDto, pageInfo);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
    }

    /**
     * 根据条件查询信息
     * @param requestParams 业务参数
     */
    @ResponseBody
    @RequestMapping(value = "/findInfoForPage", method = RequestMethod.POST)
    public ResponseResult findInfoForPage(@RequestBody RequestParams<TerminalEventDto> requestParams) {
        TerminalEventDto terminalEventDto = requestParams.getBusinessParams();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(requestParams.getPageNumber()==null?0:requestParams.getPageNumber().intValue()-1);
        pageInfo.setPageSize(requestParams.getPageSize());
        // Forces the info message type, replacing any type given in the request body.
        terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_INFO);
        return terminalEventESService.findTerminalEvent(terminalEventDto, pageInfo);
    }

    /**
     * 根据条件查询告警
     * @param requestParams 业务参数
     */
    @ResponseBody
    @RequestMapping(value = "/findAlarmForPage", method = RequestMethod.POST)
    public ResponseResult findAlarmForPage(@RequestBody RequestParams<TerminalEventDto> requestParams) {
        TerminalEventDto terminalEventDto = requestParams.getBusinessParams();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(requestParams.getPageNumber()==null?0:requestParams.getPageNumber().intValue()-1);
        pageInfo.setPageSize(requestParams.getPageSize());
        // Forces the alarm message type before querying.
        terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_ALARM);
        return terminalEventESService.findTerminalEvent(terminalEventDto, pageInfo);
    }

    /**
     * 根据条件查询故障
     * @param requestParams 业务参数
     */
    @ResponseBody
    @RequestMapping(value = "/findFaultForPage", method = RequestMethod.POST)
    public ResponseResult findFaultForPage(@RequestBody RequestParams<TerminalEventDto> requestParams) {
        TerminalEventDto terminalEventDto = requestParams.getBusinessParams();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(requestParams.getPageNumber()==null?0:requestParams.getPageNumber().intValue()-1);
        pageInfo.setPageSize(requestParams.getPageSize());
        // Forces the fault message type before querying.
        terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_FAULT);
        return terminalEventESService.findTerminalEvent(terminalEventDto, pageInfo);
    }

    /**
     * 根据条件查询状态
     * @param requestParams 业务参数
     */
    @ResponseBody
    @RequestMapping(value = "/findStatusForPage", method = RequestMethod.POST)
    public ResponseResult findStatusForPage(@RequestBody RequestParams<TerminalEventDto> requestParams) {
        TerminalEventDto terminalEventDto = requestParams.getBusinessParams();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(requestParams.getPageNumber()==null?0:requestParams.getPageNumber().intValue()-1);
        pageInfo.setPageSize(requestParams.getPageSize());
        // Forces the status message type before querying.
        terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_STATUS);
        return terminalEventESService.findTerminalEvent(terminalEventDto, pageInfo);
    }

    /**
     * 单个或批量数据上报查询最新一条数据
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalEvents", method = RequestMethod.POST)
    public ResponseResult findTerminalEventESInResourceIdsLatestRecord(@RequestBody TerminalEventDto terminalEventDto) {
        // These initial values are never returned, because a BaseException exits early and success
        // assigns both.
        JSONArray terminalEventList = null;
        int totalNum = 0;
        try {
            // totalNum is the number of rows in the returned array, not a separately stored total,
            // e.g. three resources with data give 3.
            terminalEventList = terminalEventESService.findTerminalEventESInResourceIdsLastData(terminalEventDto);
            totalNum = terminalEventList.size();
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(totalNum, terminalEventList);
    }

    /**
     * 查询多个设备最新一条上行消息
     */
    @ResponseBody
    @RequestMapping(value = "/findNewestInfo", method = RequestMethod.POST)
    public ResponseResult findNewestInfo(@RequestBody TerminalEventDto terminalEventDto) {
        JSONArray terminalEventList = null;
        int totalNum = 0;
        try {
            // The type is set on the caller's DTO before the lookup, so only info records are
            // considered.
            terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_INFO);
            terminalEventList = terminalEventESService.findTerminalEventESInResourceIdsLastData(terminalEventDto);
            totalNum = terminalEventList.size();
        } catch (BaseException e) {
            // Of the latest-record endpoints, only this one logs the exception before returning
            // the error.
            log.error("查询多个设备最新一条上行消息错误", e);
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(totalNum, terminalEventList);
    }

    /**
     * 查询多个设备最新一条告警记录
     */
    @ResponseBody
    @RequestMapping(value = "/findNewestAlarm", method = RequestMethod.POST)
    public ResponseResult findNewestAlarm(@RequestBody TerminalEventDto terminalEventDto) {
        JSONArray terminalEventList = null;
        int totalNum = 0;
        try {
            // Restricts the latest-record lookup to alarm events.
            terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_ALARM);
            terminalEventList = terminalEventESService.findTerminalEventESInResourceIdsLastData(terminalEventDto);
            totalNum = terminalEventList.size();
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(totalNum, terminalEventList);
    }

    /**
     * 查询多个设备最新一条故障记录
     */
    @ResponseBody
    @RequestMapping(value = "/findNewestFault", method = RequestMethod.POST)
    public ResponseResult findNewestFault(@RequestBody TerminalEventDto terminalEventDto) {
        JSONArray terminalEventList = null;
        int totalNum = 0;
        try {
            // Restricts the latest-record lookup to fault events.
            terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_FAULT);
            terminalEventList = terminalEventESService.findTerminalEventESInResourceIdsLastData(terminalEventDto);
            totalNum = terminalEventList.size();
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(totalNum, terminalEventList);
    }

    /**
     * 查询多个设备最新一条状态记录
     */
    @ResponseBody
    @RequestMapping(value = "/findNewestStatus", method = RequestMethod.POST)
    public ResponseResult findNewestStatus(@RequestBody TerminalEventDto terminalEventDto) {
        JSONArray terminalEventList = null;
        int totalNum = 0;
        try {
            // Restricts the latest-record lookup to status events.
            terminalEventDto.setMessageTypeId(TerminalNorthEventConsts.MESSAGETYPE_STATUS);
            terminalEventList = terminalEventESService.findTerminalEventESInResourceIdsLastData(terminalEventDto);
            totalNum = terminalEventList.size();
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(totalNum, terminalEventList);
    }

    /**
     *查询最新一条解析数据
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalEventDataParseInResourceIdsLastData", method = RequestMethod.POST)
    public ResponseResult findTerminalEventDataParseInResourceIdsLastData(@RequestBody TerminalDataPointDto terminalDataPointDto) {
        // No paging and no try block; the array is returned without a count, unlike
        // findTerminalEvents.
        JSONArray terminalEventList = terminalEventParseESService.findTerminalEventDataParseInResourceIdsLastData(terminalDataPointDto);
        return ResponseResult.sucess(terminalEventList);
    }

    /**
     *批量查询事件数据(数据点)
     * @param requestParams 业务参数
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalEventDataParseES", method = RequestMethod.POST)
    public ResponseResult findTerminalEventDataParseES(@RequestBody RequestParams<TerminalDataPointDto> requestParams) {
        TerminalDataPointDto terminalDataPointDto = requestParams.getBusinessParams();
        // Null page number gives index 0 and null size gives DEFAULT_PAGE_SIZE, e.g. page 3 with
        // no size becomes PageInfo(2, 10).
        int pageNumber =  requestParams.getPageNumber()==null?0:requestParams.getPageNumber().intValue()-1;
        int pageSize = requestParams.getPageSize()==null?DEFAULT_PAGE_SIZE:requestParams.getPageSize().intValue();

        PageInfo page = new PageInfo(pageNumber,pageSize);
        // The parse service builds the whole ResponseResult itself, so this handler adds no
        // wrapping.
        return terminalEventParseESService.findTerminalEventDataParse(terminalDataPointDto,page);
    }

}
