/*
 * Mutable value holder for an industry record made of an integer ID, a name and an integer level,
 * compared, hashed and printed by all three fields.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

public class ATTIAEntity {

    /**
     * Primitive int, so an unset ID reads as 0 and cannot be told apart from a real ID of 0; the
     * same holds for the level.
     */
    private int industryID;
    private String industryName;
    private int industryLevel;
    public int getIndustryID() {
        return industryID;
    }
    public String getIndustryName() {
        return industryName;
    }
    public int getIndustryLevel() {
        return industryLevel;
    }
    public void setIndustryID(int industryID) {
        this.industryID = industryID;
    }
    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
    public void setIndustryLevel(int industryLevel) {
        this.industryLevel = industryLevel;
    }
    /**
     * Equal only when ID, level and name all match, with two null names counting as a match; the
     * canEqual call asks the other side too, so a subclass that narrows it keeps the relation
     * symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ATTIAEntity)) return false;
        final ATTIAEntity other = (ATTIAEntity) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getIndustryID() != other.getIndustryID()) return false;
        if (this.getIndustryLevel() != other.getIndustryLevel()) return false;
        final Object this$industryName = this.getIndustryName();
        final Object other$industryName = other.getIndustryName();
        if (this$industryName == null ? other$industryName != null : !this$industryName.equals(other$industryName)) return false;
        return true;
    }
    protected boolean canEqual(final Object other) {
        return other instanceof ATTIAEntity;
    }
    /**
     * Multiplies by 59 per field and adds 43 for a null name; e.g. ID 3, level 2, null name gives
     * 62, then 3660, then 215983. Changing a field changes the hash, so a mutated key is lost in a
     * HashMap.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIndustryID();
        result = result * PRIME + this.getIndustryLevel();
        final Object $industryName = this.getIndustryName();
        result = result * PRIME + ($industryName == null ? 43 : $industryName.hashCode());
        return result;
    }
    @Override
    public String toString() {
        return "ATTIAEntity(industryID=" + this.getIndustryID() + ", industryName=" + this.getIndustryName() + ", industryLevel=" + this.getIndustryLevel() + ")";
    }

}
