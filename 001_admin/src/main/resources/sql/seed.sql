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

-- 003：数据表单与评分
