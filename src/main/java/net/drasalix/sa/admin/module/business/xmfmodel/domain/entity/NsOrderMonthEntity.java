/*
 * Carries one record that pairs a nsorderKhmc text and a YearMonth with a BigDecimal amount. It
 * has no table mapping and is set through setters and read through getters. Equality and hashing
 * cover all three fields through the getters, so an instance works as a map key or set member only
 * while none of them changes.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import java.math.BigDecimal;
import java.time.YearMonth;

public class NsOrderMonthEntity {
    private String     nsorderKhmc;
    private YearMonth    nsorderMonth;
    private BigDecimal nsorderZsr;

    /**
     * A new instance starts with all three fields null.
     */
    public NsOrderMonthEntity() {
    }

    public String getNsorderKhmc() {
        return this.nsorderKhmc;
    }

    public YearMonth getNsorderMonth() {
        return this.nsorderMonth;
    }

    public BigDecimal getNsorderZsr() {
        return this.nsorderZsr;
    }

    public void setNsorderKhmc(String nsorderKhmc) {
        this.nsorderKhmc = nsorderKhmc;
    }

    public void setNsorderMonth(YearMonth nsorderMonth) {
        this.nsorderMonth = nsorderMonth;
    }

    public void setNsorderZsr(BigDecimal nsorderZsr) {
        this.nsorderZsr = nsorderZsr;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NsOrderMonthEntity)) return false;
        NsOrderMonthEntity other = (NsOrderMonthEntity) o;
        // Deferring to the other object's canEqual keeps the result the same whichever side equals
        // is called on, even against a subclass that narrows canEqual.
        if (!other.canEqual((Object) this)) return false;
        Object this$nsorderKhmc = this.getNsorderKhmc();
        Object other$nsorderKhmc = other.getNsorderKhmc();
        if (this$nsorderKhmc == null ? other$nsorderKhmc != null : !this$nsorderKhmc.equals(other$nsorderKhmc))
            return false;
        Object this$nsorderMonth = this.getNsorderMonth();
        Object other$nsorderMonth = other.getNsorderMonth();
        if (this$nsorderMonth == null ? other$nsorderMonth != null : !this$nsorderMonth.equals(other$nsorderMonth))
            return false;
        Object this$nsorderZsr = this.getNsorderZsr();
        Object other$nsorderZsr = other.getNsorderZsr();
        // BigDecimal's equals checks scale as well as value, so 100 and 100.00 here make the two
        // records differ.
        if (this$nsorderZsr == null ? other$nsorderZsr != null : !this$nsorderZsr.equals(other$nsorderZsr))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof NsOrderMonthEntity;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $nsorderKhmc = this.getNsorderKhmc();
        // With all three fields null the running value goes 1, 102, 6061, 357642; a non-null field
        // contributes its own hashCode in place of 43.
        result = result * PRIME + ($nsorderKhmc == null ? 43 : $nsorderKhmc.hashCode());
        Object $nsorderMonth = this.getNsorderMonth();
        result = result * PRIME + ($nsorderMonth == null ? 43 : $nsorderMonth.hashCode());
        Object $nsorderZsr = this.getNsorderZsr();
        result = result * PRIME + ($nsorderZsr == null ? 43 : $nsorderZsr.hashCode());
        return result;
    }

    public String toString() {
        // Null fields appear as the word null, and the month prints in YearMonth's year-month
        // form.
        return "NsOrderMonthEntity(nsorderKhmc=" + this.getNsorderKhmc() + ", nsorderMonth=" + this.getNsorderMonth() + ", nsorderZsr=" + this.getNsorderZsr() + ")";
    }
}
