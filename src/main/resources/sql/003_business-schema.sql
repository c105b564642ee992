-- 表结构：003_business
SET NAMES utf8mb4;

-- 数据表单：成本、订单、财务报表、目标
CREATE TABLE IF NOT EXISTS t_cost (
    cost_id BIGINT NOT NULL AUTO_INCREMENT,
    employee_id BIGINT NOT NULL,
    cost_time DATETIME NULL,
    cost_cp VARCHAR(200) NULL,
    cost_cl DECIMAL(20, 2) NULL,
    cost_rg DECIMAL(20, 2) NULL,
    cost_fy DECIMAL(20, 2) NULL,
    PRIMARY KEY (cost_id),
    KEY idx_t_cost_user (employee_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '成本表（标准业务，产品维度）';

CREATE TABLE IF NOT EXISTS t_ncost (
    cost_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    cost_time DATETIME NULL,
    ncost_kh VARCHAR(200) NULL,
    cost_cl DECIMAL(20, 2) NULL,
    cost_rg DECIMAL(20, 2) NULL,
    cost_fy DECIMAL(20, 2) NULL,
    PRIMARY KEY (cost_id),
    KEY idx_t_ncost_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '成本表（非标业务，客户维度）';

CREATE TABLE IF NOT EXISTS t_norm_order (
    order_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    order_time DATETIME NULL,
    order_number VARCHAR(100) NULL,
    order_cp VARCHAR(200) NULL,
    order_qd VARCHAR(200) NULL,
    order_xl INT NULL,
    order_jg DECIMAL(20, 2) NULL,
    PRIMARY KEY (order_id),
    KEY idx_t_norm_order_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '订单表（标准业务）';

CREATE TABLE IF NOT EXISTS t_notnorm_order (
    nsorder_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    nsorder_signtime DATETIME NULL,
    nsorder_number VARCHAR(100) NULL,
    nsorder_khmc VARCHAR(200) NULL,
    nsorder_qdmc VARCHAR(200) NULL,
    nsorder_ddje DECIMAL(20, 2) NULL,
    nsorder_incometime DATETIME NULL,
    nsorder_sre DECIMAL(20, 2) NULL,
    nsorder_hktime DATETIME NULL,
    nsorder_hke DECIMAL(20, 2) NULL,
    PRIMARY KEY (nsorder_id),
    KEY idx_t_notnorm_order_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '订单表（非标业务）';

CREATE TABLE IF NOT EXISTS x_new_cwbb (
    ncwbb_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    ncwbb_time DATETIME NOT NULL,
    ncwbb_ldzczj DECIMAL(20, 2) NULL,
    ncwbb_yszk DECIMAL(20, 2) NULL,
    ncwbb_ch DECIMAL(20, 2) NULL,
    ncwbb_fldzczj DECIMAL(20, 2) NULL,
    ncwbb_yfzk DECIMAL(20, 2) NULL,
    ncwbb_ldzcfzzj DECIMAL(20, 2) NULL,
    ncwbb_fldfz DECIMAL(20, 2) NULL,
    ncwbb_syzqy DECIMAL(20, 2) NULL,
    ncwbb_yysr DECIMAL(20, 2) NULL,
    ncwbb_yycb DECIMAL(20, 2) NULL,
    ncwbb_xsfy DECIMAL(20, 2) NULL,
    ncwbb_glfy DECIMAL(20, 2) NULL,
    ncwbb_cwfy DECIMAL(20, 2) NULL,
    ncwbb_yffy DECIMAL(20, 2) NULL,
    ncwbb_yysjjfj DECIMAL(20, 2) NULL,
    ncwbb_yylr DECIMAL(20, 2) NULL,
    ncwbb_jlr DECIMAL(20, 2) NULL,
    ncwbb_jyhdxjlr DECIMAL(20, 2) NULL,
    ncwbb_jyhdxjlc DECIMAL(20, 2) NULL,
    ncwbb_tzhdxjlr DECIMAL(20, 2) NULL,
    ncwbb_tzhdxjlc DECIMAL(20, 2) NULL,
    ncwbb_czhdxjlr DECIMAL(20, 2) NULL,
    ncwbb_czhdxjlc DECIMAL(20, 2) NULL,
    ncwbb_xjjxjdjwjzje DECIMAL(20, 2) NULL,
    ncwbb_jcqxjjxjdjwye DECIMAL(20, 2) NULL,
    ncwbb_qmxjjxjdjwye DECIMAL(20, 2) NULL,
    PRIMARY KEY (ncwbb_id),
    KEY idx_x_new_cwbb_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '财务报表';

CREATE TABLE IF NOT EXISTS x_z_slx (
    slx_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    slx_time DATETIME NULL,
    slx_sr DECIMAL(20, 2) NULL,
    slx_lr DECIMAL(20, 2) NULL,
    slx_xjl DECIMAL(20, 2) NULL,
    PRIMARY KEY (slx_id),
    KEY idx_x_z_slx_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '收入、利润、现金流';
