/*
 * Maps one row of table xmf_form_cwbb to a Java object for MyBatis-Plus, with Lombok generating
 * getters, setters, equals, hashCode and toString. Each field is bound to its column by an
 * explicit @TableField name, so renaming a field keeps the mapping, but renaming a column needs
 * its annotation edited. The class holds no logic: an id, a user id, a timestamp and a set of
 * decimal values.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
@TableName("xmf_form_cwbb")
public class CwbbEntity {

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so cwbbId is normally null
     * before an insert.
     */
    @TableId(type = IdType.AUTO)
    @TableField("cwbb_id")
    private Long cwbbId;

    @TableField("user_id")
    private Long userId;

    /**
     * LocalDateTime carries no zone, so readers and writers must agree on which zone the stored
     * time means.
     */
    @TableField("cwbb_time")
    private LocalDateTime cwbbTime;

    /**
     * Compare these BigDecimal fields with compareTo, since the generated equals uses
     * BigDecimal.equals, where 1.0 and 1.00 differ.
     */
    @TableField("cwbb_ldzchj")
    private BigDecimal cwbbLdzchj;

    @TableField("cwbb_yspjjyszk")
    private BigDecimal cwbbYspjjyszk;

    @TableField("cwbb_ch")
    private BigDecimal cwbbCh;

    @TableField("cwbb_fldzchj")
    private BigDecimal cwbbFldzchj;

    @TableField("cwbb_yfpjjyfzk")
    private BigDecimal cwbbYfpjjyfzk;

    @TableField("cwbb_ldfzhj")
    private BigDecimal cwbbLdfzhj;

    @TableField("cwbb_fldfzhj")
    private BigDecimal cwbbFldfzhj;

    @TableField("cwbb_gdqyhj")
    private BigDecimal cwbbGdqyhj;

    @TableField("cwbb_yysr")
    private BigDecimal cwbbYysr;

    @TableField("cwbb_yycb")
    private BigDecimal cwbbYycb;

    @TableField("cwbb_xsfy")
    private BigDecimal cwbbXsfy;

    @TableField("cwbb_glfy")
    private BigDecimal cwbbGlfy;

    @TableField("cwbb_cwfy")
    private BigDecimal cwbbCwfy;

    @TableField("cwbb_yffy")
    private BigDecimal cwbbYffy;

    @TableField("cwbb_sjjfj")
    private BigDecimal cwbbSjjfj;

    @TableField("cwbb_yylr")
    private BigDecimal cwbbYylr;

    @TableField("cwbb_jlr")
    private BigDecimal cwbbJlr;

    @TableField("cwbb_jyhdxjlrxj")
    private BigDecimal cwbbJyhdxjlrxj;

    @TableField("cwbb_jyhdxjlcxj")
    private BigDecimal cwbbJyhdxjlcxj;

    @TableField("cwbb_jyhdcsdxjllje")
    private BigDecimal cwbbJyhdcsdxjllje;

    @TableField("cwbb_tzhdxjlrxj")
    private BigDecimal cwbbTzhdxjlrxj;

    @TableField("cwbb_tzhdxjlcxj")
    private BigDecimal cwbbTzhdxjlcxj;

    @TableField("cwbb_tzhdcsdxjllje")
    private BigDecimal cwbbTzhdcsdxjllje;

    @TableField("cwbb_czhdxjlrxj")
    private BigDecimal cwbbCzhdxjlrxj;

    @TableField("cwbb_czhdxjlcxj")
    private BigDecimal cwbbCzhdxjlcxj;

    @TableField("cwbb_czhdcsdxjllje")
    private BigDecimal cwbbCzhdcsdxjllje;

    @TableField("cwbb_xjjxjdjwjzje")
    private BigDecimal cwbbXjjxjdjwjzje;

    @TableField("cwbb_qcxjjxjdjwye")
    private BigDecimal cwbbQcxjjxjdjwye;

    /**
     * Like every wrapper-typed field here, this stays null when its column is NULL, so callers
     * must null-check before arithmetic.
     */
    @TableField("cwbb_qmxjjxjdjwye")
    private BigDecimal cwbbQmxjjxjdjwye;
}
