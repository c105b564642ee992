/*
 * Holds one record made of a YearMonth, a maoriCp text and two BigDecimal amounts, with no table
 * mapping. It is filled through setters and read through getters. Equality, hashing and the text
 * form compare or print all four fields through the getters.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import java.math.BigDecimal;
import java.time.YearMonth;

public class MaoriMonthEntity {

    private YearMonth maoriMonth;
    private String    maoriCp;
    private BigDecimal maoriMl;
    private BigDecimal maoriMll;

    /**
     * Every field starts null, so two freshly built instances are equal and both hash to 21100921.
     */
    public MaoriMonthEntity() {
    }

    public YearMonth getMaoriMonth() {
        return this.maoriMonth;
    }

    public String getMaoriCp() {
        return this.maoriCp;
    }

    public BigDecimal getMaoriMl() {
        return this.maoriMl;
    }

    public BigDecimal getMaoriMll() {
        return this.maoriMll;
    }

    public void setMaoriMonth(YearMonth maoriMonth) {
        this.maoriMonth = maoriMonth;
    }

    public void setMaoriCp(String maoriCp) {
        this.maoriCp = maoriCp;
    }

    public void setMaoriMl(BigDecimal maoriMl) {
        this.maoriMl = maoriMl;
    }

    public void setMaoriMll(BigDecimal maoriMll) {
        this.maoriMll = maoriMll;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MaoriMonthEntity)) return false;
        MaoriMonthEntity other = (MaoriMonthEntity) o;
        // Calling the other object's canEqual lets a subclass that narrows canEqual refuse
        // equality in both directions, not just one.
        if (!other.canEqual((Object) this)) return false;
        // YearMonth instances are equal only when both year and month match, so the same month in
        // two different years compares unequal.
        Object this$maoriMonth = this.getMaoriMonth();
        Object other$maoriMonth = other.getMaoriMonth();
        if (this$maoriMonth == null ? other$maoriMonth != null : !this$maoriMonth.equals(other$maoriMonth))
            return false;
        Object this$maoriCp = this.getMaoriCp();
        Object other$maoriCp = other.getMaoriCp();
        if (this$maoriCp == null ? other$maoriCp != null : !this$maoriCp.equals(other$maoriCp)) return false;
        Object this$maoriMl = this.getMaoriMl();
        Object other$maoriMl = other.getMaoriMl();
        // Scale counts in BigDecimal's equals, so a maoriMl of 2.5 and one of 2.50 make the
        // records unequal.
        if (this$maoriMl == null ? other$maoriMl != null : !this$maoriMl.equals(other$maoriMl)) return false;
        Object this$maoriMll = this.getMaoriMll();
        Object other$maoriMll = other.getMaoriMll();
        if (this$maoriMll == null ? other$maoriMll != null : !this$maoriMll.equals(other$maoriMll)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof MaoriMonthEntity;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $maoriMonth = this.getMaoriMonth();
        // A null field adds 43 and any other field adds its own hash; with all four fields null
        // the value runs 1, 102, 6061, 357642, 21100921.
        result = result * PRIME + ($maoriMonth == null ? 43 : $maoriMonth.hashCode());
        Object $maoriCp = this.getMaoriCp();
        result = result * PRIME + ($maoriCp == null ? 43 : $maoriCp.hashCode());
        Object $maoriMl = this.getMaoriMl();
        result = result * PRIME + ($maoriMl == null ? 43 : $maoriMl.hashCode());
        Object $maoriMll = this.getMaoriMll();
        result = result * PRIME + ($maoriMll == null ? 43 : $maoriMll.hashCode());
        return result;
    }

    public String toString() {
        return "MaoriMonthEntity(maoriMonth=" + this.getMaoriMonth() + ", maoriCp=" + this.getMaoriCp() + ", maoriMl=" + this.getMaoriMl() + ", maoriMll=" + this.getMaoriMll() + ")";
    }
}
