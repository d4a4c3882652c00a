/*
 * Holds the message-type ids that the event query endpoints write into a request to restrict
 * results to info, alarm, fault or status events.
 */
package com.ai.bss.terminal.northinterface.constant;

public class TerminalNorthEventConsts {

    //信息
    public static final String MESSAGETYPE_INFO="57700000031";
    //告警
    public static final String MESSAGETYPE_ALARM="57700000032";
    //故障
    public static final String MESSAGETYPE_FAULT="57700000033";
    //状态
    public static final String MESSAGETYPE_STATUS = "57700000554";

}
