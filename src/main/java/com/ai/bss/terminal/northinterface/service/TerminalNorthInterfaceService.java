package com.ai.bss.terminal.northinterface.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.northinterface.dto.DeviceCommandDto;
import com.ai.bss.terminal.northinterface.model.SubscriberMessageTest;
import com.ai.bss.terminal.northinterface.model.request.DeviceReqDto;
import com.ai.bss.terminal.northinterface.model.response.DeviceDto;
import com.ai.bss.terminal.northinterface.model.response.DeviceStatusDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceDetailRespDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDevicePropertyStatusRespDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceServiceDataRespDto;

import java.util.List;

/**
 * This is the contract for north-bound device and product operations. The list queries take a
 * PageInfo, so paging is applied by the implementation rather than the caller. Start and end times
 * are passed as strings, so the implementation decides how to parse and validate them.
 * findStatusByDevices and deleteBatchDevices receive all device ids in a single string, and
 * splitting that string is the implementation's job. findDeviceDetail is overloaded: one form
 * looks up by device id alone, and the other also takes an imei. findEventspecIdByDeviceIdAndTopic
 * and getSpecIdByDevice return boxed Long values. The two subscriber-message methods at the end
 * are test helpers that sit in the same interface, so every implementation must provide them too.
 */
public interface TerminalNorthInterfaceService {
  /**
   * 查询设备属性详情
   *
   * @param deviceId     设备ID
   * @param productId    产品ID
   * @return
   */
  QueryDevicePropertyStatusRespDto findDeviceProperty(String deviceId, String productId);

  /**
   * 获取设备属性状态
   *
   * @param deviceId 设备id
   * @return
   */
  QueryDevicePropertyStatusRespDto findDevicePropertyValue(String deviceId);

  /**
   * 根据条件查询设备列表
   *
   * @param deviceReqDto
   * @return
   */
  List<Terminal> findDevice(DeviceReqDto deviceReqDto, PageInfo pageInfo);

  /**
   * 下发设备数据
   *
   * @param deviceCommandDto
   */
  void updateInvokeThingService(DeviceCommandDto deviceCommandDto);

  /**
   * 查询设备服务数据
   *
   * @param customerId
   * @param deviceId
   * @param startTime
   * @param endTime
   * @param pageInfo
   * @return
   */
  List<QueryDeviceServiceDataRespDto> findDeviceServiceData(String customerId, String deviceId,
      String startTime, String endTime, PageInfo pageInfo);

  /**
   * 查询设备的业务数据
   *
   * @param deviceId     设备id
   * @param startTime
   * @param endTime      数据截至时间
   * @param pageInfo     分页信息
   * @return
   */
  List<QueryDeviceServiceDataRespDto> findDeviceBussinessInfo(String deviceId,
      String startTime, String endTime, PageInfo pageInfo);


  /**
   * 获取设备详情
   *
   * @param deviceId  设备id
   * @param imei      设备imei
   * @return
   */
  QueryDeviceDetailRespDto findDeviceDetail(String deviceId, String imei);


  /**
   * 查询设备详情
   *
   * @param deviceId 设备id
   * @return
   */
  public QueryDeviceDetailRespDto findDeviceDetail(String deviceId);


  /**
  * 删除设备
  *
  * @param deviceId 设备id
  */
  void deleteDevice(String deviceId);


  /**
   * 注册设备
   *
   * @param deviceDto
   * @return
   */
  DeviceDto registerDevice(DeviceDto deviceDto);

  /**
   * 动态注册设备
   *
   * @param deviceDto
   * @return
   */
  DeviceDto dynamicRegistrationDevice(DeviceDto deviceDto);


  /**
  * 更新设备
  *
  * @param deviceDto
  * @return
  */
  public DeviceDto updateDevice(DeviceDto deviceDto);


  /**
   * 根据产品ID查询设备列表
   *
   * @param pageInfo  分頁
   * @return
   */
  List<DeviceDto> findDevicesByProductId(String productId, PageInfo pageInfo);


  /**
   * 查询产品列表
   *
   * @param idOrName
   * @return
   */
  List<ResourceSpecDto> findAllProductList(String idOrName, PageInfo pageInfo);

  /**
   * 更新产品
   *
   * @param resourceSpec
   * @return
   */
  ResourceSpec updateProduct(ResourceSpec resourceSpec);

  /**
  * 查询设备上报业务数据
  * @param eventTopic 事件topic
  * @param deviceId 设备deviceId
  * @param startTime 开始时间
  * @param endTime 结束时间
  * @param pageInfo 分页信息
  * @return 业务数据的列表
  */
  public ResponseResult findEventDataByDevice(String eventTopic, String deviceId, String startTime, String endTime, PageInfo pageInfo);

    /**
     * 批量获取设备状态
     *
     * @param productId
     * @param deviceIds
     * @return  设备状态列表
     */
    List<DeviceStatusDto> findStatusByDevices(String productId,String deviceIds);

  /**
    * 根据设备ID，Topic查询事件数据点ID
    *
    * @param  deviceId
    * @return
    */
  Long findEventspecIdByDeviceIdAndTopic(String deviceId ,String topic);



  /**
  * 批量删除设备
  *
  * @param deviceIds
  */
  void deleteBatchDevices(String deviceIds);


    /**
     * 查询设备列表
     *
     * @param terminalDto
     * @param pageInfo
     * @return
     */
    List<TerminalDto> findTerminalList(TerminalDto terminalDto, PageInfo pageInfo);


  /**
   * 查询惟一一条设备最新数据点
   *
   * @param terminalDataPoint
   * @return
   */
  TerminalDataPoint findTerminalDataPoint(TerminalDataPoint terminalDataPoint);
  /**
   * 根据设备id获取产品id
   *
   * @param deviceId
   * @return
   */
  Long getSpecIdByDevice(String deviceId);

  /**
   * 测试用：保存接收到的订阅推送消息
   *
   * @param message
   */
  void saveSubscriberMessageTest(String message);

  /**
   * 测试用：查询接收到的订阅推送消息
   *
   * @return
   */
  List<SubscriberMessageTest> findSubscriberMessageTests();
}
