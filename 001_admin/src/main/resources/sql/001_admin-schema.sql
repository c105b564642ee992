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
