DELETE FROM res_terminal_cha;
DELETE FROM res_terminal_rela;
DELETE FROM res_terminal;
DELETE FROM res_position;
DELETE FROM terminal_event;
DELETE FROM terminal_data_point;
DELETE FROM terminal_command;
DELETE FROM api_subscriber;
DELETE FROM subscriber_message_test;
DELETE FROM iot_software_apk;
DELETE FROM software_update_record;
DELETE FROM res_resource_spec_category;
DELETE FROM cb_spec;
DELETE FROM res_resource_spec;
DELETE FROM cb_spec_cha_use;
DELETE FROM terminal_message_spec;
DELETE FROM rb_cha_spec WHERE CHA_SPEC_ID IN (80001, 80002);
DELETE FROM rb_cha_spec_val WHERE CHA_SPEC_ID = 80002;

INSERT INTO res_resource_spec_category VALUES (10, '传感器', NULL), (11, '温湿度', 10), (12, '气体', 10), (20, '表计', NULL);
INSERT INTO cb_spec VALUES (1001, '温湿度传感器'), (1002, '智能水表');
INSERT INTO res_resource_spec (SPEC_ID, PRODUCT_KEY, CATEGORY_ID, VENDOR_CODE, VENDOR_NAME, PHYSICAL_PROTOCOL) VALUES
    (1001, 'pk1001', 11, 'V1', '厂商一', 701010001), (1002, 'pk1002', 20, 'V2', '厂商二', 701010002);
INSERT INTO rb_cha_spec (CHA_SPEC_ID, NAME, CODE, UNIT_NAME, VALUE_TYPE, VALUE_FROM, VALUE_TO) VALUES
    (80001, '温度', 'temperature', '℃', '02', '-40', '80'), (80002, '工作模式', 'mode', NULL, '06', NULL, NULL);
INSERT INTO rb_cha_spec_val VALUES (800021, 80002, 'AUTO', '1', '自动'), (800022, 80002, 'MANUAL', '2', '手动');
INSERT INTO cb_spec_cha_use VALUES (1, 1001, 80001), (2, 1001, 80002);
INSERT INTO terminal_message_spec VALUES (5001, '上行数据', 'uploadInfo', 'MESSAGE_TYPE_UP', 1001),
    (5002, '上行告警', 'uploadAlarm', 'MESSAGE_TYPE_UP', 1001), (5003, '上行故障', 'uploadFault', 'MESSAGE_TYPE_UP', 1001),
    (5004, '设置参数', 'setParam', 'MESSAGE_TYPE_DOWN', 1001);
