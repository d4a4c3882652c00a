/*
 * JPA entity for a device in res_terminal, keyed by an assigned String id. Two read-only display
 * texts are filled by SQL subqueries on load. The TerminalCha rows sharing the device's
 * RESOURCE_ID are fetched eagerly with it.
 */
package com.ai.bss.terminal.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

import lombok.Data;

/**
 * 设备
 */
@Data
@Entity
@Table(name = "res_terminal")
public class Terminal {

    @Id
    private String resourceId;

    private String resourceName;

    private String resourceSecret;

    private Long specId;

    private String imei;

    /**
     * Explicit column names are given where the field name would not map to the column.
     */
    @Column(name = "TERMINAL_SN")
    private String terminalSN;

    private String remarks;

    @Column(name = "CUST_ID")
    private Long customerId;

    private Long positionId;

    private Long mgmtState;

    @Column(name = "RES_STATE")
    private Long resourceState;

    private Long iotAppTypeId;

    private String ip;

    private String port;

    private Timestamp createDate;

    private Timestamp doneDate;

    private Timestamp validDate;

    /**
     * Computed on load and never written. It is null when no value row matches the state id.
     */
    @Formula("(select v.DISPLAY_VALUE from rb_cha_spec_val v where v.CHA_SPEC_VAL_ID = RES_STATE)")
    private String resourceStateDisplay;

    @Formula("(select v.DISPLAY_VALUE from rb_cha_spec_val v where v.CHA_SPEC_VAL_ID = MGMT_STATE)")
    private String mgmtStateDisplay;

    /**
     * Eager fetching loads the characteristics with every Terminal. insertable and updatable set
     * to false keep saves of the device from writing RESOURCE_ID through this mapping, and the
     * initial empty list keeps the field non-null on new objects.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "RESOURCE_ID", insertable = false, updatable = false)
    private List<TerminalCha> terminalChaList = new ArrayList<>();
}
