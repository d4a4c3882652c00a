/*
 * Serves the northbound HTTP API under /dmp/terminalNorthApi. It covers device property, detail,
 * status and event-history queries, command dispatch, device registration, update and deletion,
 * product listing and update, and subscription management. Each handler turns request parameters
 * or a JSON body into one call on an injected service. It then wraps the result in ResponseResult,
 * APIResponseResult or ResponseEntity, or returns it unwrapped. Paged endpoints build a PageInfo,
 * pass it to the service, and read the total back from that same object for the response. Page
 * numbers are zero-based on some endpoints and one-based on others, so callers must match each
 * endpoint's convention.
 */
package com.ai.bss.terminal.northinterface.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.annotations.EnableMethodBaseException;
import com.ai.bss.infrastructure.protocol.APIResponseResult;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.resource.spec.dto.CategoryListDto;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.resource.spec.service.ResourceSpecTemplateService;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.event.dto.TerminalDataPointDto;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.northinterface.dto.DeviceCommandDto;
import com.ai.bss.terminal.northinterface.model.SubscriberMessageTest;
import com.ai.bss.terminal.northinterface.model.response.DeviceDto;
import com.ai.bss.terminal.northinterface.model.response.DeviceStatusDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceServiceDataRespDto;
import com.ai.bss.terminal.northinterface.service.TerminalNorthInterfaceService;
import com.ai.bss.terminalSubscribePush.dto.APISubscribDto;
import com.ai.bss.terminalSubscribePush.dto.MqttParametersDto;
import com.ai.bss.terminalSubscribePush.dto.QuerySubscribeDto;
import com.ai.bss.terminalSubscribePush.dto.QuerySubscribeRespDto;
import com.ai.bss.terminalSubscribePush.service.SubscribeDeviceDataService;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/dmp/terminalNorthApi")
public class TerminalNorthInterfaceController {

    private static final Logger log = LoggerFactory.getLogger(TerminalNorthInterfaceController.class);

    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Handles the device, product, event, terminal-list, data-point and stored-test-message calls
     * made by this controller.
     */
    @Autowired
    TerminalNorthInterfaceService terminalNorthInterfaceService;

    @Autowired
    ResourceSpecService resourceSpecService;

    /**
     * Used only by the category-tree endpoint, which hands it an empty CategoryListDto to fill.
     */
    @Autowired
    ResourceSpecTemplateService resourceSpecTemplateService;

    /**
     * Backs the real-time subscription, add, cancel and paged subscription endpoints and the MQTT
     * credential check.
     */
    @Autowired
    SubscribeDeviceDataService subscribeDeviceDataService;

    /**
     * 通过DeviceId或ProductId查询当前设备属性信息
     *
     * @param deviceId 设备id
     * @param productId 产品id
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-property", method = { RequestMethod.GET})
    public ResponseResult findDeviceProperty(@RequestParam(required = false) String deviceId, @RequestParam(required = false) String productId) {
        // Both ids are optional and are passed through as given, so the service decides how a
        // missing deviceId or productId narrows the lookup.
        return  ResponseResult.sucess(terminalNorthInterfaceService.findDeviceProperty(deviceId,productId));
    }

    /**
     * 通过DeviceId或ProductId查询当前设备属性信息
     *
     * @param deviceId 设备id
     * @param productId 产品id
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-property-value", method = { RequestMethod.GET})
    public ResponseResult findDevicePropertyValue(@RequestParam(required = false) String deviceId, @RequestParam(required = false) String productId) {
        return  ResponseResult.sucess(terminalNorthInterfaceService.findDevicePropertyValue(deviceId));
    }

    /**
     * 调用设定服务方法（指令下发->终端）入参为下发指令的json对象
     *
     * @param deviceCommandDto
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/deviceCommand", method = { RequestMethod.POST})
    public ResponseResult updateInvokeThingServiceRespDto(@RequestBody DeviceCommandDto deviceCommandDto){
        // Any exception from the dispatch leaves this method, so the fixed success message below
        // is returned only when the service call completes normally.
        terminalNorthInterfaceService.updateInvokeThingService(deviceCommandDto);
        return ResponseResult.sucess("指令下发成功!");
    }

    /**
     * 根据设备id和时间范围分页查询业务信息
     *
     * @param deviceId 设备Id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageNumber 页码，默认0
     * @param pageSize 分页大小，默认10
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-info-data", method = { RequestMethod.GET})
    public Object findDeviceBussinessInfo(@RequestParam(required = false)String deviceId, @RequestParam(required = false)String startTime,@RequestParam(required = false)String endTime,@RequestParam(required = false)Integer pageNumber,@RequestParam(required = false)Integer pageSize){
        PageInfo pageInfo = new PageInfo();
        // Page numbers here are zero-based: a missing pageNumber becomes page 0 and a missing
        // pageSize becomes DEFAULT_PAGE_SIZE, so a request with neither reads page 0 of size 10.
        pageNumber = pageNumber == null ? 0 : pageNumber;
        pageSize = pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(pageSize);
        // The literal "uploadInfo" selects the event kind for the shared event query; the alarm
        // and fault endpoints call the same method with "uploadAlarm" and "uploadFault". The
        // service's return value goes back as is, without a ResponseResult wrapper.
        return terminalNorthInterfaceService.findEventDataByDevice("uploadInfo", deviceId, startTime, endTime, pageInfo);
    }

    /**
     * 通过客户或设备信息查询服务信息
     * @param customerId
     * @param deviceId：
     * @param startTime：
     * @param endTime：
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-service-data", method = { RequestMethod.GET})
    public Object findDeviceServiceData(@RequestParam(required=false)String customerId,@RequestParam(required=false)String deviceId,
                                        @RequestParam(required=false)String startTime, @RequestParam(required=false)String endTime,
                                        @RequestParam(required=false)Integer pageSize, @RequestParam(required=false)Integer pageNumber
    ){
        pageNumber = pageNumber == null ? 0 : pageNumber;
        pageSize = pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
        // Uses the same zero-based defaults as the business-info endpoint, but builds the PageInfo
        // through its constructor instead of setters.
        PageInfo pageInfo = new PageInfo(pageNumber,pageSize);
        List<QueryDeviceServiceDataRespDto> queryDeviceServiceDataRespDtos = terminalNorthInterfaceService.findDeviceServiceData(customerId, deviceId, startTime, endTime, pageInfo);
        // Total, size and number are read back from pageInfo after the service call, so the
        // response reflects whatever the service recorded on that object.
        return APIResponseResult.sucess(pageInfo.getTotalNumber(),pageInfo.getPageSize(),pageInfo.getPageNumber(),queryDeviceServiceDataRespDtos);
    }

    /**
     * 删除设备
     * @param deviceId 设备id
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/deleteDevice", method = { RequestMethod.GET })
    public ResponseResult deleteDevice(@RequestParam String deviceId){
        // deviceId is a required parameter here, so Spring rejects a request without it before the
        // service is called.
        terminalNorthInterfaceService.deleteDevice(deviceId);
        return ResponseResult.sucess("设备删除成功!");
    }

    /**
     * 批量删除设备
     * @param deviceIds
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @PostMapping(value = "/deleteBatchDevices")
    public ResponseResult deleteBatchDevices(String deviceIds){
        // deviceIds arrives as one plain request parameter, not a JSON body, and is handed to the
        // service as a single unsplit string.
        terminalNorthInterfaceService.deleteBatchDevices(deviceIds);
        return ResponseResult.sucess("设备删除成功!");
    }

    /**
     * 查询设备信息
     * @param deviceId 设备id
     * @param imei 设备imei
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-detail", method = { RequestMethod.GET})
    public ResponseResult findDeviceDetail(@RequestParam(required = false)String deviceId, @RequestParam(required = false)String imei){
        // Either identifier may be absent; the two-argument service overload decides which one to
        // match on.
        return ResponseResult.sucess(terminalNorthInterfaceService.findDeviceDetail(deviceId, imei));
    }

    /**
     * 查询设备简易信息
     * @param deviceId 设备id
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/deviceSimpleDetail", method = { RequestMethod.GET})
    public ResponseResult findDeviceDetail(@RequestParam(required = false)String deviceId){
        // Shares the Java method name with the /device-detail handler but maps to its own path and
        // calls the one-argument service overload.
        return ResponseResult.sucess(terminalNorthInterfaceService.findDeviceDetail(deviceId));
    }

    /**
     * 添加实时设备信息
     * @param subscriberDto 设备属性信息
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/realTime-device-info", method = { RequestMethod.POST })
    public ResponseResult subscribeRealTimeDeviceData(@RequestBody APISubscribDto subscriberDto){
        // The service returns the new subscription id, which is copied onto the request DTO as
        // text so the caller gets back its own submission plus the id. Through string
        // concatenation a null id becomes the text "null".
        Long subscriberId = subscribeDeviceDataService.subscribeRealTimeDeviceData(subscriberDto);
        subscriberDto.setSubscriberId(subscriberId+"");
        return ResponseResult.sucess(subscriberDto);
    }

    /**
     * 添加实时设备故障信息
     * @param apiSubscribDto 设备故障信息
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/realTime-device-fault", method = { RequestMethod.POST })
    public ResponseResult subscribeRealTimeDeviceFault(@RequestBody APISubscribDto apiSubscribDto){
        // Same pattern as the device-info subscription, applied to fault events.
        Long subscriberId = subscribeDeviceDataService.subscribeRealTimeDeviceFault(apiSubscribDto);
        apiSubscribDto.setSubscriberId(subscriberId+"");
        return ResponseResult.sucess(apiSubscribDto);
    }

    /**
     * 添加实时设备报警信息
     * @param apiSubscribDto 设备报警信息
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/realTime-device-alarm", method = { RequestMethod.POST })
    public ResponseResult subscribeRealTimeDeviceAlarm(@RequestBody APISubscribDto apiSubscribDto){
        // Same pattern as the device-info subscription, applied to alarm events.
        Long subscriberId = subscribeDeviceDataService.subscribeRealTimeDeviceAlarm(apiSubscribDto);
        apiSubscribDto.setSubscriberId(subscriberId+"");
        return ResponseResult.sucess(apiSubscribDto);
    }

    /**
     * 添加实时设备状态信息
     * @param subscriberDto 设备状态信息
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/realTime-device-status", method = { RequestMethod.POST })
    public ResponseResult subscribeRealTimeDeviceState(@RequestBody APISubscribDto subscriberDto){
        // Same pattern as the device-info subscription, applied to status events.
        Long subscriberId = subscribeDeviceDataService.subscribeRealTimeDeviceState(subscriberDto);
        subscriberDto.setSubscriberId(subscriberId+"");
        return ResponseResult.sucess(subscriberDto);
    }

    /**
     * 注册设备
     * @param deviceDto deviceTypeId 设备型号id
     * deviceCode：设备编码
     * productId：设备itemId
     * customerId：客户Id
     * stateId：设备状态id，用户新增
     *  msisdn stateId:设备手机号(磁站)
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device", method = { RequestMethod.POST })
    public ResponseResult registerDevice(@RequestBody DeviceDto deviceDto){
        DeviceDto registeredDevice = null;
        try {
            // A BaseException from the service is reported with its own message; database
            // constraint violations are handled separately below.
            registeredDevice = terminalNorthInterfaceService.registerDevice(deviceDto);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        } catch (DataIntegrityViolationException d) {
            // 数据库唯一性校验，msisdn号不可重复绑定。
            if(d.getMessage().contains("IDX_TERMINAL_MSISDN") || d.getMessage().contains("IDX_TERMINAL_ICCID") ||
                    d.getMessage().contains("IDX_TERMINAL_IMSI")){
                return ResponseResult.error("MSISDN号不能重复绑定");
            }
            return ResponseResult.error("设备注册失败");
        }
        // Reached only when registration succeeded, so registeredDevice holds the service's result
        // here.
        return ResponseResult.sucess(registeredDevice);
    }

    /**
     * 更新设备
     * @param deviceDto deviceId: 设备ID deviceTypeId 设备型号id
     * deviceCode：设备编码
     * productId：设备itemId
     * customerId：客户Id
     * stateId：设备状态id，用户新增
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/updateDevice", method = { RequestMethod.POST })
    public ResponseResult updateDevice(@RequestBody DeviceDto deviceDto){

        try{
            // Handles errors the same way registerDevice does, but on success the response carries
            // no payload.
            terminalNorthInterfaceService.updateDevice(deviceDto);
        } catch (BaseException e){
            return ResponseResult.error(e.getMessage());
        } catch (DataIntegrityViolationException d) {
            // 数据库唯一性校验，msisdn号不可重复绑定。
            if(d.getMessage().contains("IDX_TERMINAL_MSISDN") || d.getMessage().contains("IDX_TERMINAL_ICCID") ||
                    d.getMessage().contains("IDX_TERMINAL_IMSI")){
                return ResponseResult.error("MSISDN号不能重复绑定");
            }
            return ResponseResult.error("设备更新失败");
        }
        return ResponseResult.sucess();
    }

    /**
     * 查询所有产品信息
     * @param idOrName 字符串
     * @param pageSize Integer:分页大小，默认10
     * @param pageNumber Integer:页码，默认1（第一页）
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/product/list", method = { RequestMethod.GET})
    public Object findAllProductList(@RequestParam(required=false)String idOrName, @RequestParam(required=false,defaultValue = "10")Integer pageSize, @RequestParam(required=false,defaultValue ="1")Integer pageNumber){
        // Product paging is one-based: the default pageNumber 1 becomes PageInfo page 0, and
        // pageNumber 3 becomes page 2. The response echoes page.getPageNumber(), which is the
        // zero-based value.
        PageInfo page = new PageInfo(pageNumber - 1, pageSize);
        List<ResourceSpecDto> resourceSpecDtoList = terminalNorthInterfaceService.findAllProductList(idOrName,page);
        return APIResponseResult.sucess(page.getTotalNumber(),  page.getPageSize(),  page.getPageNumber(),resourceSpecDtoList);
    }

    /**
     * update 产品信息
     * @param resourceSpec
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/product/update", method = { RequestMethod.POST })
    public Object updateProduct(@RequestBody ResourceSpec resourceSpec){
        // The body is bound straight to the ResourceSpec model and replaced by the service's
        // return value, which is what goes back in the response.
        resourceSpec = terminalNorthInterfaceService.updateProduct(resourceSpec);
        return APIResponseResult.sucess(resourceSpec);
    }

    /**
     * 根据产品查询所有设备
     * @param productId
     * @param pageSize
     * @param pageNumber
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/product/device", method = {RequestMethod.GET})
    public Object findAllTerminalsByProduct(@RequestParam(required=false)String productId, @RequestParam(required=false,defaultValue = "10")Integer pageSize, @RequestParam(required=false,defaultValue ="1")Integer pageNumber){
        // Same one-based to zero-based conversion as the product list, so pageNumber 1 maps to
        // page 0.
        PageInfo page = new PageInfo(pageNumber - 1, pageSize);
        List<DeviceDto> deviceDtos = terminalNorthInterfaceService.findDevicesByProductId(productId,page);
        return APIResponseResult.sucess(page.getTotalNumber(),  page.getPageSize(),  page.getPageNumber(),deviceDtos);
    }

    /**
     *
     * 查询设备历史报警信息
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-alarm-data", method = { RequestMethod.GET})
    public Object findAlarmEventByDevice(@RequestParam(required=false)String deviceId, @RequestParam(required=false)String startTime, @RequestParam(required=false)String endTime, @RequestParam(required=false)Integer pageNumber,@RequestParam(required=false)Integer pageSize){
        // Zero-based defaults like the business-info endpoint; the "uploadAlarm" event type limits
        // the shared event query to alarm events.
        pageNumber = pageNumber == null ? 0 : pageNumber;
        pageSize = pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
        PageInfo pageInfo = new PageInfo(pageNumber,pageSize);
        return terminalNorthInterfaceService.findEventDataByDevice("uploadAlarm", deviceId, startTime,endTime,pageInfo);
    }

    /**
     * 查询设备历史故障信息
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/device-fault-data", method = { RequestMethod.GET})
    public Object findFaultEventByDevice(@RequestParam(required=false)String deviceId, @RequestParam(required=false)String startTime, @RequestParam(required=false)String endTime, @RequestParam(required=false)Integer pageNumber,@RequestParam(required=false)Integer pageSize){
        // Identical to the alarm query except for the "uploadFault" event type.
        pageNumber = pageNumber == null ? 0 : pageNumber;
        pageSize = pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
        PageInfo pageInfo = new PageInfo(pageNumber,pageSize);
        return terminalNorthInterfaceService.findEventDataByDevice("uploadFault", deviceId, startTime,endTime,pageInfo);
    }

    /**
     * 根据产品标识（productId）及设备标识集合（List）返回设备状态集合，每个成员包括设备标识（deviceId）、设备状态（status）
     * @param productId:产品标识
     * @param deviceIds：设备标识集合，使用英文逗号分隔
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/product/device-status", method = { RequestMethod.GET})
    public ResponseResult findStatusByProductIdAndDevices(@RequestParam(required=false)String productId,@RequestParam(required=false)String deviceIds){
        // deviceIds is a comma-separated string passed through unsplit; the response carries the
        // list size as its count alongside the statuses.
        List<DeviceStatusDto> deviceStatusDtos = terminalNorthInterfaceService.findStatusByDevices(productId,deviceIds);
        return ResponseResult.sucess(deviceStatusDtos.size(),deviceStatusDtos);
    }

    /**
     * 取消订阅
     *
     * @param subscribDto
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/subscriber",method = RequestMethod.POST)
    public ResponseResult deleteSubscribeInfo(@RequestBody APISubscribDto subscribDto){
        try {
            // Only a BaseException is turned into an error response; any other exception leaves
            // the method.
            subscribeDeviceDataService.deleteSubscribe(subscribDto);
            return ResponseResult.sucess("取消订阅成功!");
        } catch (BaseException ex) {
            return ResponseResult.error(ex.getMessage());
        }
    }

    /**
     * 测试用
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/findSubscribeData", method = { RequestMethod.GET })
    public ResponseResult findSubscribeData(){
        try {
            // Any exception, not only BaseException, is converted into an error response carrying
            // its message.
            List<SubscriberMessageTest> subscriberMessageTestList = terminalNorthInterfaceService.findSubscriberMessageTests();
            return ResponseResult.sucess(subscriberMessageTestList);
        } catch (Exception ex) {
            return ResponseResult.error(ex.getMessage());
        }
    }

    /**
     * 分页查询订阅信息
     * @param requestParams 请求参数
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @PostMapping(value = "/findSubscribeForPage")
    public ResponseResult findSubscribeForPage(@RequestBody RequestParams<QuerySubscribeDto> requestParams) {
        // Request page numbers are one-based, so a given pageNumber of 2 becomes zero-based page
        // 1. A missing pageNumber goes straight to page 0 without the subtraction.
        int pageNumber = requestParams.getPageNumber() == null ? 0 : requestParams.getPageNumber() - 1;
        int pageSize = requestParams.getPageSize() == null ? DEFAULT_PAGE_SIZE : requestParams.getPageSize();
        PageInfo page = new PageInfo(pageNumber, pageSize);
        try {
            // Any failure is logged with its stack trace and returned as an error response with
            // the exception message, so no exception leaves this handler.
            List<QuerySubscribeRespDto> querySubscribeRespDtos = subscribeDeviceDataService.findSubscribeForPage(requestParams.getBusinessParams(), page);

            // The count is read from page after the service call, so it is whatever total the
            // service stored there.
            return ResponseResult.sucess(page.getTotalNumber(), querySubscribeRespDtos);
        } catch (Exception ex){
            log.error(ex.getMessage(),ex);
            return  ResponseResult.error(ex.getMessage());
        }

    }

    /**
     * 添加订阅
     * @param apiSubscribDto 订阅信息对象
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @PostMapping("/addSubscribe")
    public ResponseResult addSubscribe(@RequestBody APISubscribDto apiSubscribDto) {
        try {
            // The response echoes the submitted DTO, including any changes the service makes to it
            // in place.
            subscribeDeviceDataService.addSubscribe(apiSubscribDto);
            return ResponseResult.sucess(apiSubscribDto);
        } catch(BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
    }

    /**
     * 校验Mqtt接口账号密码
     * @param mqttParametersDto Mqtt参数对象
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @PostMapping("/authMqtt")
    public ResponseEntity<MqttParametersDto> authMqtt(@RequestBody MqttParametersDto mqttParametersDto) {
        try {
            // checkMqtt decides the HTTP status: true gives 200, while false or a BaseException
            // gives 401. The submitted parameters are echoed in the body either way.
            if(subscribeDeviceDataService.checkMqtt(mqttParametersDto)){
                return ResponseEntity.status(HttpStatus.OK).body(mqttParametersDto);
            }else {
                return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(mqttParametersDto);
            }
        } catch(BaseException e) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(mqttParametersDto);
        }
    }

    /**
     * 查询设备集合信息
     * @param requestParams
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminal", method = { RequestMethod.POST})
    public ResponseResult findTerminal(@RequestBody RequestParams<TerminalDto> requestParams){
        // Same one-based paging conversion as findSubscribeForPage: pageNumber 1 becomes page 0,
        // and a missing pageNumber also gives page 0.
        int pageNumber = requestParams.getPageNumber() == null ? 0 : requestParams.getPageNumber() -1;
        int pageSize = requestParams.getPageSize() == null ? DEFAULT_PAGE_SIZE : requestParams.getPageSize();
        PageInfo page = new PageInfo(pageNumber,pageSize);
        List<TerminalDto> terminalList = terminalNorthInterfaceService.findTerminalList(requestParams.getBusinessParams(),page);
        return ResponseResult.sucess(page.getTotalNumber(),terminalList);
    }

    /**
     * 查找最新特征值
     * @param terminalDataPointDto
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/findTerminalDataPoint", method = { RequestMethod.POST})
    public ResponseResult findTerminalDataPoint(@RequestBody TerminalDataPointDto terminalDataPointDto){
        // Copies the lookup keys from the DTO into a model object, because the service query takes
        // a TerminalDataPoint rather than the DTO.
        TerminalDataPoint terminalDataPoint = new TerminalDataPoint();
        terminalDataPoint.setResourceId(terminalDataPointDto.getResourceId());
        terminalDataPoint.setResourceSpecId(terminalDataPointDto.getResourceSpecId());
        terminalDataPoint.setEventSpecId(terminalDataPointDto.getEventSpecId());
        terminalDataPoint.setMessageTypeId(terminalDataPointDto.getMessageTypeId());
        // eventTime is optional. When present, the Timestamp constructor treats it as epoch
        // milliseconds; otherwise the model's event time stays unset.
        if(terminalDataPointDto.getEventTime() != null){
            terminalDataPoint.setEventTime(new Timestamp(terminalDataPointDto.getEventTime()));
        }
        // The service returns the matched data point, which replaces the query object and is what
        // the response carries.
        terminalDataPoint =  terminalNorthInterfaceService.findTerminalDataPoint(terminalDataPoint);
        return ResponseResult.sucess(terminalDataPoint);
    }

    /**
     * 查询终端类型结构树
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "/product/category", method = {RequestMethod.GET})
    public ResponseResult findAllCategoryList(){
        try {
            CategoryListDto categoryListDto = new CategoryListDto();
            // fills categoryListDto in place
            resourceSpecTemplateService.findAllCategoryList(categoryListDto);
            // Only the children of the filled root DTO are returned, so the root node itself is
            // not part of the response.
            return ResponseResult.sucess(categoryListDto.getChildren());
        } catch (BaseException ex){
            return ResponseResult.error(ex.getMessage());
        }
    }
}
