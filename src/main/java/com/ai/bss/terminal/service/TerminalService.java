/*
 * Device (Terminal) operations: lookup by resource id or IMEI, creation with a generated id and
 * secret, single and batch deletion, uniqueness checks for IMEI and serial number, and filtered
 * listing with or without paging.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;

import java.util.List;

public interface TerminalService {
    /**
     * 按设备ID查询设备（含特征值），不存在时返回null
     */
    Terminal findTerminalByResoureId(String resourceId);

    /**
     * 按设备ID查询设备，不存在时返回null
     */
    Terminal findTerminalSimpleByResoureId(String resourceId);

    /**
     * 按imei查询设备，不存在时返回null
     */
    Terminal findTerminalByImei(String imei);

    /**
     * 新增设备：设备ID不能已被使用；设置创建时间、初始状态，没有密钥时生成密钥
     */
    Terminal addTerminal(Terminal terminal);

    /**
     * Deletes one device by resource id after checking that it exists.
     */
    void deleteTerminal(String resourceId);

    /**
     * Deletes those of the given ids that are stored; unknown ids are skipped without error.
     */
    void deleteBatchTerminal(List<String> resourceIds);

    /**
     * 生成新的设备ID与密钥
     */
    ResourceSecret findResourceSecret();

    /**
     * 校验IMEI：1 不是15-17位数字，2 已被其他设备使用，0 通过
     */
    int checkIMEI(Terminal terminal);

    /**
     * 校验序列号：同一产品的其他设备已使用时返回false
     */
    boolean checkTerminalSN(Terminal terminal);

    /**
     * 按产品和设备ID列表查询设备
     */
    List<Terminal> findTerminal(TerminalDto terminalDto);

    /**
     * 按产品和设备ID列表分页查询设备，总数填入pageInfo
     */
    List<Terminal> findTerminal(TerminalDto terminalDto, PageInfo pageInfo);

    /**
     * Stamps the done date with the current time and then saves the whole entity.
     */
    void updateTerminalViaSQL(Terminal terminal);
}
