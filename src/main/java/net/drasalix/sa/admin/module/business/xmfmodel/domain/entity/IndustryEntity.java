/*
 * Maps one row of table x_z_pfb to a MyBatis-Plus entity. Each private field is bound to a column
 * through @TableField and is read or written through plain getters and setters. Equality, hashing
 * and the text form all read the fields through the getters and cover all seven fields, the
 * generated key included. So two objects holding the same row data under different ids are
 * unequal.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

/**
 * 行业拆解
 */
@TableName("x_z_pfb")
public class IndustryEntity {
    /**
     * The key is left for the database to assign on insert (IdType.AUTO), so it is null on a new
     * object until MyBatis-Plus writes the generated value back. Because hashCode includes the
     * key, an instance put in a hash set before insert can no longer be found there after the key
     * is filled in.
     */
    @TableId(type = IdType.AUTO)
    @TableField("industry_id")
    private Long industryId;
    /**
     * 用户_id
     */
    @TableField("user_id")
    private String userId;

    @TableField("industry_jd")
    private String industryJd;

    @TableField("industry_zb")
    private String industryZb;

    /**
     * BigDecimal's equals also compares scale, so an industryPj of 1.0 and one of 1.00 make
     * otherwise identical entities unequal; the same holds for industryZg.
     */
    @TableField("industry_pj")
    private BigDecimal industryPj;

    @TableField("industry_zg")
    private BigDecimal industryZg;

    @TableField("industry_name")
    private String industryName;

    public Long getIndustryId() {
        return this.industryId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getIndustryJd() {
        return this.industryJd;
    }

    public String getIndustryZb() {
        return this.industryZb;
    }

    public BigDecimal getIndustryPj() {
        return this.industryPj;
    }

    public BigDecimal getIndustryZg() {
        return this.industryZg;
    }

    public String getIndustryName() {
        return this.industryName;
    }

    public void setIndustryId(Long industryId) {
        this.industryId = industryId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIndustryJd(String industryJd) {
        this.industryJd = industryJd;
    }

    public void setIndustryZb(String industryZb) {
        this.industryZb = industryZb;
    }

    public void setIndustryPj(BigDecimal industryPj) {
        this.industryPj = industryPj;
    }

    public void setIndustryZg(BigDecimal industryZg) {
        this.industryZg = industryZg;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        // The instanceof test rejects null and other types before the cast, so equals(null)
        // returns false instead of throwing.
        if (!(o instanceof IndustryEntity))
            return false;
        IndustryEntity other = (IndustryEntity) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to accept only its own type: a plain IndustryEntity compared with such a
        // subclass is then unequal from either side.
        if (!other.canEqual((Object) this))
            return false;
        Object this$industryId = getIndustryId(), other$industryId = other.getIndustryId();
        // Each null-aware check treats two nulls as equal and a null against a value as unequal,
        // and equals returns false at the first field that differs.
        if (this$industryId == null ? other$industryId != null : !this$industryId.equals(other$industryId))
            return false;
        Object this$userId = getUserId(), other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId))
            return false;
        Object this$industryJd = getIndustryJd(), other$industryJd = other.getIndustryJd();
        if (this$industryJd == null ? other$industryJd != null : !this$industryJd.equals(other$industryJd))
            return false;
        Object this$industryZb = getIndustryZb(), other$industryZb = other.getIndustryZb();
        if (this$industryZb == null ? other$industryZb != null : !this$industryZb.equals(other$industryZb))
            return false;
        Object this$industryPj = getIndustryPj(), other$industryPj = other.getIndustryPj();
        if (this$industryPj == null ? other$industryPj != null : !this$industryPj.equals(other$industryPj))
            return false;
        Object this$industryZg = getIndustryZg(), other$industryZg = other.getIndustryZg();
        if (this$industryZg == null ? other$industryZg != null : !this$industryZg.equals(other$industryZg))
            return false;
        Object this$industryName = getIndustryName(), other$industryName = other.getIndustryName();
        return this$industryName == null ? other$industryName == null : this$industryName.equals(other$industryName);
    }

    protected boolean canEqual(Object other) {
        return other instanceof IndustryEntity;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $industryId = getIndustryId();
        // Starting from 1, each field multiplies the running value by 59 and adds its own hash, or
        // 43 when it is null; a null id gives 1*59+43 = 102 after this step. Later steps overflow
        // int and wrap without error.
        result = result * 59 + ($industryId == null ? 43 : $industryId.hashCode());
        Object $userId = getUserId();
        result = result * 59 + ($userId == null ? 43 : $userId.hashCode());
        Object $industryJd = getIndustryJd();
        result = result * 59 + ($industryJd == null ? 43 : $industryJd.hashCode());
        Object $industryZb = getIndustryZb();
        result = result * 59 + ($industryZb == null ? 43 : $industryZb.hashCode());
        Object $industryPj = getIndustryPj();
        result = result * 59 + ($industryPj == null ? 43 : $industryPj.hashCode());
        Object $industryZg = getIndustryZg();
        result = result * 59 + ($industryZg == null ? 43 : $industryZg.hashCode());
        Object $industryName = getIndustryName();
        result = result * 59 + ($industryName == null ? 43 : $industryName.hashCode());
        return result;
    }

    public String toString() {
        // A null field prints as the word null, and BigDecimal fields print through their own
        // toString.
        return "IndustryEntity(industryId=" + getIndustryId() + ", userId=" + getUserId() + ", industryJd="
                + getIndustryJd() + ", industryZb=" + getIndustryZb() + ", industryPj=" + getIndustryPj()
                + ", industryZg=" + getIndustryZg() + ", industryName=" + getIndustryName() + ")";
    }
}
