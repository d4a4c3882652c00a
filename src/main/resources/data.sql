-- characteristics of the platform's reference values
INSERT IGNORE INTO rb_cha_spec (CHA_SPEC_ID, NAME, CODE, VALUE_TYPE) VALUES
    (7010080, '设备状态', 'RES_STATE', '06'),
    (7010090, '管理状态', 'MGMT_STATE', '06'),
    (7010100, '物理协议', 'PHYSICAL_PROTOCOL', '06');

INSERT IGNORE INTO rb_cha_spec_val (CHA_SPEC_VAL_ID, CHA_SPEC_ID, CODE, VALUE, DISPLAY_VALUE) VALUES
    (701008001, 7010080, 'ONLINE', '在线', '在线'),
    (701008002, 7010080, 'OFFLINE', '离线', '离线'),
    (701009001, 7010090, 'INACTIVE', '未激活', '未激活'),
    (701009002, 7010090, 'ACTIVE', '已激活', '已激活'),
    (701009003, 7010090, 'DISABLED', '已停用', '已停用'),
    (701010001, 7010100, 'MQTT', 'MQTT', 'MQTT'),
    (701010002, 7010100, 'LWM2M', 'LWM2M', 'LwM2M'),
    (701010003, 7010100, 'HTTP', 'HTTP', 'HTTP');
