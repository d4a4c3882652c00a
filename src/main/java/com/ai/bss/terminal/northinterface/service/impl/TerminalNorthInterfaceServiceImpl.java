/*
 * Implements the northbound device interface on top of the terminal, product-spec, characteristic
 * and message-spec services: it checks request parameters, loads a terminal (device) and its
 * resource spec (product), and assembles response DTOs. Most read paths share one pattern: the
 * product's characteristic uses lead to characteristic specs, which become Characteristic entries,
 * and the product's message specs are split into downlink commands and uplink events. Registration
 * goes through checkParams and then saveTerminal, which validates the product, applies the LWM2M
 * IMEI rules in isLWM2M and, for dynamic registration, a check code. The class keeps no mutable
 * state beyond its injected collaborators. findTerminalList builds a native SQL query through the
 * EntityManager, with filters from the request and restrictions from the current IoT session, and
 * countTerminals reuses that SQL to fill the page total.
 */
package com.ai.bss.terminal.northinterface.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.abc.util.PerformanceTrace;
import com.ai.abc.util.datatype.TimestampUtils;
import com.ai.bss.business.spec.model.BusinessSpecCharacteristicUse;
import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecService;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.infrastructure.util.CheckParamsUtils;
import com.ai.bss.infrastructure.util.CheckSqlInjection;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.infrastructure.util.IotSecSessionUser;
import com.ai.bss.infrastructure.util.IotSessionManager;
import com.ai.bss.infrastructure.util.RedisCacheUtil;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.TerminalCommandService;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.model.TerminalEventDto;
import com.ai.bss.terminal.event.repository.APISubscriberRepository;
import com.ai.bss.terminal.event.service.TerminalEventESService;
import com.ai.bss.terminal.event.service.TerminalEventParseESService;
import com.ai.bss.terminal.event.service.TerminalEventService;
import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;
import com.ai.bss.terminal.message.spec.service.TerminalMessageSpecService;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.model.TerminalCha;
import com.ai.bss.terminal.model.TerminalPosition;
import com.ai.bss.terminal.northInterface.repository.SubscriberMessageTestRepository;
import com.ai.bss.terminal.northinterface.constant.TerminalNorthInterfaceConsts;
import com.ai.bss.terminal.northinterface.dto.DeviceCommandDto;
import com.ai.bss.terminal.northinterface.model.Characteristic;
import com.ai.bss.terminal.northinterface.model.MessageCommand;
import com.ai.bss.terminal.northinterface.model.MessageEvent;
import com.ai.bss.terminal.northinterface.model.SubscriberMessageTest;
import com.ai.bss.terminal.northinterface.model.request.DeviceReqDto;
import com.ai.bss.terminal.northinterface.model.response.DeviceDto;
import com.ai.bss.terminal.northinterface.model.response.DeviceStatusDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceDetailRespDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceInfoRespDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDevicePropertyStatusRespDto;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceServiceDataRespDto;
import com.ai.bss.terminal.northinterface.service.TerminalNorthInterfaceService;
import com.ai.bss.terminal.service.TerminalPositionService;
import com.ai.bss.terminal.service.TerminalProductService;
import com.ai.bss.terminal.service.TerminalRelationService;
import com.ai.bss.terminal.service.TerminalService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring service bean with every collaborator field-injected; no method stores
 * request data in a field, so each call works only on its own locals and the injected services.
 */
@Service
public class TerminalNorthInterfaceServiceImpl implements TerminalNorthInterfaceService {

	/**
	 * Used only for the two failures that are logged: a session lookup error in findTerminalList
	 * and a Redis write error in updateDevice.
	 */
	private static final Logger log = LoggerFactory.getLogger(TerminalNorthInterfaceServiceImpl.class);

	@Autowired
	TerminalPositionService terminalPositionService;

	@Autowired
	TerminalService terminalService;

	@Autowired
	TerminalProductService terminalProductService;

	@Autowired
	TerminalMessageSpecService terminalMessageSpecService;

	@Autowired
	TerminalEventService terminalEventService;
	
	/**
	 * Answers findEventDataByDevice with event records searched by topic, device and time range.
	 */
	@Autowired
	TerminalEventESService terminalEventESService;

	/**
	 * Backs findTerminalDataPoint, which forwards its argument to it unchanged.
	 */
	@Autowired
	TerminalEventParseESService terminalEventParseESService;

	@Autowired
	ResourceSpecService resourceSpecService;

	@Autowired
	TerminalCommandService terminalCommandService;

	@Autowired
	APISubscriberRepository apiSubscriberRepository;

	@Autowired
	CharacteristicSpecValueService characteristicSpecValueService;

	/**
	 * Stores and lists raw SubscriberMessageTest records for saveSubscriberMessageTest and
	 * findSubscriberMessageTests.
	 */
	@Autowired
	SubscriberMessageTestRepository subscriberMessageTestRepository;

	@Autowired
	CharacteristicSpecService characteristicSpecService;

	/**
	 * Called by deleteBatchDevices after the terminals themselves are deleted, with the same id
	 * list.
	 */
	@Autowired
	TerminalRelationService terminalRelationService;

	/**
	 * Runs the native SQL built in findTerminalList and the count query in countTerminals.
	 */
	@Autowired
	EntityManager entityManager;

	/**
	 * Receives a JSON copy of each terminal updated by updateDevice.
	 */
	@Resource
	private RedisCacheUtil redisCacheUtil;

	@Override
	public QueryDevicePropertyStatusRespDto findDeviceProperty(String deviceId, String productId) {
		// Describes a product's data model without device values. A non-empty productId takes
		// precedence, and deviceId is then not read; otherwise the product is the spec of the
		// device found by deviceId. For example, productId "12" with any deviceId loads spec 12,
		// while an empty productId with deviceId "d1" loads the spec id stored on terminal d1. The
		// bothAreEmpty check runs before either branch.
		CheckParamsUtils.bothAreEmpty(deviceId, productId);

		ResourceSpec resourceSpec = null;
		if (!StringUtils.isEmpty(productId)) {
			// The integer check is placed before Long.parseLong, which would throw
			// NumberFormatException on a non-numeric id.
			CheckParamsUtils.isInteger(productId, "产品ID");
			resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(Long.parseLong(productId));
			CheckParamsUtils.isExist(resourceSpec, "20101", "产品ID");
		} else {
			Terminal terminal = terminalService.findTerminalSimpleByResoureId(deviceId);

			CheckParamsUtils.isExist(terminal, "21101", "设备ID");
			// Only the terminal's spec id is used on this branch.
			resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminal.getSpecId());
		}

		QueryDevicePropertyStatusRespDto devicePropertyDto = new QueryDevicePropertyStatusRespDto();

		List<BusinessSpecCharacteristicUse> businessSpecCharacteristicUseList = resourceSpec
				.getBusinessSpecCharacteristicUses();

		// Collects the characteristic spec ids attached to the product. findAllCharacteristicSpecs
		// is called only when at least one id exists, so a product with no characteristic uses
		// leaves characteristicSpecs null and the response gets an empty characteristic list.
		List<Long> chaIds = new ArrayList<>();
		for (BusinessSpecCharacteristicUse businessSpecCharacteristicUse : businessSpecCharacteristicUseList) {
			chaIds.add(businessSpecCharacteristicUse.getCharSpecId());
		}

		List<CharacteristicSpec> characteristicSpecs = null;
		if (chaIds.size() > 0) {
			characteristicSpecs = characteristicSpecService.findAllCharacteristicSpecs(chaIds);
		}
		List<Characteristic> characteristicList = new ArrayList<>();
		Characteristic characteristic = null;
		if (characteristicSpecs != null) {
			for (CharacteristicSpec characteristicSpec : characteristicSpecs) {
				// getCharacteristic fills name, time, unit and code, and for value types 02 and 06
				// a text describing the allowed values; no device value is involved here.
				characteristic = getCharacteristic(characteristicSpec);
				characteristicList.add(characteristic);
			}
		}

		// Loads the product's message specs by passing a null topic together with the product's
		// spec id; a null result leaves both message lists empty.
		List<TerminalMessageSpec> terminalMessageSpecList = terminalMessageSpecService
				.findByMessageTopicOrResoureSpecId(null, resourceSpec.getSpecId());

		MessageCommand messageCommand = null;
		MessageEvent messageEvent = null;
		List<MessageCommand> messageCommandList = new ArrayList<>();
		List<MessageEvent> messageEventList = new ArrayList<>();

		if (terminalMessageSpecList != null) {
			for (TerminalMessageSpec terminalMessageSpec : terminalMessageSpecList) {

				// Classification is by substring, and the two checks are independent: a type
				// containing MESSAGE_TYPE_DOWN becomes a MessageCommand, one containing
				// MESSAGE_TYPE_UP becomes a MessageEvent, and a type containing both would be
				// added to both lists. A spec id of 15 is sent as the string "15".
				if (terminalMessageSpec.getMessageSpecType().indexOf("MESSAGE_TYPE_DOWN") != -1) {
					messageCommand = new MessageCommand();
					messageCommand.setServiceCommandTopic(terminalMessageSpec.getMessageTopic());
					messageCommand.setServiceCommandType(terminalMessageSpec.getSpecName());
					messageCommand.setServiceCommandId(terminalMessageSpec.getSpecId() + "");
					messageCommandList.add(messageCommand);
				}

				if (terminalMessageSpec.getMessageSpecType().indexOf("MESSAGE_TYPE_UP") != -1) {
					messageEvent = new MessageEvent();
					messageEvent.setMessageEventTopic(terminalMessageSpec.getMessageTopic());
					messageEvent.setMessageEventType(terminalMessageSpec.getSpecName());
					messageEvent.setMessageEventId(terminalMessageSpec.getSpecId() + "");
					messageEventList.add(messageEvent);
				}

			}
		}

		// All three lists are non-null at this point, even when empty.
		devicePropertyDto.setCharacteristic(characteristicList);
		devicePropertyDto.setMessageCommand(messageCommandList);
		devicePropertyDto.setMessageEvent(messageEventList);
		return devicePropertyDto;
	}

	@Override
	public QueryDeviceInfoRespDto findDevicePropertyValue(String deviceId) {
		// Gives the same product description as findDeviceProperty, but starts from a device and
		// fills each characteristic with that device's stored value. Only deviceId is accepted,
		// and an empty one fails here with code 10013 before any lookup.
		if (StringUtils.isEmpty(deviceId)) {
			throw new BaseException("10013", "参数不得为空!");
		}

		ResourceSpec resourceSpec = null;
		// The device's characteristic list and identity fields are read below, and its spec id
		// selects the product.
		Terminal terminal = terminalService.findTerminalByResoureId(deviceId);
		CheckParamsUtils.isExist(terminal, "21101", "设备ID");

		resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminal.getSpecId());

		List<TerminalCha> terminalChaList = terminal.getTerminalChaList();
		// Maps characteristic spec id to the device's value, so each spec below costs one map
		// lookup. If the device holds two entries for the same spec id, the later one in the list
		// wins.
		Map terminalChaMaps = new HashMap<>();
		if (terminalChaList != null) {
			for (TerminalCha terminalCha : terminalChaList) {
				terminalChaMaps.put(terminalCha.getChaSpecId(), terminalCha.getValue());
			}
		}

		QueryDeviceInfoRespDto deviceInfoRespDto = new QueryDeviceInfoRespDto();

		List<BusinessSpecCharacteristicUse> businessSpecCharacteristicUseList = resourceSpec
				.getBusinessSpecCharacteristicUses();

		List<Long> chaIds = new ArrayList<>();
		for (BusinessSpecCharacteristicUse businessSpecCharacteristicUse : businessSpecCharacteristicUseList) {
			chaIds.add(businessSpecCharacteristicUse.getCharSpecId());
		}

		List<CharacteristicSpec> characteristicSpecs = null;
		if (chaIds.size() > 0) {
			characteristicSpecs = characteristicSpecService.findAllCharacteristicSpecs(chaIds);
		}

		List<Characteristic> characteristicList = new ArrayList<>();
		Characteristic characteristic = null;
		if (characteristicSpecs != null) {
			for (CharacteristicSpec characteristicSpec : characteristicSpecs) {
				characteristic = getCharacteristic(characteristicSpec);
				// Replaces the range or enumeration text from getCharacteristic with the device's
				// own value; Objects.toString turns a missing entry into "". For example, device
				// values {101: "on"} give "on" for spec 101 and "" for spec 102. Code and name are
				// then assigned again from the same spec.
				characteristic.setValue(Objects.toString(terminalChaMaps.get(characteristicSpec.getCharSpecId()), ""));
				characteristic.setCode(characteristicSpec.getCharSpecCode());
				characteristic.setName(characteristicSpec.getCharSpecName());
				characteristicList.add(characteristic);
			}
		}

		List<TerminalMessageSpec> terminalMessageSpecList = terminalMessageSpecService
				.findByMessageTopicOrResoureSpecId(null, resourceSpec.getSpecId());

		MessageCommand messageCommand = null;
		MessageEvent messageEvent = null;
		List<MessageCommand> messageCommandList = new ArrayList<>();
		List<MessageEvent> messageEventList = new ArrayList<>();

		// Same DOWN/UP split as findDeviceProperty, run directly over the returned list.
		for (TerminalMessageSpec terminalMessageSpec : terminalMessageSpecList) {

			if (terminalMessageSpec.getMessageSpecType().indexOf("MESSAGE_TYPE_DOWN") != -1) {
				messageCommand = new MessageCommand();
				messageCommand.setServiceCommandTopic(terminalMessageSpec.getMessageTopic());
				messageCommand.setServiceCommandType(terminalMessageSpec.getSpecName());
				messageCommand.setServiceCommandId(terminalMessageSpec.getSpecId() + "");
				messageCommandList.add(messageCommand);
			}

			if (terminalMessageSpec.getMessageSpecType().indexOf("MESSAGE_TYPE_UP") != -1) {
				messageEvent = new MessageEvent();
				messageEvent.setMessageEventTopic(terminalMessageSpec.getMessageTopic());
				messageEvent.setMessageEventType(terminalMessageSpec.getSpecName());
				messageEvent.setMessageEventId(terminalMessageSpec.getSpecId() + "");
				messageEventList.add(messageEvent);
			}

		}

		deviceInfoRespDto.setCharacteristic(characteristicList);
		deviceInfoRespDto.setMessageCommand(messageCommandList);
		deviceInfoRespDto.setMessageEvent(messageEventList);
		// Device identity and state text come from the terminal, and product id and name come from
		// the resolved spec; both states use the terminal's display strings.
		deviceInfoRespDto.setImei(terminal.getImei());
		deviceInfoRespDto.setResStatus(terminal.getResourceStateDisplay());
		deviceInfoRespDto.setMgmtStatus(terminal.getMgmtStateDisplay());
		deviceInfoRespDto.setTerminalSN(terminal.getTerminalSN());

		deviceInfoRespDto.setDeviceName(terminal.getResourceName());
		deviceInfoRespDto.setDeviceId(terminal.getResourceId().toString());
		deviceInfoRespDto.setProductId(resourceSpec.getSpecId() + "");
		deviceInfoRespDto.setProductName(resourceSpec.getSpecName());

		return deviceInfoRespDto;
	}

	/**
	 * Builds the spec-level view of one characteristic. Name, unit and code come straight from the
	 * spec. The time is the first 19 characters of doneDate's string form, which for a yyyy-MM-dd
	 * HH:mm:ss.f style value keeps the date and time down to seconds and drops the fraction. A
	 * null doneDate gives an empty time.
	 */
	private Characteristic getCharacteristic(CharacteristicSpec characteristicSpec) {
		Characteristic characteristic = new Characteristic();
		characteristic.setName(characteristicSpec.getCharSpecName());
		characteristic.setTime(
				characteristicSpec.getDoneDate() == null ? "" : characteristicSpec.getDoneDate().toString().substring(0, 19));
		characteristic.setUnit(characteristicSpec.getUnitName());
		characteristic.setCode(characteristicSpec.getCharSpecCode());
		String valueType = characteristicSpec.getValueType();

		// The empty check is needed because a switch on a null String throws NullPointerException.
		// Value type 02 yields a range: valueFrom 0 and valueTo 100 give "0 - 100". Value type 06
		// yields every allowed value as display - value followed by a semicolon, for example "Low
		// - 1;High - 2;". Any other type leaves the value unset.
		if (!StringUtils.isEmpty(valueType)) {
			switch (valueType) {
			case "02":
				characteristic.setValue(characteristicSpec.getValueFrom() + " - " + characteristicSpec.getValueTo());
				break;
			case "06":
				StringBuilder stringBuilder = new StringBuilder();
				// Costs one extra service call per characteristic of type 06; a null list leaves
				// the value as an empty string.
				List<CharacteristicSpecValue> characteristicSpecValueList = characteristicSpecValueService
						.findBusinessSpecValueByCharSpecId(characteristicSpec.getCharSpecId());
				if (characteristicSpecValueList != null) {
					for (CharacteristicSpecValue value : characteristicSpecValueList) {
						stringBuilder.append(value.getDisplayValue() + " - " + value.getValue()).append(";");
					}
				}
				characteristic.setValue(stringBuilder.toString());
				break;
			default:
				break;
			}
		}

		return characteristic;
	}

	@Override
	public void updateInvokeThingService(DeviceCommandDto deviceCommandDto) {
		// Records a downlink command rather than sending it here: the device id, topic and content
		// are all required, and the TerminalCommand carries them to saveTerminalCommand. What
		// happens after the save is up to that service.
		if (StringUtils.isEmpty(deviceCommandDto.getDeviceId())
				|| StringUtils.isEmpty(deviceCommandDto.getCommandContent())
				|| StringUtils.isEmpty(deviceCommandDto.getTopic())) {
			throw new BaseException("10013", "参数不得为空!");
		}
		TerminalCommand terminalCommand = new TerminalCommand();
		terminalCommand.setTopic(deviceCommandDto.getTopic());
		terminalCommand.setResourceId(deviceCommandDto.getDeviceId());
		terminalCommand.setDetailInfo(deviceCommandDto.getCommandContent());
		terminalCommandService.saveTerminalCommand(terminalCommand);
	}

	@Override
	public List<QueryDeviceServiceDataRespDto> findDeviceServiceData(String customerId, String deviceId,
			String startTime, String endTime, PageInfo pageInfo) {

		// Lists the commands stored for a device within a time window. Both times and the paging
		// object must be present, and customerId must be non-empty; the device must exist,
		// otherwise code 21101 is raised.
		if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime) || pageInfo == null) {
			throw new BaseException("10013", "参数不得为空!");
		}

		if (customerId == null || StringUtils.isEmpty(customerId)) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("customerId "));
		}

		Terminal terminal = terminalService.findTerminalByResoureId(deviceId);

		if (terminal == null) {
			throw new BaseException("21101", ExceptionMsgConsts.paramNotExist("设备ID"));
		}

		Timestamp ts = null;
		Timestamp te = null;
		if (!StringUtils.isEmpty(startTime)) {
			ts = TimestampUtils.dateTimeStringToTimestamp(startTime);
		}
		if (!StringUtils.isEmpty(endTime)) {
			te = TimestampUtils.dateTimeStringToTimestamp(endTime);
		}

		// The parsed timestamps and the paging go to findTerminalCommands, and commandDataToModel
		// then orders that page newest first, so the sort never reaches beyond the returned page.
		return commandDataToModel(terminalCommandService.findTerminalCommands(deviceId, ts, te, pageInfo));
	}

	@Override
	public List<QueryDeviceServiceDataRespDto> findDeviceBussinessInfo(String deviceId, String startTime,
			String endTime, PageInfo pageInfo) {
		// Event counterpart of findDeviceServiceData: both times are required, deviceId must not
		// be null or whitespace, and the device must exist.
		if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
			throw new BaseException("10013", "参数不得为空!");
		}

		if (deviceId == null || "".equals(deviceId.trim())) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备ID"));
		}

		Terminal terminal = terminalService.findTerminalSimpleByResoureId(deviceId);

		if (terminal == null) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotExist("设备ID"));
		}
		// 校验时间参数格式
		Timestamp te = TimestampUtils.dateTimeStringToTimestamp(endTime);
		Timestamp ts = TimestampUtils.dateTimeStringToTimestamp(startTime);

		// The page of events for the window is turned into DTOs sorted newest first by
		// messageDataToModel.
		return messageDataToModel(terminalEventService.findTerminalEvents(deviceId, ts, te, pageInfo));
	}

	/**
	 * Maps each event to a QueryDeviceServiceDataRespDto with time, detail, type name, topic and
	 * device id, then sorts the list by time, descending. The comparison is on the time strings,
	 * so the order is chronological only for a fixed-width format such as yyyy-MM-dd HH:mm:ss,
	 * where "...10:05:00" sorts ahead of "...09:59:59". Every event needs a non-null time string
	 * and resource id, since both are dereferenced. An empty input gives an empty list.
	 */
	private List<QueryDeviceServiceDataRespDto> messageDataToModel(List<TerminalEvent> terminalEvents) {

		List<QueryDeviceServiceDataRespDto> queryDeviceServiceDataRespDtos = new ArrayList<>();
		QueryDeviceServiceDataRespDto queryDeviceServiceDataRespDto = null;
		for (TerminalEvent terminalEvent : terminalEvents) {
			queryDeviceServiceDataRespDto = new QueryDeviceServiceDataRespDto();
			queryDeviceServiceDataRespDto.setTime(terminalEvent.getEventTimeStr());
			queryDeviceServiceDataRespDto.setValue(terminalEvent.getDetailInfo());
			queryDeviceServiceDataRespDto.setMessageType(terminalEvent.getEventTypeName());
			queryDeviceServiceDataRespDto.setMessageTopic(terminalEvent.getMessageTopic());
			queryDeviceServiceDataRespDto.setDeviceId(terminalEvent.getResourceId().toString());
			queryDeviceServiceDataRespDtos.add(queryDeviceServiceDataRespDto);
		}

		// Calling compareTo on o2 with o1 as the argument reverses the natural order, which puts
		// the latest time first.
		Collections.sort(queryDeviceServiceDataRespDtos, new Comparator<QueryDeviceServiceDataRespDto>() {

			@Override
			public int compare(QueryDeviceServiceDataRespDto o1, QueryDeviceServiceDataRespDto o2) {

				return o2.getTime().compareTo(o1.getTime());
			}
		});
		return queryDeviceServiceDataRespDtos;
	}

	/**
	 * Command version of messageDataToModel: the command spec name becomes the message type, no
	 * topic is set, and the list is sorted by time string, latest first, under the same
	 * fixed-width format assumption.
	 */
	private List<QueryDeviceServiceDataRespDto> commandDataToModel(List<TerminalCommand> terminalCommands) {

		List<QueryDeviceServiceDataRespDto> queryDeviceServiceDataRespDtos = new ArrayList<>();
		QueryDeviceServiceDataRespDto queryDeviceServiceDataRespDto = null;
		for (TerminalCommand terminalCommand : terminalCommands) {
			queryDeviceServiceDataRespDto = new QueryDeviceServiceDataRespDto();
			queryDeviceServiceDataRespDto.setTime(terminalCommand.getEventTimeStr());
			queryDeviceServiceDataRespDto.setValue(terminalCommand.getDetailInfo());
			queryDeviceServiceDataRespDto.setMessageType(terminalCommand.getCommandSpecName());
			queryDeviceServiceDataRespDto.setDeviceId(terminalCommand.getResourceId().toString());
			queryDeviceServiceDataRespDtos.add(queryDeviceServiceDataRespDto);
		}

		Collections.sort(queryDeviceServiceDataRespDtos, new Comparator<QueryDeviceServiceDataRespDto>() {

			@Override
			public int compare(QueryDeviceServiceDataRespDto o1, QueryDeviceServiceDataRespDto o2) {

				return o2.getTime().compareTo(o1.getTime());
			}
		});
		return queryDeviceServiceDataRespDtos;
	}

	@Override
	public QueryDeviceDetailRespDto findDeviceDetail(String deviceId, String imei) {
		// Returns full device detail, found by deviceId or, when deviceId is empty, by imei; a
		// non-empty deviceId always wins. For example, deviceId "d1" with imei "x" loads d1, and
		// an empty deviceId with imei "x" loads the terminal with that IMEI. A missing device on
		// either lookup raises code 21101.
		if (StringUtils.isEmpty(deviceId) && StringUtils.isEmpty(imei)) {
			throw new BaseException("10013", "参数不得为空!");
		}
		Terminal terminal = null;
		if (!StringUtils.isEmpty(deviceId)) {
			terminal = terminalService.findTerminalByResoureId(deviceId);
			if (terminal == null) {
				throw new BaseException("21101", ExceptionMsgConsts.paramNotExist("设备ID"));
			}
		} else {
			terminal = terminalService.findTerminalByImei(imei);
			if (terminal == null) {
				throw new BaseException("21101", ExceptionMsgConsts.paramNotExist("imei"));
			}
		}

		// The product name and the characteristic and message-spec lists below all come from the
		// device's spec.
		ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminal.getSpecId());

		QueryDeviceDetailRespDto queryDeviceDetailRespDto = new QueryDeviceDetailRespDto();
		queryDeviceDetailRespDto.setProductId(terminal.getSpecId() + "");
		queryDeviceDetailRespDto.setProductName(resourceSpec.getSpecName());
		queryDeviceDetailRespDto.setDeviceId(terminal.getResourceId().toString());
		queryDeviceDetailRespDto.setDeviceName(terminal.getResourceName());
		queryDeviceDetailRespDto.setDeviceSecret(terminal.getResourceSecret());
		queryDeviceDetailRespDto.setActiveTime(terminal.getValidDate() == null ? null: terminal.getValidDate().toString());
		// The management state is stored as a characteristic spec value id, and the response gets
		// that value's value field, so acquireCharacteristicSpecValue must find an entry for it.
		CharacteristicSpecValue charSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(terminal.getMgmtState());
		queryDeviceDetailRespDto.setMgmtStatus(charSpecValue.getValue());
		queryDeviceDetailRespDto.setResStatus(terminal.getResourceStateDisplay());
		charSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(terminal.getResourceState());
		queryDeviceDetailRespDto.setResStatus(charSpecValue.getValue());
		queryDeviceDetailRespDto.setTerminalSN(terminal.getTerminalSN());
		queryDeviceDetailRespDto.setRemarks(terminal.getRemarks());

		// Device values keyed by characteristic spec id, as in findDevicePropertyValue.
		List<TerminalCha> terminalChaList = terminal.getTerminalChaList();
		Map terminalChaMaps = new HashMap<>();
		for (TerminalCha terminalCha : terminalChaList) {
			terminalChaMaps.put(terminalCha.getChaSpecId(), terminalCha.getValue());
		}

		List<BusinessSpecCharacteristicUse> businessSpecCharacteristicUseList = resourceSpec
				.getBusinessSpecCharacteristicUses();

		List<Long> chaIds = new ArrayList<>();
		for (BusinessSpecCharacteristicUse businessSpecCharacteristicUse : businessSpecCharacteristicUseList) {
			chaIds.add(businessSpecCharacteristicUse.getCharSpecId());
		}

		List<CharacteristicSpec> characteristicSpecs = characteristicSpecService.findAllCharacteristicSpecs(chaIds);
		List<Characteristic> characteristicList = new ArrayList<>();
		Characteristic characteristic = null;
		if (characteristicSpecs != null) {
			for (CharacteristicSpec characteristicSpec : characteristicSpecs) {
				// Each characteristic carries the device's value, or "" when the device has none
				// for that spec.
				characteristic = getCharacteristic(characteristicSpec);
				characteristic.setValue(Objects.toString(terminalChaMaps.get(characteristicSpec.getCharSpecId()), ""));
				characteristic.setCode(characteristicSpec.getCharSpecCode());
				characteristic.setName(characteristicSpec.getCharSpecName());
				characteristicList.add(characteristic);
			}
		}

		List<TerminalMessageSpec> terminalMessageSpecList = terminalMessageSpecService
				.findByMessageTopicOrResoureSpecId(null, resourceSpec.getSpecId());

		MessageCommand messageCommand = null;
		MessageEvent messageEvent = null;
		List<MessageCommand> messageCommandList = new ArrayList<>();
		List<MessageEvent> messageEventList = new ArrayList<>();
		// Message specs are split into commands and events exactly as in findDeviceProperty.
		if (terminalMessageSpecList != null) {
			for (TerminalMessageSpec terminalMessageSpec : terminalMessageSpecList) {

				if (terminalMessageSpec.getMessageSpecType().indexOf("MESSAGE_TYPE_DOWN") != -1) {
					messageCommand = new MessageCommand();
					messageCommand.setServiceCommandTopic(terminalMessageSpec.getMessageTopic());
					messageCommand.setServiceCommandType(terminalMessageSpec.getSpecName());
					messageCommand.setServiceCommandId(terminalMessageSpec.getSpecId() + "");
					messageCommandList.add(messageCommand);
				}

				if (terminalMessageSpec.getMessageSpecType().indexOf("MESSAGE_TYPE_UP") != -1) {
					messageEvent = new MessageEvent();
					messageEvent.setMessageEventTopic(terminalMessageSpec.getMessageTopic());
					messageEvent.setMessageEventType(terminalMessageSpec.getSpecName());
					messageEvent.setMessageEventId(terminalMessageSpec.getSpecId() + "");
					messageEventList.add(messageEvent);
				}

			}
		}
		queryDeviceDetailRespDto.setCharacteristic(characteristicList);
		queryDeviceDetailRespDto.setMessageCommand(messageCommandList);
		queryDeviceDetailRespDto.setMessageEvent(messageEventList);
		return queryDeviceDetailRespDto;
	}

	@Override
	public void deleteDevice(String deviceId) {
		// Deletes one device or several. The id string is split on commas; more than one part goes
		// to deleteBatchTerminal, and a single part goes to deleteTerminal. For example, "a,b"
		// deletes a and b in one batch, while "a", and also "a," (String.split drops trailing
		// empty parts), delete only a. Relations are not touched here, unlike in
		// deleteBatchDevices.
		if (StringUtils.isEmpty(deviceId)) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备ID"));
		}
		String[] ids = deviceId.split(",");

		if (ids.length > 1) {
			List<String> deviceIdList = new ArrayList<>();
			for (String id : ids) {
				deviceIdList.add(id);
			}
			terminalService.deleteBatchTerminal(deviceIdList);
		} else {
			terminalService.deleteTerminal(ids[0]);
		}
	}

	/**
	 * 注册设备
	 */
	@Override
	public DeviceDto registerDevice(DeviceDto deviceReqDto) {
		// Static registration: the basic field checks, then saveTerminal without the check-code
		// step.
		checkParams(deviceReqDto);
		return saveTerminal(deviceReqDto, false);
	}

	/**
	 * Shared checks for register, dynamic register and update: the DTO must exist, the product id
	 * must be non-blank after trimming, and device id, name and serial number must be non-empty.
	 * Only the product id is trimmed here, so a whitespace-only name or serial passes this method;
	 * saveTerminal repeats those two checks with trimming on the static path.
	 */
	private void checkParams(DeviceDto deviceReqDto) {
		if (deviceReqDto == null) {
			throw new BaseException("10013", "参数不得为空!");
		}
		if (StringUtils.isEmpty(deviceReqDto.getProductId()) || "".equals(deviceReqDto.getProductId().trim())) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("产品ID"));
		}

		if (StringUtils.isEmpty(deviceReqDto.getDeviceId())) {
			// These three failures carry only a message, with no error code.
			throw new BaseException(ExceptionMsgConsts.paramNotNull("设备ID"));
		}

		if (StringUtils.isEmpty(deviceReqDto.getDeviceName())) {
			throw new BaseException("设备名称不能为空");
		}

		if (StringUtils.isEmpty(deviceReqDto.getTerminalSN())) {
			throw new BaseException("设备序列号不能为空");
		}
	}

	@Override
	public DeviceDto dynamicRegistrationDevice(DeviceDto deviceReqDto) {
		// Dynamic registration also needs a non-blank IMEI and check code. Inside saveTerminal,
		// isLWM2M checks the IMEI further for LWM2M products, and the check code is compared with
		// a computed sum.
		checkParams(deviceReqDto);

		if (StringUtils.isEmpty(deviceReqDto.getImei()) || "".equals(deviceReqDto.getImei().trim())) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备imei"));
		}
		if (StringUtils.isEmpty(deviceReqDto.getCheckCode()) || "".equals(deviceReqDto.getCheckCode().trim())) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("动态注册设备，校验位"));
		}
		return saveTerminal(deviceReqDto, true);
	}

	/**
	 * Creates a terminal for an existing product and returns the request DTO with key, id, secret,
	 * customer and creation time added. The steps run in order: the product id is validated and
	 * the product loaded, a ResourceSecret is fetched, isLWM2M validates the IMEI, and then the
	 * dynamic check code or the static name and serial checks run, all before anything is saved.
	 * Dynamic registration of an IMEI that already exists as a resource id returns that device's
	 * data without saving.
	 */
	private DeviceDto saveTerminal(DeviceDto deviceReqDto, boolean isDynamicRegistration) {
		ResourceSpec resourceSpec = null;
		// CommonUtils.isInteger guards the Long.parseLong below; a non-integer id fails with code
		// 10012 and an unknown one with 20101.
		if (!CommonUtils.isInteger(deviceReqDto.getProductId())) {
			throw new BaseException("10012", "非法的产品ID，不能注册设备!");
		} else {
			resourceSpec = resourceSpecService
					.findResourceSpecSimpleBySpecId(Long.parseLong(deviceReqDto.getProductId()));

			if (resourceSpec == null) {
				throw new BaseException("20101", "产品ID不存在，不能注册设备!");
			}

			Terminal terminal = new Terminal();

			// The fetched ResourceSecret supplies a resource id only when the request has none,
			// and a secret only for new dynamic registrations.
			ResourceSecret resourceSecret = terminalService.findResourceSecret();

			if (StringUtils.isEmpty(deviceReqDto.getDeviceId())) {
				terminal.setResourceId(resourceSecret.getResourceId());
			} else {
				terminal.setResourceId(deviceReqDto.getDeviceId());
			}

			String imei = deviceReqDto.getImei();
			// Runs before the check code and any save, so an LWM2M product with a missing,
			// non-numeric, wrong-length or duplicate IMEI is refused first.
			isLWM2M(resourceSpec, deviceReqDto);

			String productId = deviceReqDto.getProductId();
			String productKey = resourceSpec.getProductKey();
			// A null serial or name becomes an empty string, so the dynamic branch below can
			// replace it with the IMEI through its isEmpty tests.
			String terminalSN = deviceReqDto.getTerminalSN() == null ? "" : deviceReqDto.getTerminalSN();
			String deviceName = deviceReqDto.getDeviceName() == null ? "" : deviceReqDto.getDeviceName();

			if (isDynamicRegistration) {
				String checkCode = deviceReqDto.getCheckCode();
				// The expected code is CommonUtils.sumCheck over productId, IMEI and product key
				// concatenated in that order; for product "12", IMEI "123456789012345" and key K,
				// the input is "12123456789012345K". The comparison is an exact string match, and
				// a mismatch fails with 10011.
				String checkCodeStr = new StringBuffer().append(productId).append(imei).append(productKey).toString();
				String checkCodeValue = CommonUtils.sumCheck(checkCodeStr);

				if (!checkCode.equals(checkCodeValue)) {
					throw new BaseException("10011", "设备动态注册校验失败");
				} else {
					// Dynamic registration is repeatable: the IMEI is used as the resource id, and
					// if a terminal already has it, a fresh DTO describing the stored device and
					// its own product is returned and nothing is written, whatever product, name
					// or location the request carried.
					terminal = terminalService.findTerminalSimpleByResoureId(imei);
					if (terminal != null) {
						resourceSpec = resourceSpecService
								.findResourceSpecSimpleBySpecId(terminal.getSpecId());
						deviceReqDto = new DeviceDto();
						deviceReqDto.setProductKey(resourceSpec.getProductKey());
						deviceReqDto.setProductId(resourceSpec.getSpecId().toString());
						deviceReqDto.setDeviceId(terminal.getResourceId() + "");
						deviceReqDto.setDeviceSecret(terminal.getResourceSecret());
						deviceReqDto.setTerminalSN(terminal.getTerminalSN());
						deviceReqDto.setDeviceName(terminal.getResourceName());
						deviceReqDto.setImei(terminal.getImei());
						return deviceReqDto;
					}
					// A new Terminal replaces the one prepared above, so a dynamically registered
					// device gets the IMEI as its resource id, even when the request supplied a
					// device id, and takes the freshly fetched secret.
					terminal = new Terminal();
					terminal.setResourceSecret(resourceSecret.getResourceSecret());
					terminal.setResourceId(imei);

					// Serial and name default to the IMEI when the request left them empty.
					if (StringUtils.isEmpty(terminalSN)) {
						terminalSN = imei;
					}

					if (StringUtils.isEmpty(deviceName)) {
						deviceName = imei;
					}
				}
			} else {
				// Static registration needs a name and serial that are non-blank after trimming;
				// the resource id keeps the requested device id set earlier.
				if (StringUtils.isEmpty(deviceReqDto.getDeviceName()) || "".equals(deviceReqDto.getDeviceName().trim())) {
					throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备名称"));
				}
				if (StringUtils.isEmpty(deviceReqDto.getTerminalSN()) || "".equals(deviceReqDto.getTerminalSN().trim())) {
					throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备序列号"));
				}
			}

			terminal.setResourceName(deviceName);
			terminal.setImei(imei);
			terminal.setIotAppTypeId(TerminalNorthInterfaceConsts.DEFAULT_IOTAPPTYPE);
			// The spec comes from the request's product id, which was validated and loaded above.
			terminal.setSpecId(Long.parseLong(deviceReqDto.getProductId()));
			terminal.setTerminalSN(terminalSN);
			terminal.setRemarks(deviceReqDto.getRemarks());
			// The customer comes from the TerminalConsts.custId constant, not from the request.
			terminal.setCustomerId(TerminalConsts.custId);
			String longitude = deviceReqDto.getLongitude();
			String latitude = deviceReqDto.getLatitude();
			// A position row is saved first when either coordinate is present, so its id can be
			// linked to the terminal before the terminal is added; updateDevice, by contrast,
			// needs both coordinates.
			if (!StringUtils.isEmpty(longitude) || !StringUtils.isEmpty(latitude)) {
				TerminalPosition terminalPosition = new TerminalPosition();
				terminalPosition.setLongitude(longitude);
				terminalPosition.setLatitude(latitude);
				terminalPosition = terminalPositionService.saveTerminalPosition(terminalPosition);
				terminal.setPositionId(terminalPosition.getPositionId());
			}
			// The terminal returned by addTerminal supplies the stored id, secret, customer and
			// creation date. The response is the request DTO itself, so request fields such as
			// name, IMEI and remarks are echoed back.
			terminal = terminalService.addTerminal(terminal);
			deviceReqDto.setProductKey(resourceSpec.getProductKey());
			deviceReqDto.setDeviceId(terminal.getResourceId() + "");
			deviceReqDto.setDeviceSecret(terminal.getResourceSecret());
			deviceReqDto.setCustomerId(terminal.getCustomerId() + "");
			// A new SimpleDateFormat is made for each call, since that class is not thread-safe;
			// the creation time comes out as yyyy-MM-dd HH:mm:ss.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			deviceReqDto.setCreateTime(simpleDateFormat.format(terminal.getCreateDate()));
			return deviceReqDto;
		}
	}

	/**
	 * Applies IMEI rules only when the product's physical protocol resolves to a characteristic
	 * spec value whose code is LWM2M; other protocols, or an unresolved one, skip the checks. The
	 * IMEI must then be present and numeric by CommonUtils.isInteger, and
	 * terminalService.checkIMEI decides the rest: result 1 is reported as a 15-17 length error, 2
	 * as a duplicate, and any other value passes.
	 */
	private void isLWM2M(ResourceSpec resourceSpec, DeviceDto deviceDto) {
		CharacteristicSpecValue characteristicSpecValue = characteristicSpecValueService
				.acquireCharacteristicSpecValue(resourceSpec.getPhysicalProtocol());

		if (characteristicSpecValue != null && "LWM2M".equals(characteristicSpecValue.getCode())) {
			if (StringUtils.isEmpty(deviceDto.getImei())) {
				throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("imei"));
			}

			if (!StringUtils.isEmpty(deviceDto.getImei())) {

				if (!CommonUtils.isInteger(deviceDto.getImei())) {
					throw new BaseException("10012", "imei只能是数字!");
				}
				// The probe terminal carries the IMEI and, when given, the device id, and is only
				// handed to checkIMEI, never saved.
				Terminal terminal = new Terminal();
				terminal.setImei(deviceDto.getImei());
				if (deviceDto.getDeviceId() != null) {
					terminal.setResourceId(deviceDto.getDeviceId());
				}

				int checkResult = terminalService.checkIMEI(terminal);
				if (checkResult == 1) {
					throw new BaseException(ExceptionMsgConsts.requiredLength("IMEI", "15-17"));
				}
				if (checkResult == 2) {
					throw new BaseException(ExceptionMsgConsts.duplicateParam("imei"));
				}
			}
		}
	}

	@Override
	public List<ResourceSpecDto> findAllProductList(String idOrName, PageInfo pageInfo) {
		ResourceSpecDto resourceSpecDto = new ResourceSpecDto();
		resourceSpecDto.setSpecIdOrName(idOrName);
		return terminalProductService.findResourceSpecBySpecIdOrName(resourceSpecDto, pageInfo);
	}

	/**
	 * 更新产品
	 */
	@Override
	public ResourceSpec updateProduct(ResourceSpec resourceSpec) {
		// Hands the entity to updateResourceSpec as received; no field is checked in this method.
		return resourceSpecService.updateResourceSpec(resourceSpec);
	}

	@Override
	public List<DeviceDto> findDevicesByProductId(String productId, PageInfo page) {

		// Lists a product's devices page by page. The product id must be present and an integer,
		// the paging object must be given, and the product must exist (20101) before any terminal
		// query runs.
		CheckParamsUtils.isEmpty(productId, "产品ID");
		CheckParamsUtils.isEmpty(page, "分页参数");
		CheckParamsUtils.isInteger(productId, "产品ID");
		ResourceSpec resourceSpec = resourceSpecService
				.findResourceSpecSimpleBySpecId(Long.parseLong(productId));
		CheckParamsUtils.isExist(resourceSpec, "20101", "产品ID");

		TerminalDto terminalDto = new TerminalDto();
		terminalDto.setSpecId(Long.parseLong(productId));

		// PerformanceTrace.begin returns the start value that timeConsuming needs, under the same
		// label, to report the elapsed time of the terminal query.
		long startTime = PerformanceTrace.begin("================this.terminalService.findTerminal");
		List<Terminal> terminalList = terminalService.findTerminal(terminalDto, page);
		PerformanceTrace.timeConsuming("================this.terminalService.findTerminal", startTime);

		List<DeviceDto> deviceDtoList = new ArrayList<>();
		DeviceDto deviceDto = null;
		// Every terminal in the page belongs to the product, so the product key is taken from the
		// one spec loaded above. Dates keep their first 19 characters (down to seconds) and become
		// "" when null; a null customer id also becomes "".
		for (Terminal terminal : terminalList) {
			deviceDto = new DeviceDto();
			deviceDto.setDeviceSecret(terminal.getResourceSecret());
			deviceDto.setDeviceId(terminal.getResourceId() + "");
			deviceDto.setDeviceName(terminal.getResourceName());
			deviceDto.setCreateTime(
					terminal.getCreateDate() == null ? "" : terminal.getCreateDate().toString().substring(0, 19));
			deviceDto.setModifiedTime(
					terminal.getDoneDate() == null ? "" : terminal.getDoneDate().toString().substring(0, 19));
			deviceDto.setProductId(terminal.getSpecId().toString());
			deviceDto.setProductKey(resourceSpec.getProductKey());
			deviceDto.setCustomerId(terminal.getCustomerId() == null ? "" : terminal.getCustomerId().toString());
			deviceDto.setTerminalSN(terminal.getTerminalSN());
			deviceDto.setRemarks(terminal.getRemarks());
			deviceDtoList.add(deviceDto);
		}
		return deviceDtoList;
	}

	@Override
	public ResponseResult findEventDataByDevice(String eventTopic, String deviceId, String startTime, String endTime,
			PageInfo pageInfo) {
		// Searches the stored events of one device for a topic. Start, end and device id are
		// required, the device must exist, and the topic must be a message spec of the device's
		// product.
		if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)
				|| StringUtils.isEmpty(deviceId)) {
			throw new BaseException("参数不得为空!");
		}

		Terminal terminal = terminalService.findTerminalSimpleByResoureId(deviceId);

		if (terminal == null) {
			throw new BaseException("21101", ExceptionMsgConsts.paramNotExist("设备ID"));
		}

		TerminalMessageSpec terminalMessageSpec = terminalMessageSpecService
				.findByMessageTopicAndResoureSpecId(eventTopic, terminal.getSpecId());
		// An unknown topic returns null rather than raising an error, so callers must handle a
		// null result.
		if (terminalMessageSpec == null || terminalMessageSpec.getSpecId() == null) {
			return null;
		}
		Timestamp ts = null;
		Timestamp te = null;
		if (!StringUtils.isEmpty(startTime)) {
			ts = TimestampUtils.dateTimeStringToTimestamp(startTime);
		}
		if (!StringUtils.isEmpty(endTime)) {
			te = TimestampUtils.dateTimeStringToTimestamp(endTime);
		}

		// The search goes to terminalEventESService with the original time strings, the topic and
		// the device id, plus the paging object.
		TerminalEventDto terminalEventDto = new TerminalEventDto() ;
		terminalEventDto.setStartTime(startTime);
		terminalEventDto.setEndTime(endTime);
		terminalEventDto.setMessageTopic(eventTopic);
		terminalEventDto.setResourceId(deviceId);
		return terminalEventESService.findTerminalEventES(terminalEventDto,pageInfo);
	}

	/**
	 * 查询设备状态
	 */
	@Override
	public List<DeviceStatusDto> findStatusByDevices(String productId, String deviceIds) {

		// Reports resource and management state text for a product's devices: all of them when
		// deviceIds is empty, otherwise only the listed ids, with the product's spec id also set
		// on the query. The product id must be an integer, and the product must exist.
		CheckParamsUtils.isEmpty(productId, "产品ID");
		CheckParamsUtils.isInteger(productId, "产品ID");
		ResourceSpec resourceSpec = resourceSpecService
				.findResourceSpecSimpleBySpecId(Long.parseLong(productId));
		CheckParamsUtils.isExist(resourceSpec, "20101", "产品ID");

		List<Terminal> terminalList = null;
		List<DeviceStatusDto> deviceStatusDtos = new ArrayList<>();
		DeviceStatusDto deviceStatusDto = null;

		if (StringUtils.isEmpty(deviceIds)) {
			TerminalDto terminalDto = new TerminalDto();
			terminalDto.setSpecId(resourceSpec.getSpecId());
			terminalList = terminalService.findTerminal(terminalDto);
		} else {
			// CommonUtils.stringToStringList turns the id string into an array, which is copied
			// into a list for setResourceIdList.
			String[] deviceIdArr = CommonUtils.stringToStringList(deviceIds);
			List<String> deviceIdList = new ArrayList<>();
			for (String id : deviceIdArr) {
				deviceIdList.add(id);
			}
			TerminalDto terminalDto = new TerminalDto();
			terminalDto.setResourceIdList(deviceIdList);
			terminalDto.setSpecId(resourceSpec.getSpecId());
			terminalList = terminalService.findTerminal(terminalDto);
		}

		// Distinct state ids are gathered with their string form as the key, so each id is
		// resolved only once. For example, three devices with states (1,5), (1,6) and (2,5) give
		// keys 1, 2, 5 and 6, and four lookups.
		Map<String, Long> chaidMap = new HashMap<String, Long>();

		List<CharacteristicSpecValue> characteristicSpecValueList = new ArrayList<>();
		CharacteristicSpecValue characteristicSpecValue = null;
		for (Terminal terminal : terminalList) {
			chaidMap.put(terminal.getResourceState() + "", terminal.getResourceState());
			chaidMap.put(terminal.getMgmtState() + "", terminal.getMgmtState());
		}

		for (Long value : chaidMap.values()) {
			characteristicSpecValue = characteristicSpecValueService
					.acquireCharacteristicSpecValue(value);
			characteristicSpecValueList.add(characteristicSpecValue);
		}

		// For each device the resolved values are scanned: a match on the resource state sets
		// resStatus, otherwise a match on the management state sets mgmtStatus, both from the
		// display value.
		for (Terminal terminal : terminalList) {
			deviceStatusDto = new DeviceStatusDto();
			deviceStatusDto.setDeviceId(terminal.getResourceId() + "");
			deviceStatusDto.setDeviceName(terminal.getResourceName());

			for (CharacteristicSpecValue c : characteristicSpecValueList) {
				if (terminal.getResourceState().compareTo(c.getCharSpecValueId()) == 0) {
					deviceStatusDto.setResStatus(c.getDisplayValue());
				} else if (terminal.getMgmtState().compareTo(c.getCharSpecValueId()) == 0) {
					deviceStatusDto.setMgmtStatus(c.getDisplayValue());
				}
			}
			deviceStatusDtos.add(deviceStatusDto);
		}

		return deviceStatusDtos;
	}

	@Override
	public Long findEventspecIdByDeviceIdAndTopic(String deviceId, String messageTopic) {
		// Resolves the message spec id for a device's topic. Only a null device id is refused
		// here, while the topic must be non-blank after trimming; a missing device gives 21101,
		// and a topic not defined for the device's product gives 20204.
		if (deviceId == null) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备ID"));
		}
		if (messageTopic == null || messageTopic.trim().isEmpty()) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("事件TOPIC"));
		}
		Terminal terminal = terminalService.findTerminalByResoureId(deviceId);

		if (terminal == null) {
			throw new BaseException("21101", ExceptionMsgConsts.paramNotExist("设备"));
		}

		TerminalMessageSpec terminalMessageSpec = terminalMessageSpecService
				.findByMessageTopicAndResoureSpecId(messageTopic, terminal.getSpecId());

		if (terminalMessageSpec == null) {
			throw new BaseException("20204", ExceptionMsgConsts.paramNotExist("事件"));
		}

		return terminalMessageSpec.getSpecId();

	}

	@Override
	public List<Terminal> findDevice(DeviceReqDto deviceReqDto, PageInfo pageInfo) {
		// Pages the terminals of one product. The product id is required and must be an integer,
		// and an empty one reaches the exception at the end of the method.
		if (!StringUtils.isEmpty(deviceReqDto.getProductId())) {
			CheckParamsUtils.isInteger(deviceReqDto.getProductId(), "产品ID");
			TerminalDto queryTerminalDto = new TerminalDto();
			queryTerminalDto.setSpecId(Long.parseLong(deviceReqDto.getProductId()));
			return terminalService.findTerminal(queryTerminalDto, pageInfo);
		}
		throw new BaseException("10013", "参数不得为空!");
	}

	/**
	 * 批量删除设备及其关联关系
	 */
	@Override
	public void deleteBatchDevices(String deviceIds) {
		// Always uses the batch calls, even for one id: the string is split on commas, so "a,b"
		// gives [a, b], and that same list first deletes the terminals and then their relations
		// through terminalRelationService.
		if (StringUtils.isEmpty(deviceIds)) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotNull("设备ID"));
		}
		String[] ids = deviceIds.split(",");
		List<String> deviceIdList = new ArrayList<>();
		for (String id : ids) {
			deviceIdList.add(id);
		}
		terminalService.deleteBatchTerminal(deviceIdList);
		terminalRelationService.deleteBatchRelations(deviceIdList);
	}

	@Override
	public List<TerminalDto> findTerminalList(TerminalDto terminalInfo, PageInfo pageInfo) {
		// The filter object passes through CheckSqlInjection.checkObject before any of its fields
		// are read into the query below.
		CheckSqlInjection.checkObject(terminalInfo);
		IotSecSessionUser iotSecSessionUser = null;
		// Any failure while reading the session is logged and rethrown as code 10010, which stops
		// the query.
		try {
			IotSessionManager.IotSession iotSession = IotSessionManager.getInstance().getSession();
			iotSecSessionUser = iotSession == null ? null : iotSession.getIotSecSessionUser();
		} catch (Exception e) {
			log.error("用户权限获取失败");
			throw new BaseException("10010", "用户权限获取失败");
		}

		// Every column alias matches a TerminalDto property so that Transformers.aliasToBean can
		// fill it. createDate and createDateStr both read CREATE_DATE, and childResCount counts
		// the res_terminal_rela rows whose RESOURCE_ID equals the terminal's. categoryName and
		// templateSpecName come from scalar subqueries.
		StringBuilder sqlValue = new StringBuilder(
				"select t.RESOURCE_ID resourceId,t.resource_name resourceName,t.resource_secret resourceSecret,r.PRODUCT_KEY productKey,s.SPEC_NAME specName,r.SPEC_ID specId,r.CATEGORY_ID categoryId,t.MGMT_STATE mgmtState,mv.DISPLAY_VALUE mgmtStateDisplay,t.imei,rs.vendor_code vendorCode, rs.vendor_name vendorName, t.RES_STATE resourceState,rv.DISPLAY_VALUE resourceStateDisplay,pv.`CODE` physicalProtocolCode "
						+ ",t.POSITION_ID  positionId,t.REMARKS remarks, pv.DISPLAY_VALUE physicalProtocolDisplay,t.CREATE_DATE createDate,t.CREATE_DATE createDateStr,r.RES_SPEC_TYPE resSpecType,tv.DISPLAY_VALUE resSpecTypeDisplay,(select count(1) from res_terminal_rela where RESOURCE_ID  =t.RESOURCE_ID) childResCount,"
						+ " rp.longitude longitude, rp.latitude latitude,t.terminal_sn terminalSN, (SELECT category_name FROM res_resource_spec_category WHERE category_id=r.CATEGORY_ID) categoryName,(SELECT spec_name FROM cb_spec WHERE spec_id=r.TEMPLATE_SPEC_ID) templateSpecName");

		// All joins are left joins, so a terminal lacking a product, position or any state value
		// still appears, with nulls. rb_cha_spec_val is joined four times, for management state,
		// resource state, physical protocol and product type, each under its own alias, and
		// res_resource_spec a second time as rs for the vendor fields.
		StringBuilder sqlFrom = new StringBuilder(
				" from res_terminal t left join res_resource_spec r on t.SPEC_ID = r.SPEC_ID left join cb_spec s on r.SPEC_ID = s.SPEC_ID left join res_resource_spec rs on rs.SPEC_ID = s.SPEC_ID left join rb_cha_spec_val mv on t.MGMT_STATE = mv.CHA_SPEC_VAL_ID left join rb_cha_spec_val rv on t.RES_STATE = rv.CHA_SPEC_VAL_ID "
						+ "left join rb_cha_spec_val pv on r.PHYSICAL_PROTOCOL = pv.CHA_SPEC_VAL_ID left join res_position rp on t.position_id = rp.position_id left join rb_cha_spec_val tv on tv.CHA_SPEC_VAL_ID = r.RES_SPEC_TYPE ");

		// The always-true 1=1 lets every optional filter below begin with and.
		StringBuilder sqlParam = new StringBuilder(" where 1=1  ");
		Map<String, Object> params = new HashMap<>();

		// 设备ID精确查询或设备名称模糊查询
		if (terminalInfo != null && !StringUtils.isEmpty(terminalInfo.getResourceIdOrNa())) {
			// For example, "123" is treated as an exact resource id, while "pump" becomes the name
			// pattern %pump%.
			if (CommonUtils.isInteger(terminalInfo.getResourceIdOrNa())) {
				sqlParam.append(" and  t.RESOURCE_ID = ").append(terminalInfo.getResourceIdOrNa());
			} else {
				sqlParam.append(" and t.resource_name like :resourceIdOrNa");
				params.put("resourceIdOrNa", "%" + terminalInfo.getResourceIdOrNa() + "%");
			}
		}

		if (terminalInfo != null) {
			// The id list is bound as one collection parameter, which Hibernate expands into the
			// IN list.
			if (terminalInfo.getResourceIdList() != null && terminalInfo.getResourceIdList().size() != 0) {
				sqlParam.append(" and t.RESOURCE_ID  in ( :resourceIdList)");
				params.put("resourceIdList", terminalInfo.getResourceIdList());
			}

			// Spec ids are joined with commas, so [3, 7] yields the condition t.SPEC_ID in (3,7).
			if (terminalInfo.getSpecIdList() != null && terminalInfo.getSpecIdList().size() != 0) {
				String ids = "";
				for (Long resId : terminalInfo.getSpecIdList()) {
					if (ids.equals("")) {
						ids = resId + "";
					} else {
						ids = ids + "," + resId;
					}
				}

				sqlParam.append(" and t.SPEC_ID  in ( ").append(ids).append(")");
			}

			// notIn excludes resource ids in the same comma-joined form; an empty or null set adds
			// nothing.
			if (terminalInfo.getNotIn() != null && !terminalInfo.getNotIn().isEmpty()) {
				String ids = "";

				for (Long resId : terminalInfo.getNotIn()) {
					if (ids.equals("")) {
						ids = resId + "";
					} else {
						ids = ids + "," + resId;
					}
				}

				sqlParam.append(" and t.RESOURCE_ID not  in ( ").append(ids).append(")");
			}

			// An exact resource id is bound as a named parameter and combines with the other
			// filters, since all of them are joined by and.
			if (!StringUtils.isEmpty(terminalInfo.getResourceId())) {
				sqlParam.append(" and  (t.RESOURCE_ID = :resourceId)");
				params.put("resourceId", terminalInfo.getResourceId());
			}

			if (terminalInfo.getCustomerIdList() != null && terminalInfo.getCustomerIdList().length != 0) {
				String custIds = "";
				for (Long customerId : terminalInfo.getCustomerIdList()) {
					if (custIds.equals("")) {
						custIds = customerId + "";
					} else {
						custIds = custIds + "," + customerId;
					}
				}
				sqlParam.append(" and t.CUST_ID  in ( ").append(custIds).append(")");
			}
			if (!StringUtils.isEmpty(terminalInfo.getMgmtState())) {
				sqlParam.append(" and t.MGMT_STATE  = ").append(terminalInfo.getMgmtState());
			}
			if (!StringUtils.isEmpty(terminalInfo.getResourceState())) {
				// The resource state is bound as a named parameter.
				sqlParam.append(" and t.RES_STATE  = :resourceState");
				params.put("resourceState", terminalInfo.getResourceState());
			}
			if (!StringUtils.isEmpty(terminalInfo.getSpecId())) {
				sqlParam.append(" and t.SPEC_ID  = ").append(terminalInfo.getSpecId());
			}

			if (!StringUtils.isEmpty(terminalInfo.getOrgId())) {
				sqlParam.append(" and t.ORG_ID  = ").append(terminalInfo.getOrgId());
			}
			// Serial number and resource name are substring matches: the value is wrapped in % on
			// both sides before binding.
			if (!StringUtils.isEmpty(terminalInfo.getTerminalSN())) {
				sqlParam.append(" and t.TERMINAL_SN like :terminalSN ");
				params.put("terminalSN", "%" + terminalInfo.getTerminalSN() + "%");
			}

			if (!StringUtils.isEmpty(terminalInfo.getResourceName())) {
				sqlParam.append(" and t.RESOURCE_NAME like :resourceName ");
				params.put("resourceName", "%" + terminalInfo.getResourceName() + "%");
			}
		}

		StringBuilder sqlDevice = new StringBuilder("");
		StringBuilder sqlOrg = new StringBuilder("");
		// 资源权限控制
		if (iotSecSessionUser != null) {
			if (iotSecSessionUser.getPrivObject() != null && iotSecSessionUser.getPrivObject().size() != 0) {

				String ids = "";
				for (String resId : iotSecSessionUser.getPrivObject()) {
					if (ids.equals("")) {
						ids = resId + "";
					} else {
						ids = ids + "," + resId;
					}
				}
				sqlDevice.append(" t.RESOURCE_ID  in ( ").append(ids).append(")");

			}
			if (iotSecSessionUser.getPrivOrg() != null && iotSecSessionUser.getPrivOrg().size() != 0) {

				String ids = "";
				for (String resId : iotSecSessionUser.getPrivOrg()) {
					if (ids.equals("")) {
						ids = resId + "";
					} else {
						ids = ids + "," + resId;
					}
				}
				sqlOrg.append("  t.ORG_ID  in ( ").append(ids).append(")");

			}

		}
		// Device and organisation privileges widen each other. When both exist, a row qualifies if
		// its resource id or its org id is in the allowed lists; objects [a] and orgs [9] yield
		// and ( RESOURCE_ID in (a) or ORG_ID in (9)). When only one exists, it alone restricts the
		// rows.
		if (!sqlDevice.toString().equals("") && !sqlOrg.toString().equals("")) {
			sqlParam.append(" and (").append(sqlDevice).append(" or ").append(sqlOrg).append(")");
		} else if (!sqlDevice.toString().equals("")) {
			sqlParam.append(" and (").append(sqlDevice).append(")");
		} else if (!sqlOrg.toString().equals("")) {
			sqlParam.append(" and (").append(sqlOrg).append(")");
		}

		// The order clause is appended last, after every filter, and stays inside the SQL that
		// countTerminals wraps.
		sqlParam.append(" order by t.CREATE_DATE desc ");

		String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();

		// The same params map binds this query and, later, the count query, so both see identical
		// filters.
		Query query = entityManager.createNativeQuery(sqlStr);
		params.forEach(query::setParameter);

		// Unwrapping to Hibernate's SQLQuery declares each column's type and maps rows onto
		// TerminalDto by alias. Once scalars are declared, only these aliases are returned, so a
		// new column needs both an alias in the select and an addScalar here.
		query.unwrap(SQLQuery.class).addScalar("resourceId", StandardBasicTypes.STRING).addScalar("specId", StandardBasicTypes.LONG)
				.addScalar("specName", StandardBasicTypes.STRING).addScalar("categoryId", StandardBasicTypes.LONG)
				.addScalar("categoryName", StandardBasicTypes.STRING).addScalar("templateSpecName", StandardBasicTypes.STRING)
				.addScalar("vendorCode", StandardBasicTypes.STRING).addScalar("vendorName", StandardBasicTypes.STRING)
				.addScalar("resourceName", StandardBasicTypes.STRING).addScalar("productKey", StandardBasicTypes.STRING)
				.addScalar("positionId", StandardBasicTypes.LONG).addScalar("imei", StandardBasicTypes.STRING)
				.addScalar("createDate", StandardBasicTypes.STRING).addScalar("createDateStr", StandardBasicTypes.STRING)
				.addScalar("resourceSecret", StandardBasicTypes.STRING).addScalar("resourceState", StandardBasicTypes.STRING)
				.addScalar("resourceStateDisplay", StandardBasicTypes.STRING).addScalar("mgmtState", StandardBasicTypes.LONG)
				.addScalar("mgmtStateDisplay", StandardBasicTypes.STRING).addScalar("resSpecType", StandardBasicTypes.LONG)
				.addScalar("resSpecTypeDisplay", StandardBasicTypes.STRING).addScalar("terminalSN", StandardBasicTypes.STRING)
				.addScalar("physicalProtocolCode", StandardBasicTypes.STRING).addScalar("longitude", StandardBasicTypes.STRING)
				.addScalar("latitude", StandardBasicTypes.STRING).addScalar("remarks", StandardBasicTypes.STRING)
				.addScalar("childResCount", StandardBasicTypes.LONG).setResultTransformer(Transformers.aliasToBean(TerminalDto.class));

		// Paging is zero-based: the offset is pageSize times pageNumber, so size 20 and page 2
		// read rows 40 to 59. The total is counted only when paging is requested.
		if (pageInfo != null) {
			query.setFirstResult(pageInfo.getPageSize() * pageInfo.getPageNumber());
			query.setMaxResults(pageInfo.getPageSize());

			pageInfo.setTotalNumber(countTerminals(sqlStr, params));
		}

		List<TerminalDto> terminalList = query.getResultList();
		// An empty result returns null rather than an empty list, so callers must test for null.
		if (terminalList == null || terminalList.size() == 0) {
			return null;
		}

		return terminalList;
	}

	@Override
	public TerminalDataPoint findTerminalDataPoint(TerminalDataPoint terminalDataPoint) {
		// Passes the request straight to terminalEventParseESService.
		return terminalEventParseESService.findTerminalDataPoint(terminalDataPoint);
	}

	@Override
	public QueryDeviceDetailRespDto findDeviceDetail(String deviceId) {
		// Lighter detail view by device id alone: identity, secret, activation time, management
		// and resource state values, serial, remarks and the position's coordinates, without the
		// characteristic and message lists of the two-argument overload.
		if (StringUtils.isEmpty(deviceId)) {
			throw new BaseException("10013", "参数不得为空!");
		}

		Terminal terminal = terminalService.findTerminalByResoureId(deviceId);
		CheckParamsUtils.isExist(terminal, "21101", "设备ID");

		ResourceSpec resourceSpec = resourceSpecService
				.findResourceSpecSimpleBySpecId(terminal.getSpecId());
		QueryDeviceDetailRespDto queryDeviceDetailRespDto = new QueryDeviceDetailRespDto();
		queryDeviceDetailRespDto.setProductId(terminal.getSpecId() + "");
		queryDeviceDetailRespDto.setProductName(resourceSpec.getSpecName());
		queryDeviceDetailRespDto.setDeviceId(terminal.getResourceId().toString());
		queryDeviceDetailRespDto.setDeviceName(terminal.getResourceName());
		queryDeviceDetailRespDto.setDeviceSecret(terminal.getResourceSecret());
		queryDeviceDetailRespDto.setActiveTime(terminal.getValidDate() == null ? null: terminal.getValidDate().toString());
		CharacteristicSpecValue charSpecValue = characteristicSpecValueService
				.acquireCharacteristicSpecValue(terminal.getMgmtState());
		queryDeviceDetailRespDto.setMgmtStatus(charSpecValue.getValue());
		queryDeviceDetailRespDto.setResStatus(terminal.getResourceStateDisplay());
		charSpecValue = characteristicSpecValueService
				.acquireCharacteristicSpecValue(terminal.getResourceState());
		queryDeviceDetailRespDto.setResStatus(charSpecValue.getValue());
		queryDeviceDetailRespDto.setTerminalSN(terminal.getTerminalSN());
		queryDeviceDetailRespDto.setRemarks(terminal.getRemarks());
		// Coordinates come from the linked position row and are set only when that row is found.
		TerminalPosition terminalPosition = terminalPositionService.findByPositionId(terminal.getPositionId());
		if (terminalPosition != null) {
			queryDeviceDetailRespDto.setLongitude(terminalPosition.getLongitude());
			queryDeviceDetailRespDto.setLatitude(terminalPosition.getLatitude());
		}
		return queryDeviceDetailRespDto;
	}

	@Override
	public DeviceDto updateDevice(DeviceDto deviceDto) {

		// Updates an existing device. The same field checks as registration run first, then the
		// product id must be an integer, and checkTerminalSN must accept the serial for this
		// product and device id, otherwise code 21103 is raised.
		checkParams(deviceDto);
		CheckParamsUtils.isInteger(deviceDto.getProductId(), "产品ID");

		Terminal terminal = new Terminal();
		terminal.setSpecId(Long.parseLong(deviceDto.getProductId()));
		terminal.setResourceId(deviceDto.getDeviceId());
		terminal.setTerminalSN(deviceDto.getTerminalSN());
		if (!terminalService.checkTerminalSN(terminal)) {
			throw new BaseException("21103", ExceptionMsgConsts.duplicateParam("设备序列号"));
		} else {

			// Name, spec, serial and remarks are always overwritten; IP and port change only when
			// an IP is given, and the position only when both coordinates are given. A device id
			// that is not found raises 21101.
			Terminal terminalOld = terminalService.findTerminalByResoureId(deviceDto.getDeviceId());
			if (terminalOld != null) {
				terminalOld.setResourceName(deviceDto.getDeviceName());
				terminalOld.setSpecId(Long.parseLong(deviceDto.getProductId()));
				terminalOld.setTerminalSN(deviceDto.getTerminalSN());
				terminalOld.setRemarks(deviceDto.getRemarks());

				if (!StringUtils.isEmpty(deviceDto.getIp())) {
					terminalOld.setIp(deviceDto.getIp());
					terminalOld.setPort(deviceDto.getPort());
				}

				// An existing position row is reused and edited in place; a device without one, or
				// whose row is gone, gets a new row, whose id is then linked.
				if (!StringUtils.isEmpty(deviceDto.getLongitude()) && !StringUtils.isEmpty(deviceDto.getLatitude())) {
					TerminalPosition position = null;
					if (terminalOld.getPositionId() != null) {
						position = terminalPositionService.findByPositionId(terminalOld.getPositionId());
					}
					if (position == null) {
						position = new TerminalPosition();
					}

					position.setLongitude(deviceDto.getLongitude());
					position.setLatitude(deviceDto.getLatitude());
					position = terminalPositionService.saveTerminalPosition(position);
					terminalOld.setPositionId(position.getPositionId());
				}
				// The database update comes first. The cache write after it is best effort, since
				// any failure there is only logged, and the update and the returned DTO stand.
				terminalService.updateTerminalViaSQL(terminalOld);

				try {
					// org.json's JSONObject(Object) reads the terminal's public getters to build
					// the cached JSON text, stored under resourceId_ followed by the resource id.
					JSONObject msg = new JSONObject(terminalOld);
					redisCacheUtil.setValueByKey("resourceId_" + terminalOld.getResourceId(), msg.toString());
				} catch (Exception e) {
					log.error("resourceId缓存异常");
				}
			} else {
				throw new BaseException("21101", ExceptionMsgConsts.paramNotExist("设备"));
			}
		}
		// The request DTO is returned as received.
		return deviceDto;
	}

	@Override
	public void saveSubscriberMessageTest(String message) {
		// Stores the raw message with the current system time as its receive time.
		SubscriberMessageTest subscriberMessageTest = new SubscriberMessageTest();
		subscriberMessageTest.setMessage(message);
		subscriberMessageTest.setReceiveTime(new Timestamp(System.currentTimeMillis()));
		subscriberMessageTestRepository.save(subscriberMessageTest);
	}

	@Override
	public List<SubscriberMessageTest> findSubscriberMessageTests() {
		// Returns every stored SubscriberMessageTest, without paging or filtering.
		return subscriberMessageTestRepository.findAll();
	}

	@Override
	public Long getSpecIdByDevice(String resourceId) {
		// Returns the spec id of the device found by resource id.
		Terminal terminal = terminalService.findTerminalSimpleByResoureId(resourceId);
		return terminal.getSpecId();
	}

	/**
	 * Counts the rows of a full query by wrapping it as a subquery, so select ... order by ...
	 * becomes select count(1) num from (select ... order by ...) t1. The same params are bound,
	 * and the limits set on the paged query do not apply here, so the result is the total across
	 * all pages.
	 */
	private Long countTerminals(String sqlStr, Map<String, Object> params) {
		StringBuilder sql = new StringBuilder("select count(1) num from (" + sqlStr + ") t1");

		Query query = entityManager.createNativeQuery(sql.toString());
		params.forEach(query::setParameter);

		query.unwrap(SQLQuery.class).addScalar("num", StandardBasicTypes.LONG);

		return (Long) query.getSingleResult();
	}

	private String convertApiName(String apiName) {
		switch (apiName) {
		case "uploadInfo":
			return "上行数据";
		case "uploadAlarm":
			return "上行告警";
		case "uploadFault":
			return "上行故障";
		case "online-offline":
			return "在线离线";
		default:
			throw new BaseException("非法数据!");
		}
	}

	private Long count(String sqlStr) {
		StringBuilder sql = new StringBuilder("select count(1) num from (" + sqlStr + ") t1");

		Query query = entityManager.createNativeQuery(sql.toString());

		query.unwrap(SQLQuery.class).addScalar("num", StandardBasicTypes.LONG);

		return (Long) query.getSingleResult();
	}
}
