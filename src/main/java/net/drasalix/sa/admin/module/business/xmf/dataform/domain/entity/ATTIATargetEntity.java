/*
 * Mutable holder pairing a target name and two decimal values, targetZg and targetPj, with an
 * industry ID; equality, hash and text form cover all four fields.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

import java.math.BigDecimal;

public class ATTIATargetEntity {
    /**
     * Primitive int, so an unset ID is 0, never null.
     */
    private int industryID;
    private String targetName;
    /**
     * May be null, as may targetPj; equals and hashCode treat two nulls as equal.
     */
    private BigDecimal targetZg;
    private BigDecimal targetPj;
    public int getIndustryID() {
        return this.industryID;
    }
    public String getTargetName() {
        return this.targetName;
    }
    public BigDecimal getTargetZg() {
        return this.targetZg;
    }
    public BigDecimal getTargetPj() {
        return this.targetPj;
    }
    public void setIndustryID(final int industryID) {
        this.industryID = industryID;
    }
    public void setTargetName(final String targetName) {
        this.targetName = targetName;
    }
    public void setTargetZg(final BigDecimal targetZg) {
        this.targetZg = targetZg;
    }
    public void setTargetPj(final BigDecimal targetPj) {
        this.targetPj = targetPj;
    }
    /**
     * BigDecimal.equals compares scale as well as value, so targetZg 1.0 against 1.00 makes two
     * entities unequal even though compareTo would return 0.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ATTIATargetEntity)) return false;
        final ATTIATargetEntity other = (ATTIATargetEntity) o;
        // Asks the other object whether it accepts this type, so a subclass that narrows canEqual
        // cannot be equal in one direction only.
        if (!other.canEqual((Object) this)) return false;
        if (this.getIndustryID() != other.getIndustryID()) return false;
        final Object this$targetName = this.getTargetName();
        final Object other$targetName = other.getTargetName();
        if (this$targetName == null ? other$targetName != null : !this$targetName.equals(other$targetName)) return false;
        final Object this$targetZg = this.getTargetZg();
        final Object other$targetZg = other.getTargetZg();
        if (this$targetZg == null ? other$targetZg != null : !this$targetZg.equals(other$targetZg)) return false;
        final Object this$targetPj = this.getTargetPj();
        final Object other$targetPj = other.getTargetPj();
        if (this$targetPj == null ? other$targetPj != null : !this$targetPj.equals(other$targetPj)) return false;
        return true;
    }
    protected boolean canEqual(final Object other) {
        return other instanceof ATTIATargetEntity;
    }
    /**
     * Starts at 1 and for each field multiplies by 59 and adds the field hash, or 43 for null; ID
     * 1 with every other field null yields 60, 3583, 211440, then 12475003.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIndustryID();
        final Object $targetName = this.getTargetName();
        result = result * PRIME + ($targetName == null ? 43 : $targetName.hashCode());
        final Object $targetZg = this.getTargetZg();
        result = result * PRIME + ($targetZg == null ? 43 : $targetZg.hashCode());
        final Object $targetPj = this.getTargetPj();
        result = result * PRIME + ($targetPj == null ? 43 : $targetPj.hashCode());
        return result;
    }
    @Override
    public String toString() {
        return "ATTIATargetEntity(industryID=" + this.getIndustryID() + ", targetName=" + this.getTargetName() + ", targetZg=" + this.getTargetZg() + ", targetPj=" + this.getTargetPj() + ")";
    }
}
