/*
 * Sends a command to online meters through a push server. sendCommand validates the request and
 * uses getOnLineResource to query terminals that are in the online state and match the given spec
 * id, meter number or meter list. sendOneCommand wraps the command in JSON and Base64-encodes it
 * for each terminal. sendMessageToDmpServer looks up the client's push server in Redis and posts
 * the message there, retrying up to three times. The per-terminal results are tallied into one
 * success and failure message.
 */
package com.ai.bss.terminal.northinterface.service.impl;

import com.ai.bss.infrastructure.util.DateUtils;
import com.ai.bss.terminal.command.utils.MyStringRedisSerializer;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.northinterface.service.TerminalNorthCommandService;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.ipu.common.http.UnirestUtil;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class TerminalNorthCommandServiceImpl implements TerminalNorthCommandService {

    private static final Logger log = LoggerFactory.getLogger(TerminalNorthCommandServiceImpl.class);

    @Autowired
    private TerminalRepository terminalRepository;

    @Value("${dmpmgmt.service.url:Empty}")
    private String dmpMgmtServiceUrl;

    /**
     * getOnLineResource requires every matched terminal to have this resource state value.
     */
    public static final Long TERMINAL_ONLINE = 701008001L;
    /**
     * 推送的执行结果
     */
    public static final String X_RESULTINFO = "X_RESULTINFO";
    /**
     * 返回的编码
     */
    public static final String X_RESULTCODE = "X_RESULTCODE";

    /**
     * In this class it is used only through getIpuValueByKey and setIpuValueByKey, which set
     * string serializers on it before each read or write.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public String sendCommand(Map<String, Object> requestMap){
        // Validation failures return a message string instead of throwing, so callers get errors
        // and results through the same return type.
        if (requestMap == null || requestMap.size() == 0) {
            return "指令内容不能为空";
        }
        // A missing commandType yields null and fails the check below.
        Integer commandType = TypeUtils.castToInt(requestMap.get("commandType"));
        String commandData = TypeUtils.castToString(requestMap.get("commandData"));
        if (commandType == null || StringUtils.isEmpty(commandData)){
            return "指令内容不能为空";
        }

        // At least one selector is required, and any that are given are combined with AND. For
        // example, manufacturerid 5 with meternum A1 matches terminal A1 only if its spec id is 5.
        Long manufacturerid = TypeUtils.castToLong(requestMap.get("manufacturerid"));
        String meternum = TypeUtils.castToString(requestMap.get("meternum"));
        // meternumList must be a List of strings, and any other type fails this cast.
        List<String> meternumList = (List<String>)requestMap.get("meternumList");
        if (manufacturerid == null && StringUtils.isEmpty(meternum) && CollectionUtils.isEmpty(meternumList)) {
            return "未指定下发指令的电表";
        }

        List<Terminal> terminalList = getOnLineResource(manufacturerid, meternum, meternumList);
        if (CollectionUtils.isEmpty(terminalList)) {
            return "没有在线的电表";
        }
        int success = 0;
        int failure = 0;
        // Each terminal is sent independently, so one failure does not stop the rest. For example,
        // three terminals with one failure give 成功2条，失败1条.
        for (Terminal terminal : terminalList){
            int result = sendOneCommand(terminal.getResourceId(), commandType, commandData);
            if (result == 1){
                success ++;
            } else {
                failure ++;
            }
        }
        return "成功"+success+"条，失败"+failure+"条";
    }

    /**
     * Builds a JPA Specification that ANDs the online-state condition with whichever filters are
     * present. manufacturerid arrives here as specId and meternum as resourceId.
     */
    private List<Terminal> getOnLineResource(Long specId, String resourceId, List<String> resourceIdList){
        Specification<Terminal> specification = new Specification<Terminal>() {
            @Override
            public Predicate toPredicate(Root<Terminal> root, CriteriaQuery<?> query,
                CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                list.add(criteriaBuilder.equal(root.get("resourceState"),
                    TERMINAL_ONLINE));
                if (specId != null) {
                    list.add(criteriaBuilder.equal(root.get("specId"), specId));
                }
                if (StringUtils.isNotEmpty(resourceId)) {
                    list.add(criteriaBuilder.equal(root.get("resourceId"), resourceId));
                }
                if (CollectionUtils.isNotEmpty(resourceIdList)) {
                    // The list becomes an IN clause on resourceId, so together with a single
                    // resourceId the result is their intersection.
                    CriteriaBuilder.In in = criteriaBuilder.in(root.get("resourceId"));
                    for (String resourceId : resourceIdList) {
                        in.value(resourceId);
                    }
                    list.add(in);
                }
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return terminalRepository.findAll(specification);
    }

    /**
     * Returns 1 only when the push reply is non-empty and its X_RESULTCODE is not "-1". Any
     * exception, including an encoding error, returns 0.
     */
    private int sendOneCommand(String clientId, Integer commandType, String commandData){
        try {
            JSONObject dataJson = new JSONObject();
            // 客户端电表ID
            dataJson.put("meternum", clientId);
            dataJson.put("servercommand", commandType);
            dataJson.put("serverdata", commandData);

            String dataString = dataJson.toString();
            log.debug("加密前的下发指令: " + dataString);

            // 把服务端的下发指令进行编码
            byte[] encodeBytes = Base64.encodeBase64(dataString.getBytes("UTF-8"));
            // Base64编码后的下发指令
            String msg = new String(encodeBytes);
            log.debug("加密后的下发指令: " + msg);

            // The topic is built per client, so client A1 gives mqtt-subscription-A1qos1.
            String topic = "mqtt-subscription-" +clientId+"qos1";
            log.debug("下发指令的topic: "+topic);
            String retStr = sendMessageToDmpServer(clientId,topic, msg);

            log.debug("下发指令到设备END........ \n" + retStr);
            if (StringUtils.isNotEmpty(retStr)) {
                final JSONObject returnJson = JSONObject.parseObject(retStr);
                if ("-1".equals(returnJson.get(X_RESULTCODE))) {
                    return 0;
                }
                return 1;
            }
            return 0;
        }catch (Exception e){
            log.error(e.getMessage());
            return 0;
        }
    }

    /**
     * A null key returns null without reading Redis.
     */
    public String getIpuValueByKey(String key) {
        MyStringRedisSerializer stringSerializer = new MyStringRedisSerializer();
        redisTemplate.setValueSerializer(stringSerializer);
        redisTemplate.setStringSerializer(stringSerializer);
        redisTemplate.setHashValueSerializer(stringSerializer);
        return key == null ? null : (String) redisTemplate.opsForValue().get(key);
    }

    /**
     * Writes with the same string serializers as getIpuValueByKey so that stored values read back
     * as strings.
     */
    public void setIpuValueByKey(String key, String value) {
        MyStringRedisSerializer stringSerializer = new MyStringRedisSerializer();
        redisTemplate.setValueSerializer(stringSerializer);
        redisTemplate.setStringSerializer(stringSerializer);
        redisTemplate.setHashValueSerializer(stringSerializer);
        redisTemplate.opsForValue().set(key, value);
    }

    /**
     * 发送消息
     * @param clientId
     * @param topic
     * @param msg
     * @return
     */
    private String sendMessageToDmpServer(String clientId,String topic, String msg) {
        log.debug("sendMessageToDmpServer：======================{}",msg);
        // Failures are reported inside the returned JSON rather than thrown, as X_RESULTCODE "-1"
        // with an X_RESULTINFO message.
        final JSONObject returnJson = new JSONObject();
        String dmpServer = "";
        String resultStr = "";
        // 获取在线用户
        String checkRedisKey = "mqttclient:check:" + clientId;
        log.debug("mqttclient.redis.key==================================" + checkRedisKey);

        try {
            // A missing entry for mqttclient:check:<clientId> means the client has no known
            // connection, so no push is attempted. Otherwise the entry's value becomes the host
            // part of the push URL.
            if (this.getIpuValueByKey(checkRedisKey) == null) {
                resultStr = "客户端client_id[" + clientId+ "]连接信息不存在";
                log.error(resultStr);
                returnJson.put(X_RESULTINFO, resultStr);
                returnJson.put(X_RESULTCODE, "-1");
                return returnJson.toJSONString();
            } else {
                dmpServer = this.getIpuValueByKey(checkRedisKey);
                log.debug("获取到客户端client_id[" + clientId + "]连接信息["+dmpServer+"]");
            }
        } catch (Exception e) {
            resultStr = "客户端client_id[" + clientId+ "]连接信息不存在";
            log.error(resultStr + e.getMessage());
            returnJson.put(X_RESULTINFO, resultStr);
            returnJson.put(X_RESULTCODE, "-1");
            return returnJson.toJSONString();
        }

        boolean callError = false;
        log.debug("客户端【" + clientId + "】发送消息请求msg=" + msg);
        String dmpMgmtServiceUrl = "http://"+dmpServer+"/push/mobiledata";
        final Map<String,Object> postParam = new HashMap<String, Object>();
        postParam.put("action","NotifyById");
        IData data = new DataMap();
        data.put("msg", msg);
        data.put("client_id",clientId);
        data.put("topic",topic);
        data.put("data_type","0");
        // 避免重复，加入ts
        data.put("serial_number", clientId + ""+ DateUtils.getMillis(new Date()));
        data.put("qos_level", "AT_MOST_ONCE");
        Random r = new Random();
        // nextInt(6535) returns 0 to 6534, so message_id ranges from 1 to 6535 inclusive.
        int randNumber = r.nextInt(6535) + 1;
        data.put("message_id", randNumber);
        // The data map is sent in its string form under a single data parameter, alongside action
        // NotifyById.
        postParam.put("data",data.toString());


        // Makes up to three attempts, and only UnirestException triggers a retry. The first call
        // that returns normally stops the loop. Any other exception propagates to sendOneCommand,
        // which counts it as a failure.
        int i=0;
        while (i++<3){
            try {
                log.error("send message =================\n" + dmpMgmtServiceUrl+"\n"+JSONObject.toJSONString(postParam));
                UnirestUtil.requestByPost(dmpMgmtServiceUrl,postParam);
                callError = false;
                break;
            } catch (UnirestException e) {
                log.error("推送信息失败[" + clientId+","+ dmpServer + "]", e);
                callError = true;
            }
        }

        // callError reflects only the last attempt, so a success after an earlier failure still
        // reports code 0.
        if (callError) {
            // 推送消息错误
            log.error("推送信息失败[" + clientId + "]");
            resultStr = "客户端:"+clientId+"实时推送失败。";
            returnJson.put(X_RESULTCODE, "-1");
        }else {
            resultStr = "推送消息给指定人的任务成功。";
            returnJson.put(X_RESULTCODE, "0");
        }
        returnJson.put(X_RESULTINFO, resultStr);
        log.error("客户端【" + clientId + "," + dmpServer + "】发送消息完成，result=" + resultStr);
        return returnJson.toJSONString();
    }
}
