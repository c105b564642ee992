-- 表结构：001_admin
SET NAMES utf8mb4;

-- 系统：账号、律所、角色、字典、消息

-- 律所年度经营报表
CREATE TABLE IF NOT EXISTS t_firm_reports (
    id                          INT AUTO_INCREMENT PRIMARY KEY,
    firm_id                     INT            NULL COMMENT '所属事务所（部门id）',
    user_id                     BIGINT         NULL COMMENT '填报人',
    declare_year                INT            NULL COMMENT '填报年度',
    declare_quarter             VARCHAR(8)     NULL COMMENT '填报季度（字典 QUARTER）',
    declare_month               INT            NULL COMMENT '填报月份',
    revenue                     DECIMAL(18, 2) NULL COMMENT '收入（万元）',
    total_cost                  DECIMAL(18, 2) NULL COMMENT '成本总和（万元）',
    public_welfare_cost         DECIMAL(18, 2) NULL COMMENT '公益或减免成本（万元）',
    cost_income_ratio           DECIMAL(10, 2) NULL COMMENT '收入成本比',
    actual_public_welfare_cost  DECIMAL(18, 2) NULL COMMENT '实际公益或减免成本（万元）',
    actual_cost_income_ratio    DECIMAL(10, 2) NULL COMMENT '实际收入成本比',
    approval_status             INT            NULL COMMENT '填报状态：0未提交 3已提交 4已驳回',
    submission_time             DATETIME       NULL COMMENT '审核时间',
    approver_id                 INT            NULL COMMENT '审核人',
    del_flag                    INT            NOT NULL DEFAULT 0 COMMENT '删除状态',
    create_time                 DATETIME       NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time                 DATETIME       NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_firm_year_quarter (firm_id, declare_year, declare_quarter)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '律所年度经营报表';

-- 处分记录、无处分证明、承诺书

-- 公益服务申请
CREATE TABLE IF NOT EXISTS t_service_applications (
    application_id BIGINT NOT NULL AUTO_INCREMENT COMMENT '申报ID',
    user_id BIGINT NULL COMMENT '申报律师',
    firm_id BIGINT NULL COMMENT '律所（部门ID）',
    service_start DATETIME NULL COMMENT '服务开始时间',
    service_end DATETIME NULL COMMENT '服务结束时间',
    service_duration DOUBLE NULL COMMENT '服务时长（小时）',
    beneficiary_count INT NULL COMMENT '受益人数',
    organizer_name VARCHAR(200) NULL COMMENT '主办单位',
    organizer_contact VARCHAR(100) NULL COMMENT '主办单位联系人',
    organizer_phone VARCHAR(50) NULL COMMENT '联系电话',
    service_content TEXT NULL COMMENT '服务内容',
    workload_score DECIMAL(10, 2) NULL COMMENT '工作量得分',
    firm_audit_status INT NOT NULL DEFAULT 0 COMMENT '律所审核状态：0-未提交，1-审核中，2-通过，3-拒绝',
    firm_audit_opinion VARCHAR(500) NULL,
    firm_audit_user BIGINT NULL,
    firm_audit_time DATETIME NULL,
    association_audit_status INT NULL COMMENT '协会审核状态：1-审核中，2-通过，3-拒绝',
    association_audit_opinion VARCHAR(500) NULL,
    association_audit_user BIGINT NULL,
    association_audit_time DATETIME NULL,
    record_no VARCHAR(100) NULL COMMENT '备案编号',
    record_status INT NULL,
    report_time DATETIME NULL COMMENT '提交时间',
    record_time DATETIME NULL,
    update_time DATETIME NULL,
    create_time DATETIME NULL,
    deleted_flag INT NOT NULL DEFAULT 0,
    certificate_number VARCHAR(100) NULL COMMENT '执业证号',
    activity_category_id BIGINT NULL COMMENT '活动类别（t_category）',
    activity_name_id BIGINT NULL COMMENT '活动（t_goods）',
    attachment_ids VARCHAR(500) NULL,
    position_id BIGINT NULL,
    PRIMARY KEY (application_id),
    KEY idx_sa_firm (firm_id),
    KEY idx_sa_user (user_id),
    KEY idx_sa_record_no (record_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '公益服务申请';

-- 活动的计费方式（服务申请的成本计算读取）：TIME 按活动固定时长，AMOUT 按活动金额，DICT 按申报的服务时长
ALTER TABLE t_goods
    ADD COLUMN IF NOT EXISTS service_type VARCHAR(10) NOT NULL DEFAULT 'DICT' COMMENT '计费方式：TIME、AMOUT、DICT',
    ADD COLUMN IF NOT EXISTS activity_price VARCHAR(50) NULL COMMENT 'TIME：固定小时数，AMOUT：金额（元）';
