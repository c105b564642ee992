-- 表结构：002_module
SET NAMES utf8mb4;

-- xmf 数据表单：财务报表、订单、行业指标
CREATE TABLE IF NOT EXISTS xmf_form_cwbb (
    cwbb_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    cwbb_time DATETIME,
    cwbb_ldzchj DECIMAL(20, 2),
    cwbb_yspjjyszk DECIMAL(20, 2),
    cwbb_ch DECIMAL(20, 2),
    cwbb_fldzchj DECIMAL(20, 2),
    cwbb_yfpjjyfzk DECIMAL(20, 2),
    cwbb_ldfzhj DECIMAL(20, 2),
    cwbb_fldfzhj DECIMAL(20, 2),
    cwbb_gdqyhj DECIMAL(20, 2),
    cwbb_yysr DECIMAL(20, 2),
    cwbb_yycb DECIMAL(20, 2),
    cwbb_xsfy DECIMAL(20, 2),
    cwbb_glfy DECIMAL(20, 2),
    cwbb_cwfy DECIMAL(20, 2),
    cwbb_yffy DECIMAL(20, 2),
    cwbb_sjjfj DECIMAL(20, 2),
    cwbb_yylr DECIMAL(20, 2),
    cwbb_jlr DECIMAL(20, 2),
    cwbb_jyhdxjlrxj DECIMAL(20, 2),
    cwbb_jyhdxjlcxj DECIMAL(20, 2),
    cwbb_jyhdcsdxjllje DECIMAL(20, 2),
    cwbb_tzhdxjlrxj DECIMAL(20, 2),
    cwbb_tzhdxjlcxj DECIMAL(20, 2),
    cwbb_tzhdcsdxjllje DECIMAL(20, 2),
    cwbb_czhdxjlrxj DECIMAL(20, 2),
    cwbb_czhdxjlcxj DECIMAL(20, 2),
    cwbb_czhdcsdxjllje DECIMAL(20, 2),
    cwbb_xjjxjdjwjzje DECIMAL(20, 2),
    cwbb_qcxjjxjdjwye DECIMAL(20, 2),
    cwbb_qmxjjxjdjwye DECIMAL(20, 2),
    PRIMARY KEY (cwbb_id),
    KEY idx_xmf_form_cwbb_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '财务报表';

CREATE TABLE IF NOT EXISTS xmf_form_ddb (
    ddb_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    ddb_ddrq DATETIME,
    ddb_ddbh VARCHAR(100),
    ddb_khmc VARCHAR(200),
    ddb_cpmc VARCHAR(200),
    ddb_qdmc VARCHAR(200),
    ddb_cpxl DECIMAL(20, 2),
    ddb_cpxse DECIMAL(20, 2),
    ddb_srqrrq DATETIME,
    ddb_srqrje DECIMAL(20, 2),
    ddb_clcb DECIMAL(20, 2),
    ddb_rgcb DECIMAL(20, 2),
    ddb_zzfy DECIMAL(20, 2),
    ddb_hkrq DATETIME,
    ddb_hkje DECIMAL(20, 2),
    PRIMARY KEY (ddb_id),
    KEY idx_xmf_form_ddb_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '订单表';

CREATE TABLE IF NOT EXISTS x_json (
    user_id BIGINT NOT NULL,
    cwbb_json LONGTEXT,
    cwbb_mapping LONGTEXT,
    cwbb_config LONGTEXT,
    PRIMARY KEY (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '财务报表上传数据、表头与映射配置';

CREATE TABLE IF NOT EXISTS x_z_pfb (
    industry_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    industry_jd VARCHAR(50),
    industry_zb VARCHAR(100),
    industry_pj DECIMAL(20, 4),
    industry_zg DECIMAL(20, 4),
    industry_name VARCHAR(200),
    PRIMARY KEY (industry_id),
    KEY idx_x_z_pfb_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户所选行业的指标平均值与最高值';

CREATE TABLE IF NOT EXISTS x_z_pfball (
    pfb_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    pfb_jd VARCHAR(50),
    pfb_zb VARCHAR(100),
    pfb_time INT,
    pfb_bzf INT,
    pfb_pfsx DOUBLE,
    pfb_pfxx DOUBLE,
    pfb_sjbl DECIMAL(24, 4),
    pfb_pj DECIMAL(20, 4),
    pfb_zg DECIMAL(20, 4),
    pfb_sjyhypjcy DECIMAL(24, 4),
    pfb_mfblc DECIMAL(24, 4),
    pfb_tzf DECIMAL(24, 2),
    pfb_zf DECIMAL(24, 2),
    pfb_zzdf DECIMAL(24, 2),
    PRIMARY KEY (pfb_id),
    KEY idx_x_z_pfball_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '评分表';

CREATE TABLE IF NOT EXISTS x_singlerowdata (
    srd_id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    srd_xm VARCHAR(100),
    srd_value DECIMAL(20, 2),
    PRIMARY KEY (srd_id),
    KEY idx_x_singlerowdata_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '目标数据';

CREATE TABLE IF NOT EXISTS x_z_attia (
    industry_id INT NOT NULL,
    industry_name VARCHAR(200) NOT NULL,
    industry_level INT NOT NULL,
    PRIMARY KEY (industry_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '行业分类，按编号排序时上级在下级之前';

CREATE TABLE IF NOT EXISTS x_z_attia_target (
    target_id INT NOT NULL AUTO_INCREMENT,
    industry_id INT NOT NULL,
    target_name VARCHAR(100) NOT NULL,
    target_pj DECIMAL(20, 4),
    target_zg DECIMAL(20, 4),
    PRIMARY KEY (target_id),
    UNIQUE KEY uk_x_z_attia_target (industry_id, target_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '行业指标平均值与最高值';
