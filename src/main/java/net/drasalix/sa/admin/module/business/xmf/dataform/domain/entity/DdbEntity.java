/*
 * MyBatis-Plus mapping of one row of table xmf_form_ddb: each field binds to the column named in
 * its @TableField, and ddbId is the primary key left to the database's auto-increment. The fifteen
 * fields cover order date and number, customer, product and channel names, quantity and sales
 * amount, revenue recognition date and amount, three cost figures, and payment date and amount.
 * Getters and setters expose each field without checks, and equals, hashCode and toString all walk
 * the same fifteen fields in declaration order.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 公司订单表(XmfFormDdb)实体类
 *
 * @description 订单表
 */
@TableName(value = "xmf_form_ddb")
public class DdbEntity {

    /**
     * 订单编号，主键
     */
    @TableId(type = IdType.AUTO)
    @TableField(value = "ddb_id")
    private Long ddbId;

    /**
     * 订单日期
     */
    @TableField(value = "ddb_ddrq")
    private LocalDateTime ddbDdrq;

    /**
     * 订单编号
     */
    @TableField(value = "ddb_ddbh")
    private String ddbDdbh;

    /**
     * 客户名称
     */
    @TableField(value = "ddb_khmc")
    private String ddbKhmc;

    /**
     * 产品名称
     */
    @TableField(value = "ddb_cpmc")
    private String ddbCpmc;
    /**
     * 渠道名称
     */
    @TableField(value = "ddb_qdmc")
    private String ddbQdmc;

    /**
     * 产品销量
     */
    @TableField(value = "ddb_cpxl")
    private BigDecimal ddbCpxl;

    /**
     * 产品销售额
     */
    @TableField(value = "ddb_cpxse")
    private BigDecimal ddbCpxse;

    /**
     * 收入确认日期
     */
    @TableField(value = "ddb_srqrrq")
    private LocalDateTime ddbSrqrrq;

    /**
     * 收入确认金额
     */
    @TableField(value = "ddb_srqrje")
    private BigDecimal ddbSrqrje;

    /**
     * 材料 成本
     */
    @TableField(value = "ddb_clcb")
    private BigDecimal ddbClcb;

    /**
     * 人工 成本
     */
    @TableField(value = "ddb_rgcb")
    private BigDecimal ddbRgcb;

    /**
     * 总制 费用
     */
    @TableField(value = "ddb_zzfy")
    private BigDecimal ddbZzfy;

    /**
     * 回款 日期
     */
    @TableField(value = "ddb_hkrq")
    private LocalDateTime ddbHkrq;

    /**
     * 回款 金额
     */
    @TableField(value = "ddb_hkje")
    private BigDecimal ddbHkje;

    /**
     * Null on a fresh entity until the database assigns the auto-increment key, since IdType.AUTO
     * leaves key generation to it.
     */
    public Long getDdbId() {
        return this.ddbId;
    }
    /**
     * The date-time fields carry no time zone, so any zone handling is up to whoever fills them.
     */
    public LocalDateTime getDdbDdrq() {
        return this.ddbDdrq;
    }
    public String getDdbDdbh() {
        return this.ddbDdbh;
    }
    public String getDdbKhmc() {
        return this.ddbKhmc;
    }
    public String getDdbCpmc() {
        return this.ddbCpmc;
    }
    public String getDdbQdmc() {
        return this.ddbQdmc;
    }
    /**
     * The BigDecimal fields stay null when unset or when the column is null; no default of zero is
     * applied anywhere in this class.
     */
    public BigDecimal getDdbCpxl() {
        return this.ddbCpxl;
    }
    public BigDecimal getDdbCpxse() {
        return this.ddbCpxse;
    }
    public LocalDateTime getDdbSrqrrq() {
        return this.ddbSrqrrq;
    }
    public BigDecimal getDdbSrqrje() {
        return this.ddbSrqrje;
    }
    public BigDecimal getDdbClcb() {
        return this.ddbClcb;
    }
    public BigDecimal getDdbRgcb() {
        return this.ddbRgcb;
    }
    public BigDecimal getDdbZzfy() {
        return this.ddbZzfy;
    }
    public LocalDateTime getDdbHkrq() {
        return this.ddbHkrq;
    }
    public BigDecimal getDdbHkje() {
        return this.ddbHkje;
    }
    /**
     * The ID takes part in equals and hashCode, so setting or clearing it changes both; an entity
     * put in a HashSet before its key is assigned can no longer be found there afterwards.
     */
    public void setDdbId(final Long ddbId) {
        this.ddbId = ddbId;
    }
    public void setDdbDdrq(final LocalDateTime ddbDdrq) {
        this.ddbDdrq = ddbDdrq;
    }
    public void setDdbDdbh(final String ddbDdbh) {
        this.ddbDdbh = ddbDdbh;
    }
    public void setDdbKhmc(final String ddbKhmc) {
        this.ddbKhmc = ddbKhmc;
    }
    public void setDdbCpmc(final String ddbCpmc) {
        this.ddbCpmc = ddbCpmc;
    }
    public void setDdbQdmc(final String ddbQdmc) {
        this.ddbQdmc = ddbQdmc;
    }
    /**
     * Stores the caller's reference as is; BigDecimal is immutable, so sharing it cannot change
     * this entity later.
     */
    public void setDdbCpxl(final BigDecimal ddbCpxl) {
        this.ddbCpxl = ddbCpxl;
    }
    public void setDdbCpxse(final BigDecimal ddbCpxse) {
        this.ddbCpxse = ddbCpxse;
    }
    public void setDdbSrqrrq(final LocalDateTime ddbSrqrrq) {
        this.ddbSrqrrq = ddbSrqrrq;
    }
    public void setDdbSrqrje(final BigDecimal ddbSrqrje) {
        this.ddbSrqrje = ddbSrqrje;
    }
    public void setDdbClcb(final BigDecimal ddbClcb) {
        this.ddbClcb = ddbClcb;
    }
    public void setDdbRgcb(final BigDecimal ddbRgcb) {
        this.ddbRgcb = ddbRgcb;
    }
    public void setDdbZzfy(final BigDecimal ddbZzfy) {
        this.ddbZzfy = ddbZzfy;
    }
    public void setDdbHkrq(final LocalDateTime ddbHkrq) {
        this.ddbHkrq = ddbHkrq;
    }
    public void setDdbHkje(final BigDecimal ddbHkje) {
        this.ddbHkje = ddbHkje;
    }
    /**
     * Equal only when every one of the fifteen fields matches, ID included, so two rows with
     * identical data but different keys are unequal, and an unsaved entity with null ID never
     * equals a stored row.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DdbEntity)) return false;
        final DdbEntity other = (DdbEntity) o;
        // equals calls canEqual on the other object, so a subclass overriding it to accept only
        // its own type makes equality with a plain DdbEntity fail in both directions.
        if (!other.canEqual((Object) this)) return false;
        final Object this$ddbId = this.getDdbId();
        final Object other$ddbId = other.getDdbId();
        // Null-tolerant check repeated for every field: both null is a match, one null a mismatch,
        // otherwise the field's own equals decides.
        if (this$ddbId == null ? other$ddbId != null : !this$ddbId.equals(other$ddbId)) return false;
        final Object this$ddbDdrq = this.getDdbDdrq();
        final Object other$ddbDdrq = other.getDdbDdrq();
        if (this$ddbDdrq == null ? other$ddbDdrq != null : !this$ddbDdrq.equals(other$ddbDdrq)) return false;
        final Object this$ddbDdbh = this.getDdbDdbh();
        final Object other$ddbDdbh = other.getDdbDdbh();
        if (this$ddbDdbh == null ? other$ddbDdbh != null : !this$ddbDdbh.equals(other$ddbDdbh)) return false;
        final Object this$ddbKhmc = this.getDdbKhmc();
        final Object other$ddbKhmc = other.getDdbKhmc();
        if (this$ddbKhmc == null ? other$ddbKhmc != null : !this$ddbKhmc.equals(other$ddbKhmc)) return false;
        final Object this$ddbCpmc = this.getDdbCpmc();
        final Object other$ddbCpmc = other.getDdbCpmc();
        if (this$ddbCpmc == null ? other$ddbCpmc != null : !this$ddbCpmc.equals(other$ddbCpmc)) return false;
        final Object this$ddbQdmc = this.getDdbQdmc();
        final Object other$ddbQdmc = other.getDdbQdmc();
        if (this$ddbQdmc == null ? other$ddbQdmc != null : !this$ddbQdmc.equals(other$ddbQdmc)) return false;
        final Object this$ddbCpxl = this.getDdbCpxl();
        final Object other$ddbCpxl = other.getDdbCpxl();
        // BigDecimal.equals also compares scale, so a quantity of 5 set on one entity and 5.00 on
        // another makes them unequal although compareTo returns 0.
        if (this$ddbCpxl == null ? other$ddbCpxl != null : !this$ddbCpxl.equals(other$ddbCpxl)) return false;
        final Object this$ddbCpxse = this.getDdbCpxse();
        final Object other$ddbCpxse = other.getDdbCpxse();
        if (this$ddbCpxse == null ? other$ddbCpxse != null : !this$ddbCpxse.equals(other$ddbCpxse)) return false;
        final Object this$ddbSrqrrq = this.getDdbSrqrrq();
        final Object other$ddbSrqrrq = other.getDdbSrqrrq();
        // LocalDateTime equality goes down to nanoseconds, so two timestamps that differ only in
        // fractional seconds do not match.
        if (this$ddbSrqrrq == null ? other$ddbSrqrrq != null : !this$ddbSrqrrq.equals(other$ddbSrqrrq)) return false;
        final Object this$ddbSrqrje = this.getDdbSrqrje();
        final Object other$ddbSrqrje = other.getDdbSrqrje();
        if (this$ddbSrqrje == null ? other$ddbSrqrje != null : !this$ddbSrqrje.equals(other$ddbSrqrje)) return false;
        final Object this$ddbClcb = this.getDdbClcb();
        final Object other$ddbClcb = other.getDdbClcb();
        if (this$ddbClcb == null ? other$ddbClcb != null : !this$ddbClcb.equals(other$ddbClcb)) return false;
        final Object this$ddbRgcb = this.getDdbRgcb();
        final Object other$ddbRgcb = other.getDdbRgcb();
        if (this$ddbRgcb == null ? other$ddbRgcb != null : !this$ddbRgcb.equals(other$ddbRgcb)) return false;
        final Object this$ddbZzfy = this.getDdbZzfy();
        final Object other$ddbZzfy = other.getDdbZzfy();
        if (this$ddbZzfy == null ? other$ddbZzfy != null : !this$ddbZzfy.equals(other$ddbZzfy)) return false;
        final Object this$ddbHkrq = this.getDdbHkrq();
        final Object other$ddbHkrq = other.getDdbHkrq();
        if (this$ddbHkrq == null ? other$ddbHkrq != null : !this$ddbHkrq.equals(other$ddbHkrq)) return false;
        final Object this$ddbHkje = this.getDdbHkje();
        final Object other$ddbHkje = other.getDdbHkje();
        if (this$ddbHkje == null ? other$ddbHkje != null : !this$ddbHkje.equals(other$ddbHkje)) return false;
        // Reached only after all fifteen checks pass; the first mismatch returns false early.
        return true;
    }
    /**
     * Returns true for DdbEntity and any subclass; equals relies on it for the symmetry handshake.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DdbEntity;
    }
    @Override
    public int hashCode() {
        // Same field order as equals: start at 1 and fold each field in by multiplying by 59.
        final int PRIME = 59;
        int result = 1;
        final Object $ddbId = this.getDdbId();
        // A null field adds the constant 43 instead of calling hashCode, so nulls still shift the
        // result; with every field null the first step gives 1*59+43 = 102, the next 102*59+43 =
        // 6061.
        result = result * PRIME + ($ddbId == null ? 43 : $ddbId.hashCode());
        final Object $ddbDdrq = this.getDdbDdrq();
        result = result * PRIME + ($ddbDdrq == null ? 43 : $ddbDdrq.hashCode());
        final Object $ddbDdbh = this.getDdbDdbh();
        result = result * PRIME + ($ddbDdbh == null ? 43 : $ddbDdbh.hashCode());
        final Object $ddbKhmc = this.getDdbKhmc();
        result = result * PRIME + ($ddbKhmc == null ? 43 : $ddbKhmc.hashCode());
        final Object $ddbCpmc = this.getDdbCpmc();
        result = result * PRIME + ($ddbCpmc == null ? 43 : $ddbCpmc.hashCode());
        final Object $ddbQdmc = this.getDdbQdmc();
        result = result * PRIME + ($ddbQdmc == null ? 43 : $ddbQdmc.hashCode());
        final Object $ddbCpxl = this.getDdbCpxl();
        // BigDecimal.hashCode depends on scale too, which keeps the hash consistent with the
        // scale-sensitive equals: 5 and 5.00 hash differently.
        result = result * PRIME + ($ddbCpxl == null ? 43 : $ddbCpxl.hashCode());
        final Object $ddbCpxse = this.getDdbCpxse();
        result = result * PRIME + ($ddbCpxse == null ? 43 : $ddbCpxse.hashCode());
        final Object $ddbSrqrrq = this.getDdbSrqrrq();
        result = result * PRIME + ($ddbSrqrrq == null ? 43 : $ddbSrqrrq.hashCode());
        final Object $ddbSrqrje = this.getDdbSrqrje();
        result = result * PRIME + ($ddbSrqrje == null ? 43 : $ddbSrqrje.hashCode());
        final Object $ddbClcb = this.getDdbClcb();
        result = result * PRIME + ($ddbClcb == null ? 43 : $ddbClcb.hashCode());
        final Object $ddbRgcb = this.getDdbRgcb();
        result = result * PRIME + ($ddbRgcb == null ? 43 : $ddbRgcb.hashCode());
        final Object $ddbZzfy = this.getDdbZzfy();
        result = result * PRIME + ($ddbZzfy == null ? 43 : $ddbZzfy.hashCode());
        final Object $ddbHkrq = this.getDdbHkrq();
        result = result * PRIME + ($ddbHkrq == null ? 43 : $ddbHkrq.hashCode());
        final Object $ddbHkje = this.getDdbHkje();
        result = result * PRIME + ($ddbHkje == null ? 43 : $ddbHkje.hashCode());
        // Int arithmetic wraps silently after a few fields; the wrapped value is still the same
        // for equal entities, which is all hashing needs.
        return result;
    }
    /**
     * Lists each field under its Java name, not its column name; nulls print as null, and
     * BigDecimal values use their toString form, which switches to exponent notation for some
     * scales.
     */
    @Override
    public String toString() {
        return "DdbEntity(ddbId=" + this.getDdbId() + ", ddbDdrq=" + this.getDdbDdrq() + ", ddbDdbh=" + this.getDdbDdbh() + ", ddbKhmc=" + this.getDdbKhmc() + ", ddbCpmc=" + this.getDdbCpmc() + ", ddbQdmc=" + this.getDdbQdmc() + ", ddbCpxl=" + this.getDdbCpxl() + ", ddbCpxse=" + this.getDdbCpxse() + ", ddbSrqrrq=" + this.getDdbSrqrrq() + ", ddbSrqrje=" + this.getDdbSrqrje() + ", ddbClcb=" + this.getDdbClcb() + ", ddbRgcb=" + this.getDdbRgcb() + ", ddbZzfy=" + this.getDdbZzfy() + ", ddbHkrq=" + this.getDdbHkrq() + ", ddbHkje=" + this.getDdbHkje() + ")";
    }
}
