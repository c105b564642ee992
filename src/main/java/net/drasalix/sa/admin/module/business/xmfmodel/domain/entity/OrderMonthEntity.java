/*
 * Holds one record of a YearMonth, an orderCp text, a BigDecimal orderZjg and an orderCount kept
 * as text, with no table mapping. It is set and read through plain accessors. Equality, hashing
 * and the text form take all four fields through the getters in their declared order.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import java.math.BigDecimal;
import java.time.YearMonth;

public class OrderMonthEntity {
    private YearMonth    orderMonth;
    private String       orderCp;
    private BigDecimal orderZjg;
    /**
     * orderCount is a String, so equality compares its text: "5" and "05" count as different
     * values, and nothing here checks that it holds digits.
     */
    private String     orderCount;

    /**
     * All four fields start null, so two new instances are equal until a setter changes one of
     * them.
     */
    public OrderMonthEntity() {
    }

    public YearMonth getOrderMonth() {
        return this.orderMonth;
    }

    public String getOrderCp() {
        return this.orderCp;
    }

    public BigDecimal getOrderZjg() {
        return this.orderZjg;
    }

    public String getOrderCount() {
        return this.orderCount;
    }

    public void setOrderMonth(YearMonth orderMonth) {
        this.orderMonth = orderMonth;
    }

    public void setOrderCp(String orderCp) {
        this.orderCp = orderCp;
    }

    public void setOrderZjg(BigDecimal orderZjg) {
        this.orderZjg = orderZjg;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OrderMonthEntity)) return false;
        OrderMonthEntity other = (OrderMonthEntity) o;
        // Asking the other object's canEqual means a subclass that accepts only its own type is
        // unequal to a plain OrderMonthEntity from either side.
        if (!other.canEqual((Object) this)) return false;
        Object this$orderMonth = this.getOrderMonth();
        Object other$orderMonth = other.getOrderMonth();
        // Two null months match, while a null month against a set one does not, and the method
        // returns at the first field that differs.
        if (this$orderMonth == null ? other$orderMonth != null : !this$orderMonth.equals(other$orderMonth))
            return false;
        Object this$orderCp = this.getOrderCp();
        Object other$orderCp = other.getOrderCp();
        if (this$orderCp == null ? other$orderCp != null : !this$orderCp.equals(other$orderCp)) return false;
        Object this$orderZjg = this.getOrderZjg();
        Object other$orderZjg = other.getOrderZjg();
        // orderZjg is compared with BigDecimal's equals, which includes scale, so 3.0 and 3.00
        // make the records unequal.
        if (this$orderZjg == null ? other$orderZjg != null : !this$orderZjg.equals(other$orderZjg)) return false;
        Object this$orderCount = this.getOrderCount();
        Object other$orderCount = other.getOrderCount();
        if (this$orderCount == null ? other$orderCount != null : !this$orderCount.equals(other$orderCount))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof OrderMonthEntity;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $orderMonth = this.getOrderMonth();
        // Each step multiplies by 59 and adds the field's hash, or 43 for null; four null fields
        // give 1, 102, 6061, 357642, 21100921.
        result = result * PRIME + ($orderMonth == null ? 43 : $orderMonth.hashCode());
        Object $orderCp = this.getOrderCp();
        result = result * PRIME + ($orderCp == null ? 43 : $orderCp.hashCode());
        Object $orderZjg = this.getOrderZjg();
        result = result * PRIME + ($orderZjg == null ? 43 : $orderZjg.hashCode());
        Object $orderCount = this.getOrderCount();
        result = result * PRIME + ($orderCount == null ? 43 : $orderCount.hashCode());
        return result;
    }

    public String toString() {
        // Fields are printed in declared order, and a null one shows as the word null.
        return "OrderMonthEntity(orderMonth=" + this.getOrderMonth() + ", orderCp=" + this.getOrderCp() + ", orderZjg=" + this.getOrderZjg() + ", orderCount=" + this.getOrderCount() + ")";
    }
}
