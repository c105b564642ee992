-- 表结构：001_admin
SET NAMES utf8mb4;

-- 系统：账号、律所、角色、字典、消息
CREATE TABLE IF NOT EXISTS t_department (
    department_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    department_name VARCHAR(100) NOT NULL COMMENT '律所名称',
    credit_code VARCHAR(50) COMMENT '统一社会信用代码'
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '部门（律所）';

CREATE TABLE IF NOT EXISTS t_employee (
    employee_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    login_name VARCHAR(50) NOT NULL UNIQUE,
    login_pwd VARCHAR(100) NOT NULL COMMENT 'SHA-256',
    actual_name VARCHAR(50) NOT NULL,
    department_id BIGINT COMMENT '所属律所',
    certificate_number VARCHAR(50) COMMENT '执业证号',
    cost_report_view_only TINYINT(1) NOT NULL DEFAULT 0,
    cost_visible_flag TINYINT(1) NOT NULL DEFAULT 0,
    disabled_flag TINYINT(1) NOT NULL DEFAULT 0,
    deleted_flag TINYINT(1) NOT NULL DEFAULT 0,
    last_login_time DATETIME
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '员工';

CREATE TABLE IF NOT EXISTS t_role (
    role_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    role_name VARCHAR(50) NOT NULL,
    role_code VARCHAR(50) NOT NULL UNIQUE COMMENT 'UserTypeEnum 的 desc'
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '角色';

CREATE TABLE IF NOT EXISTS t_role_employee (
    role_id BIGINT NOT NULL,
    employee_id BIGINT NOT NULL,
    PRIMARY KEY (employee_id, role_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '员工的角色';

CREATE TABLE IF NOT EXISTS t_role_permission (
    role_id BIGINT NOT NULL,
    permission VARCHAR(100) NOT NULL COMMENT '权限码，可用 * 通配',
    PRIMARY KEY (role_id, permission)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '角色的权限';

CREATE TABLE IF NOT EXISTS t_role_data_scope (
    role_id BIGINT PRIMARY KEY,
    view_type INT NOT NULL COMMENT '0 本人，1 本部门'
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '角色的数据范围';

CREATE TABLE IF NOT EXISTS t_position (
    position_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    position_name VARCHAR(50) NOT NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '职务';

CREATE TABLE IF NOT EXISTS t_public_user (
    user_id INT PRIMARY KEY AUTO_INCREMENT,
    login_name VARCHAR(50) NOT NULL UNIQUE,
    user_name VARCHAR(50),
    login_phone VARCHAR(20) UNIQUE,
    login_password VARCHAR(100) NOT NULL COMMENT 'SHA-256',
    create_time DATETIME,
    active_time VARCHAR(50) COMMENT '账号有效时间',
    blocking_time DATETIME COMMENT '账号到期时间',
    user_status INT NOT NULL DEFAULT 1 COMMENT '1 正常，0 停用',
    bind_status INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT 'C端用户账户';

CREATE TABLE IF NOT EXISTS t_dict (
    dict_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    dict_code VARCHAR(50) NOT NULL UNIQUE,
    dict_name VARCHAR(50) NOT NULL,
    remark VARCHAR(255)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '字典';

CREATE TABLE IF NOT EXISTS t_dict_data (
    dict_data_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    dict_id BIGINT NOT NULL,
    data_value VARCHAR(50) NOT NULL,
    data_label VARCHAR(50) NOT NULL,
    UNIQUE KEY uk_dict_value (dict_id, data_value)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '字典项';

CREATE TABLE IF NOT EXISTS t_message (
    message_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    message_type INT,
    receiver_user_type INT,
    receiver_user_id BIGINT,
    title VARCHAR(200),
    content TEXT,
    data_id BIGINT,
    read_flag TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '站内消息';

CREATE TABLE IF NOT EXISTS t_category (
    category_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    category_name VARCHAR(100) NOT NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '活动类别';

CREATE TABLE IF NOT EXISTS t_goods (
    goods_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    category_id BIGINT NOT NULL,
    goods_name VARCHAR(100) NOT NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '活动';

CREATE TABLE IF NOT EXISTS t_notice (
    notice_id BIGINT PRIMARY KEY AUTO_INCREMENT,
    title VARCHAR(200),
    content TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '通知公告';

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
CREATE TABLE IF NOT EXISTS t_penalty_lawyer (
    id               INT AUTO_INCREMENT PRIMARY KEY,
    lawyer_name      VARCHAR(50)  NULL COMMENT '律师姓名，空为对律所的处分',
    license_no       VARCHAR(50)  NULL COMMENT '执业证号',
    department_name  VARCHAR(100) NULL COMMENT '律所名称',
    penalty_content  VARCHAR(500) NULL COMMENT '处分内容',
    penalty_date     DATE         NULL COMMENT '处分日期',
    create_time      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_license_no (license_no),
    KEY idx_department_name (department_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '处罚人（处分记录）';

CREATE TABLE IF NOT EXISTS t_penalty_apply (
    id             BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id        BIGINT       NULL COMMENT '申请人',
    department_id  BIGINT       NULL COMMENT '申请人所属律所',
    use_purpose    VARCHAR(200) NULL COMMENT '申请人用途',
    type           VARCHAR(20)  NULL COMMENT '类型（角色编码）',
    apply_type     VARCHAR(20)  NULL COMMENT 'PERSONAL 个人证明，FIRM 律所证明',
    status         INT          NULL COMMENT '律所审核状态（ReviewEnum）',
    audit_status   INT          NULL COMMENT '律协审核状态（ReviewEnum）',
    apply_date     DATETIME     NULL COMMENT '申请时间',
    deleted_flag   TINYINT(1)   NOT NULL DEFAULT 0,
    create_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_user_id (user_id),
    KEY idx_department_id (department_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '无处罚证明申请';

CREATE TABLE IF NOT EXISTS t_letter_book (
    notice_id  BIGINT      PRIMARY KEY COMMENT '承诺书正文（t_notice）',
    book_type  VARCHAR(20) NOT NULL COMMENT 'PERSONAL 律师承诺书，FIRM 律所承诺书'
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '承诺书';

CREATE TABLE IF NOT EXISTS t_letter (
    letter_id      BIGINT AUTO_INCREMENT PRIMARY KEY,
    notice_id      BIGINT      NOT NULL COMMENT '所签承诺书',
    book_type      VARCHAR(20) NOT NULL COMMENT 'PERSONAL / FIRM',
    user_id        BIGINT      NOT NULL COMMENT '签署人',
    department_id  BIGINT      NULL COMMENT '签署人所属律所',
    create_time    DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '签署时间',
    KEY idx_user_id (user_id),
    KEY idx_department_id (department_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT '承诺书签订表';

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
