/*
 * Maps one row of the x_singlerowdata table to a MyBatis-Plus entity: a generated key, an owning
 * user id, a text item and one decimal value. equals, hashCode and toString all use these same
 * four fields. Every field is a nullable wrapper type, so a freshly constructed entity has all
 * four set to null.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

@TableName("x_singlerowdata")
public class SingleRowDataEntity {

    /**
     * IdType.AUTO means the database fills srdId on insert, so it stays null until the row has
     * been saved.
     */
    @TableId(type = IdType.AUTO)
    @TableField("srd_id")
    private Long srdId;

    @TableField(value = "user_id")
    private Long userId;

    @TableField(value = "srd_xm")
    private String srdXm;//projectname

    /**
     * Being BigDecimal, the value keeps its scale, which matters for equals below.
     */
    @TableField(value = "srd_value")
    private BigDecimal srdValue;

    public SingleRowDataEntity() {
    }

    public Long getSrdId() {
        return this.srdId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getSrdXm() {
        return this.srdXm;
    }

    public BigDecimal getSrdValue() {
        return this.srdValue;
    }

    public void setSrdId(Long srdId) {
        this.srdId = srdId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setSrdXm(String srdXm) {
        this.srdXm = srdXm;
    }

    public void setSrdValue(BigDecimal srdValue) {
        this.srdValue = srdValue;
    }

    /**
     * All four fields must match null-safely. Since srdId is included, an unsaved entity never
     * equals its saved copy, and values differing only in scale, such as 2.5 and 2.50, make two
     * entities unequal.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SingleRowDataEntity)) return false;
        final SingleRowDataEntity other = (SingleRowDataEntity) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$srdId = this.getSrdId();
        final Object other$srdId = other.getSrdId();
        if (this$srdId == null ? other$srdId != null : !this$srdId.equals(other$srdId)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$srdXm = this.getSrdXm();
        final Object other$srdXm = other.getSrdXm();
        if (this$srdXm == null ? other$srdXm != null : !this$srdXm.equals(other$srdXm)) return false;
        final Object this$srdValue = this.getSrdValue();
        final Object other$srdValue = other.getSrdValue();
        if (this$srdValue == null ? other$srdValue != null : !this$srdValue.equals(other$srdValue)) return false;
        return true;
    }

    /**
     * Called on the other object from equals so that a subclass can refuse equality and keep the
     * relation symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SingleRowDataEntity;
    }

    /**
     * Uses the same fields as equals, with prime 59 and 43 for null. An all-null entity hashes to
     * 102, then 6061, then 357642, and finally 21100921.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $srdId = this.getSrdId();
        result = result * PRIME + ($srdId == null ? 43 : $srdId.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $srdXm = this.getSrdXm();
        result = result * PRIME + ($srdXm == null ? 43 : $srdXm.hashCode());
        final Object $srdValue = this.getSrdValue();
        result = result * PRIME + ($srdValue == null ? 43 : $srdValue.hashCode());
        return result;
    }

    /**
     * Reads through the getters, so null fields print as "null".
     */
    @Override
    public String toString() {
        return "SingleRowDataEntity(srdId=" + this.getSrdId() + ", userId=" + this.getUserId() + ", srdXm=" + this.getSrdXm() + ", srdValue=" + this.getSrdValue() + ")";
    }

}
