-- 表结构：002_module
SET NAMES utf8mb4;

-- xmf 数据表单：财务报表、订单、行业指标

-- xmf 分析模型
