/*
 * One t_cwbb row per report item and user, with a BigDecimal column for each of ten fixed quarter
 * ends. Adding a quarter needs a new column and field here, plus a matching header in the import
 * form and the export VO.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 财务报表（弃用）：每行一个项目，每列一个季末
 */
@Data
@TableName("t_cwbb")
public class CwbbEntity {

    @TableId(type = IdType.AUTO)
    private Long cwbbId;

    private Long userId;

    private String cwbbXm; // 项目

    /**
     * Every time field needs an explicit column name, because camel-to-underscore mapping does not
     * split off digits and would look for a column without the underscore.
     */
    @TableField("time_20221231")
    private BigDecimal time20221231;

    @TableField("time_20230331")
    private BigDecimal time20230331;

    @TableField("time_20230630")
    private BigDecimal time20230630;

    @TableField("time_20230930")
    private BigDecimal time20230930;

    @TableField("time_20231231")
    private BigDecimal time20231231;

    @TableField("time_20240331")
    private BigDecimal time20240331;

    @TableField("time_20240630")
    private BigDecimal time20240630;

    @TableField("time_20240930")
    private BigDecimal time20240930;

    @TableField("time_20241231")
    private BigDecimal time20241231;

    @TableField("time_20250331")
    private BigDecimal time20250331;
}
