/*
 * Constants for the customer id and the initial state ids assigned to new devices.
 */
package com.ai.bss.terminal.constant;

public class TerminalConsts {
    //设备所属客户
    public static final Long custId = 1L;
    //离线：新设备的初始状态
    public static final Long TERMINAL_OFFLINE = 701008002L;
    //未激活：新设备的初始管理状态
    public static final Long MGMT_STATE_INACTIVE = 701009001L;
}
