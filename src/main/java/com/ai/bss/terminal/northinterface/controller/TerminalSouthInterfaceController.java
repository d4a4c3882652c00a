/*
 * Serves the southbound HTTP API under /dmp/terminalSouthApi and delegates to the same
 * TerminalNorthInterfaceService as the northbound controller. It handles dynamic device
 * registration and returns the CommonUtils.sumCheck value for a given string. It also accepts
 * pushed subscription messages, storing each one through the service and echoing it back.
 */
package com.ai.bss.terminal.northinterface.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.annotations.EnableMethodBaseException;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.terminal.northinterface.model.response.DeviceDto;
import com.ai.bss.terminal.northinterface.service.TerminalNorthInterfaceService;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/dmp/terminalSouthApi")
public class TerminalSouthInterfaceController {
    private static final Logger log = LoggerFactory.getLogger(TerminalSouthInterfaceController.class);

    @Autowired
    TerminalNorthInterfaceService terminalNorthInterfaceService;

    /**
     * 注册设备
     * @param deviceDto deviceTypeId 设备型号id
     *                  deviceCode：设备编码
     *                  productId：设备itemId
     *                  customerId：客户Id
     *                  stateId：设备状态id，用户新增
     *                  msisdn stateId:设备手机号(磁站)
     */
    @ResponseBody
    @RequestMapping(value = "/dynamicRegistrationDevice", method = { RequestMethod.POST })
    public ResponseResult dynamicRegistrationDevice(@RequestBody DeviceDto deviceDto){
        DeviceDto registeredDevice = null;
        try {
            // A BaseException is reported with its own message. Unlike northbound registration,
            // integrity violations are not caught here, so they leave the method.
            registeredDevice = terminalNorthInterfaceService.dynamicRegistrationDevice(deviceDto);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess(registeredDevice);
    }

    /**
     * 查询字符串累加和
     * @param str 字符串
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/getStringSum", method = { RequestMethod.GET})
    public ResponseResult getStringSum(@RequestParam String str){
        Map tempMap = new HashMap();
        // str is a required parameter, so Spring rejects a request without it before sumCheck
        // runs; the input and its check value go back together in one map.
        String checkValue = CommonUtils.sumCheck(str);
        tempMap.put("str", str);
        tempMap.put("checkValue", checkValue);
        return ResponseResult.sucess(tempMap);
    }

    /**
     * 接收订阅推送的消息
     * @param msg 消息内容
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/receiveSubscribeData", method = { RequestMethod.POST})
    public String receiveSubscribeData(@RequestBody String msg){
        try {
            // The raw body is logged and then stored through the service. A failure in either step
            // is rethrown as a BaseException with code "10010" and the original message; otherwise
            // the body is echoed back unchanged.
            log.error("已接收告警消息，消息为：\n" + JSON.toJSON(msg));
            terminalNorthInterfaceService.saveSubscriberMessageTest(msg);
            return msg;
        } catch (Exception ex){
            throw new BaseException("10010", ex.getMessage());
        }
    }
}
