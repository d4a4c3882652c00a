/*
 * Holds one shared Long constant, the default application type key.
 */
package com.ai.bss.terminal.northinterface.constant;

public class TerminalNorthInterfaceConsts {
    //iot的应用类型主键
    public static final Long DEFAULT_IOTAPPTYPE=1L;
}
