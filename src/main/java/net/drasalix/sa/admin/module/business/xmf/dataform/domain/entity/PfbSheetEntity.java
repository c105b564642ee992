/*
 * Maps one row of the x_z_pfball table to a MyBatis-Plus entity, with each private field tied to a
 * column through @TableField and pfbId as the database-generated key. The accessors simply read
 * and write those fields. equals, hashCode and toString all work over the same sixteen fields, so
 * two instances count as the same only when every column value matches, including the key. Because
 * every field is mutable and also feeds hashCode, changing any field while an instance sits in a
 * hash-based collection leaves it stored under its old hash.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

@TableName("x_z_pfball")
public class PfbSheetEntity {

    /**
     * Builds the text through the getters in the same order as the fields, so null references
     * print as "null" and unset primitives print as 0 or 0.0.
     */
    @Override
    public String toString() {
        return "PfbSheetEntity(pfbId=" + this.getPfbId() + ", userId=" + this.getUserId() + ", pfbTime=" + this.getPfbTime() + ", pfbJd=" + this.getPfbJd() + ", pfbZb=" + this.getPfbZb() + ", pfbBzf=" + this.getPfbBzf() + ", pfbPfsx=" + this.getPfbPfsx() + ", pfbPfxx=" + this.getPfbPfxx() + ", pfbPj=" + this.getPfbPj() + ", pfbZg=" + this.getPfbZg() + ", pfbSjbl=" + this.getPfbSjbl() + ", pfbSjyhypjcy=" + this.getPfbSjyhypjcy() + ", pfbMfblc=" + this.getPfbMfblc() + ", pfbTzf=" + this.getPfbTzf() + ", pfbZf=" + this.getPfbZf() + ", pfbZzdf=" + this.getPfbZzdf() + ")";
    }

    public PfbSheetEntity() {
    }

    public Long getPfbId() {
        return this.pfbId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Returns 0 rather than null for a row whose time was never set, because the backing field is
     * a primitive int.
     */
    public int getPfbTime() {
        return this.pfbTime;
    }

    public String getPfbJd() {
        return this.pfbJd;
    }

    public String getPfbZb() {
        return this.pfbZb;
    }

    /**
     * Unlike the primitive time and double fields, this Integer can stay null, and equals and
     * hashCode treat null as a distinct value.
     */
    public Integer getPfbBzf() {
        return this.pfbBzf;
    }

    public double getPfbPfsx() {
        return this.pfbPfsx;
    }

    public double getPfbPfxx() {
        return this.pfbPfxx;
    }

    public BigDecimal getPfbPj() {
        return this.pfbPj;
    }

    public BigDecimal getPfbZg() {
        return this.pfbZg;
    }

    public BigDecimal getPfbSjbl() {
        return this.pfbSjbl;
    }

    public BigDecimal getPfbSjyhypjcy() {
        return this.pfbSjyhypjcy;
    }

    public BigDecimal getPfbMfblc() {
        return this.pfbMfblc;
    }

    public BigDecimal getPfbTzf() {
        return this.pfbTzf;
    }

    public BigDecimal getPfbZf() {
        return this.pfbZf;
    }

    public BigDecimal getPfbZzdf() {
        return this.pfbZzdf;
    }

    public void setPfbId(Long pfbId) {
        this.pfbId = pfbId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPfbTime(int pfbTime) {
        this.pfbTime = pfbTime;
    }

    public void setPfbJd(String pfbJd) {
        this.pfbJd = pfbJd;
    }

    public void setPfbZb(String pfbZb) {
        this.pfbZb = pfbZb;
    }

    public void setPfbBzf(Integer pfbBzf) {
        this.pfbBzf = pfbBzf;
    }

    public void setPfbPfsx(double pfbPfsx) {
        this.pfbPfsx = pfbPfsx;
    }

    public void setPfbPfxx(double pfbPfxx) {
        this.pfbPfxx = pfbPfxx;
    }

    public void setPfbPj(BigDecimal pfbPj) {
        this.pfbPj = pfbPj;
    }

    public void setPfbZg(BigDecimal pfbZg) {
        this.pfbZg = pfbZg;
    }

    public void setPfbSjbl(BigDecimal pfbSjbl) {
        this.pfbSjbl = pfbSjbl;
    }

    public void setPfbSjyhypjcy(BigDecimal pfbSjyhypjcy) {
        this.pfbSjyhypjcy = pfbSjyhypjcy;
    }

    public void setPfbMfblc(BigDecimal pfbMfblc) {
        this.pfbMfblc = pfbMfblc;
    }

    public void setPfbTzf(BigDecimal pfbTzf) {
        this.pfbTzf = pfbTzf;
    }

    public void setPfbZf(BigDecimal pfbZf) {
        this.pfbZf = pfbZf;
    }

    public void setPfbZzdf(BigDecimal pfbZzdf) {
        this.pfbZzdf = pfbZzdf;
    }

    /**
     * Compares the cheap primitive fields first and then each reference field null-safely,
     * returning false at the first mismatch.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PfbSheetEntity)) return false;
        final PfbSheetEntity other = (PfbSheetEntity) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to refuse plain PfbSheetEntity instances.
        if (!other.canEqual((Object) this)) return false;
        if (this.getPfbTime() != other.getPfbTime()) return false;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0,
        // matching the bit-based hashing in hashCode.
        if (Double.compare(this.getPfbPfsx(), other.getPfbPfsx()) != 0) return false;
        if (Double.compare(this.getPfbPfxx(), other.getPfbPfxx()) != 0) return false;
        // The key takes part in equality, so an entity before insert (pfbId null) is not equal to
        // the same values after the database assigns an id.
        final Object this$pfbId = this.getPfbId();
        final Object other$pfbId = other.getPfbId();
        if (this$pfbId == null ? other$pfbId != null : !this$pfbId.equals(other$pfbId)) return false;
        final Object this$pfbBzf = this.getPfbBzf();
        final Object other$pfbBzf = other.getPfbBzf();
        if (this$pfbBzf == null ? other$pfbBzf != null : !this$pfbBzf.equals(other$pfbBzf)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$pfbJd = this.getPfbJd();
        final Object other$pfbJd = other.getPfbJd();
        if (this$pfbJd == null ? other$pfbJd != null : !this$pfbJd.equals(other$pfbJd)) return false;
        final Object this$pfbZb = this.getPfbZb();
        final Object other$pfbZb = other.getPfbZb();
        if (this$pfbZb == null ? other$pfbZb != null : !this$pfbZb.equals(other$pfbZb)) return false;
        // BigDecimal.equals also checks scale, so 1.0 and 1.00 in any of these decimal columns
        // make two entities unequal.
        final Object this$pfbPj = this.getPfbPj();
        final Object other$pfbPj = other.getPfbPj();
        if (this$pfbPj == null ? other$pfbPj != null : !this$pfbPj.equals(other$pfbPj)) return false;
        final Object this$pfbZg = this.getPfbZg();
        final Object other$pfbZg = other.getPfbZg();
        if (this$pfbZg == null ? other$pfbZg != null : !this$pfbZg.equals(other$pfbZg)) return false;
        final Object this$pfbSjbl = this.getPfbSjbl();
        final Object other$pfbSjbl = other.getPfbSjbl();
        if (this$pfbSjbl == null ? other$pfbSjbl != null : !this$pfbSjbl.equals(other$pfbSjbl)) return false;
        final Object this$pfbSjyhypjcy = this.getPfbSjyhypjcy();
        final Object other$pfbSjyhypjcy = other.getPfbSjyhypjcy();
        if (this$pfbSjyhypjcy == null ? other$pfbSjyhypjcy != null : !this$pfbSjyhypjcy.equals(other$pfbSjyhypjcy))
            return false;
        final Object this$pfbMfblc = this.getPfbMfblc();
        final Object other$pfbMfblc = other.getPfbMfblc();
        if (this$pfbMfblc == null ? other$pfbMfblc != null : !this$pfbMfblc.equals(other$pfbMfblc)) return false;
        final Object this$pfbTzf = this.getPfbTzf();
        final Object other$pfbTzf = other.getPfbTzf();
        if (this$pfbTzf == null ? other$pfbTzf != null : !this$pfbTzf.equals(other$pfbTzf)) return false;
        final Object this$pfbZf = this.getPfbZf();
        final Object other$pfbZf = other.getPfbZf();
        if (this$pfbZf == null ? other$pfbZf != null : !this$pfbZf.equals(other$pfbZf)) return false;
        final Object this$pfbZzdf = this.getPfbZzdf();
        final Object other$pfbZzdf = other.getPfbZzdf();
        if (this$pfbZzdf == null ? other$pfbZzdf != null : !this$pfbZzdf.equals(other$pfbZzdf)) return false;
        return true;
    }

    /**
     * Returns true only for PfbSheetEntity or a subclass. equals calls it on the other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PfbSheetEntity;
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 59 each step and using 43 for
     * null, so equal objects always hash alike. With everything null or zero, the first three
     * steps give 59, then 3481, then 205379, and later steps wrap around silently in int
     * arithmetic.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getPfbTime();
        // doubleToLongBits, then XOR of the high and low 32 bits, turns each double into an int
        // consistent with the Double.compare test in equals.
        final long $pfbPfsx = Double.doubleToLongBits(this.getPfbPfsx());
        result = result * PRIME + (int) ($pfbPfsx >>> 32 ^ $pfbPfsx);
        final long $pfbPfxx = Double.doubleToLongBits(this.getPfbPfxx());
        result = result * PRIME + (int) ($pfbPfxx >>> 32 ^ $pfbPfxx);
        final Object $pfbId = this.getPfbId();
        result = result * PRIME + ($pfbId == null ? 43 : $pfbId.hashCode());
        final Object $pfbBzf = this.getPfbBzf();
        result = result * PRIME + ($pfbBzf == null ? 43 : $pfbBzf.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $pfbJd = this.getPfbJd();
        result = result * PRIME + ($pfbJd == null ? 43 : $pfbJd.hashCode());
        final Object $pfbZb = this.getPfbZb();
        result = result * PRIME + ($pfbZb == null ? 43 : $pfbZb.hashCode());
        final Object $pfbPj = this.getPfbPj();
        result = result * PRIME + ($pfbPj == null ? 43 : $pfbPj.hashCode());
        final Object $pfbZg = this.getPfbZg();
        result = result * PRIME + ($pfbZg == null ? 43 : $pfbZg.hashCode());
        final Object $pfbSjbl = this.getPfbSjbl();
        result = result * PRIME + ($pfbSjbl == null ? 43 : $pfbSjbl.hashCode());
        final Object $pfbSjyhypjcy = this.getPfbSjyhypjcy();
        result = result * PRIME + ($pfbSjyhypjcy == null ? 43 : $pfbSjyhypjcy.hashCode());
        final Object $pfbMfblc = this.getPfbMfblc();
        result = result * PRIME + ($pfbMfblc == null ? 43 : $pfbMfblc.hashCode());
        final Object $pfbTzf = this.getPfbTzf();
        result = result * PRIME + ($pfbTzf == null ? 43 : $pfbTzf.hashCode());
        final Object $pfbZf = this.getPfbZf();
        result = result * PRIME + ($pfbZf == null ? 43 : $pfbZf.hashCode());
        final Object $pfbZzdf = this.getPfbZzdf();
        result = result * PRIME + ($pfbZzdf == null ? 43 : $pfbZzdf.hashCode());
        return result;
    }

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so callers leave pfbId null
     * when inserting.
     */
    @TableId(type = IdType.AUTO)
    @TableField("pfb_id")
    private Long pfbId;

    @TableField(value = "user_id")
    private String userId;

    /**
     * A primitive column value: it cannot be null and defaults to 0 on a freshly constructed
     * entity.
     */
    @TableField("pfb_time")
    private int pfbTime;

    @TableField("pfb_jd")
    private String pfbJd;

    @TableField("pfb_zb")
    private String pfbZb;

    @TableField("pfb_bzf")
    private Integer pfbBzf;

    /**
     * Together with pfbPfxx, this is held as a primitive double rather than BigDecimal, so it
     * defaults to 0.0 and takes part in equality by bit pattern.
     */
    @TableField("pfb_pfsx")
    private double pfbPfsx;

    @TableField("pfb_pfxx")
    private double pfbPfxx;

    /**
     * The BigDecimal columns from here down keep exact decimal values, and each may be null on an
     * entity built with the no-argument constructor.
     */
    @TableField("pfb_pj")
    private BigDecimal pfbPj;

    @TableField("pfb_zg")
    private BigDecimal pfbZg;

    @TableField("pfb_sjbl")
    private BigDecimal pfbSjbl;

    @TableField("pfb_sjyhypjcy")
    private BigDecimal pfbSjyhypjcy;

    @TableField("pfb_mfblc")
    private BigDecimal pfbMfblc;

    @TableField("pfb_tzf")
    private BigDecimal pfbTzf;

    @TableField("pfb_zf")
    private BigDecimal pfbZf;

    @TableField("pfb_Zzdf")
    private BigDecimal pfbZzdf;

}
