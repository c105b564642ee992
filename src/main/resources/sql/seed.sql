-- 启动所需的基础数据
SET NAMES utf8mb4;

-- 系统：角色、账号、律所、字典、活动类别与活动
INSERT IGNORE INTO t_department (department_id, department_name, credit_code) VALUES (1, '示例律师事务所', '31110000MD0000001X');
INSERT IGNORE INTO t_role (role_id, role_name, role_code) VALUES
    (1, '管理员', 'admin'), (2, '律协', 'ceo'), (3, '律所主任', 'cto'), (4, '律所管理人员', 'staff'), (5, '律师', 'user');
INSERT IGNORE INTO t_role_data_scope (role_id, view_type) VALUES (3, 1), (4, 1), (5, 0);
INSERT IGNORE INTO t_role_permission (role_id, permission) VALUES
    (1, '*'), (2, '*'),
    (3, 'cost:*'), (3, 'ncost:*'), (3, 'cwbb:*'), (3, 'ncwbb:*'), (3, 'order:*'), (3, 'nsorder:*'), (3, 'ddb:*'), (3, 'srd:*'), (3, 'industry:*'), (3, 'penaltyApply:*'),
    (4, 'cost:*'), (4, 'ncost:*'), (4, 'cwbb:*'), (4, 'ncwbb:*'), (4, 'order:*'), (4, 'nsorder:*'), (4, 'ddb:*'), (4, 'srd:*'), (4, 'industry:*'), (4, 'penaltyApply:*'),
    (5, 'penaltyApply:*');
INSERT IGNORE INTO t_employee (employee_id, login_name, login_pwd, actual_name, department_id, certificate_number, cost_visible_flag) VALUES
    (1, 'admin', '8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92', '管理员', 1, NULL, 1),
    (2, 'association', '8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92', '律协审核员', 1, NULL, 1),
    (3, 'director', '8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92', '张主任', 1, '11101200010000001', 1),
    (4, 'staff', '8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92', '李管理', 1, NULL, 1),
    (5, 'lawyer', '8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92', '王律师', 1, '11101200010000002', 0);
INSERT IGNORE INTO t_role_employee (role_id, employee_id) VALUES (1, 1), (2, 2), (3, 3), (4, 4), (5, 5);
INSERT IGNORE INTO t_position (position_id, position_name) VALUES (1, '合伙人'), (2, '专职律师');
INSERT IGNORE INTO t_dict (dict_id, dict_code, dict_name, remark) VALUES (1, 'FILECOST', '每小时服务费用', '500'), (2, 'QUARTER', '季度', NULL);
INSERT IGNORE INTO t_dict_data (dict_id, data_value, data_label) VALUES (2, '1', '第一季度'), (2, '2', '第二季度'), (2, '3', '第三季度'), (2, '4', '第四季度');
INSERT IGNORE INTO t_category (category_id, category_name) VALUES (1, '法律援助'), (2, '普法宣传'), (3, '公益法律咨询');
INSERT IGNORE INTO t_goods (goods_id, category_id, goods_name) VALUES
    (1, 1, '法律援助案件代理'), (2, 1, '值班律师'), (3, 2, '普法讲座'), (4, 3, '社区法律咨询');

-- xmf：行业与指标
INSERT IGNORE INTO x_z_attia (industry_id, industry_name, industry_level) VALUES
    (1, '制造业', 1),
    (2, '计算机、通信和其他电子设备制造业', 2),
    (3, '通用设备制造业', 2),
    (4, '信息传输、软件和信息技术服务业', 1),
    (5, '软件和信息技术服务业', 2);
INSERT IGNORE INTO x_z_attia_target (industry_id, target_name, target_pj, target_zg) VALUES
    (1, '净资产增长率(%)', 8.5, 20.1), (1, '收入增长率(%)', 10.2, 25.3), (1, '净利增长率(%)', 6.8, 22.4), (1, '总资产周转率(次)', 0.8, 1.5), (1, '营业利润率(%)', 7.5, 15.2),
    (1, '净资产收益率(%)', 9.6, 18.7), (1, '速动比率', 1.1, 1.9), (1, '自有资本比率(%)', 45.0, 65.0), (1, '应收账款周转率(次)', 5.2, 10.5), (1, '存货周转率(次)', 4.6, 9.8),
    (2, '净资产增长率(%)', 9.35, 22.11), (2, '收入增长率(%)', 11.22, 27.83), (2, '净利增长率(%)', 7.48, 24.64), (2, '总资产周转率(次)', 0.88, 1.65), (2, '营业利润率(%)', 8.25, 16.72),
    (2, '净资产收益率(%)', 10.56, 20.57), (2, '速动比率', 1.21, 2.09), (2, '自有资本比率(%)', 49.5, 71.5), (2, '应收账款周转率(次)', 5.72, 11.55), (2, '存货周转率(次)', 5.06, 10.78),
    (3, '净资产增长率(%)', 7.65, 18.09), (3, '收入增长率(%)', 9.18, 22.77), (3, '净利增长率(%)', 6.12, 20.16), (3, '总资产周转率(次)', 0.72, 1.35), (3, '营业利润率(%)', 6.75, 13.68),
    (3, '净资产收益率(%)', 8.64, 16.83), (3, '速动比率', 0.99, 1.71), (3, '自有资本比率(%)', 40.5, 58.5), (3, '应收账款周转率(次)', 4.68, 9.45), (3, '存货周转率(次)', 4.14, 8.82),
    (4, '净资产增长率(%)', 10.2, 24.12), (4, '收入增长率(%)', 12.24, 30.36), (4, '净利增长率(%)', 8.16, 26.88), (4, '总资产周转率(次)', 0.96, 1.8), (4, '营业利润率(%)', 9.0, 18.24),
    (4, '净资产收益率(%)', 11.52, 22.44), (4, '速动比率', 1.32, 2.28), (4, '自有资本比率(%)', 54.0, 78.0), (4, '应收账款周转率(次)', 6.24, 12.6), (4, '存货周转率(次)', 5.52, 11.76),
    (5, '净资产增长率(%)', 11.05, 26.13), (5, '收入增长率(%)', 13.26, 32.89), (5, '净利增长率(%)', 8.84, 29.12), (5, '总资产周转率(次)', 1.04, 1.95), (5, '营业利润率(%)', 9.75, 19.76),
    (5, '净资产收益率(%)', 12.48, 24.31), (5, '速动比率', 1.43, 2.47), (5, '自有资本比率(%)', 58.5, 84.5), (5, '应收账款周转率(次)', 6.76, 13.65), (5, '存货周转率(次)', 5.98, 12.74);

-- 处分记录、无处分证明、承诺书：两份承诺书（正文是通知）
INSERT IGNORE INTO t_notice (notice_id, title, content) VALUES
    (101, '律师执业承诺书', '本人承诺：恪守律师职业道德和执业纪律，依法诚信执业，自觉接受律师协会的行业管理和监督。'),
    (102, '律师事务所承诺书', '本所承诺：依法规范管理，督促本所律师诚信执业，自觉接受律师协会的行业管理和监督。');
INSERT IGNORE INTO t_letter_book (notice_id, book_type) VALUES (101, 'PERSONAL'), (102, 'FIRM');
