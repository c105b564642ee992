/*
 * Holds one row of a service-department spreadsheet that EasyExcel reads or writes, with each
 * annotated field bound to the column whose header text it names, except firmId, which is left out
 * of the mapping. Plain getters and setters expose the fields. equals and hashCode read all six
 * fields through the getters in the same order, and toString prints them in declaration order.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

/**
 * 服务部导入表单
 */
public class ServiceDepartmentImportForm {

    /**
     * The value is the column header text, so the header in the sheet has to match this string
     * exactly for the field to be bound.
     */
    @ExcelProperty(value = "机构名称")
    private String firmName;
    @ExcelProperty(value = "机构id")
    @ExcelIgnore
    private Long firmId;
    /**
     * Durations start at 0.00 and costs at BigDecimal.ZERO, so a new form reports zero rather than
     * null; the setters still accept null, which equals, hashCode and toString all tolerate.
     */
    @ExcelProperty(value = "季度累计服务时长")
    private Double quarterlyServiceDuration = 0.00;
    @ExcelProperty(value = "季度累计服务成本")
    private BigDecimal quarterlyServiceCost = BigDecimal.ZERO;
    @ExcelProperty(value = "年度累计服务时长")
    private Double annualServiceDuration = 0.00;
    @ExcelProperty(value = "年度累计服务成本")
    private BigDecimal annualServiceCost = BigDecimal.ZERO;

    public String getFirmName() {
        return firmName;
    }

    public Long getFirmId() {
        return firmId;
    }

    public Double getQuarterlyServiceDuration() {
        return quarterlyServiceDuration;
    }

    public BigDecimal getQuarterlyServiceCost() {
        return quarterlyServiceCost;
    }

    public Double getAnnualServiceDuration() {
        return annualServiceDuration;
    }

    public BigDecimal getAnnualServiceCost() {
        return annualServiceCost;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setFirmId(Long firmId) {
        this.firmId = firmId;
    }

    public void setQuarterlyServiceDuration(Double quarterlyServiceDuration) {
        this.quarterlyServiceDuration = quarterlyServiceDuration;
    }

    public void setQuarterlyServiceCost(BigDecimal quarterlyServiceCost) {
        this.quarterlyServiceCost = quarterlyServiceCost;
    }

    public void setAnnualServiceDuration(Double annualServiceDuration) {
        this.annualServiceDuration = annualServiceDuration;
    }

    public void setAnnualServiceCost(BigDecimal annualServiceCost) {
        this.annualServiceCost = annualServiceCost;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check comes first, then the type check and the reverse canEqual call, so a
        // subclass that narrows canEqual is never equal to a plain form; after that each field is
        // compared null-safely and the first mismatch returns false.
        if (o == this) return true;
        if (!(o instanceof ServiceDepartmentImportForm)) return false;
        final ServiceDepartmentImportForm other = (ServiceDepartmentImportForm) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$firmId = this.getFirmId();
        final Object other$firmId = other.getFirmId();
        if (this$firmId == null ? other$firmId != null : !this$firmId.equals(other$firmId)) return false;
        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different while two NaN
        // durations count as equal.
        final Object this$quarterlyServiceDuration = this.getQuarterlyServiceDuration();
        final Object other$quarterlyServiceDuration = other.getQuarterlyServiceDuration();
        if (this$quarterlyServiceDuration == null ? other$quarterlyServiceDuration != null : !this$quarterlyServiceDuration.equals(other$quarterlyServiceDuration))
            return false;
        final Object this$annualServiceDuration = this.getAnnualServiceDuration();
        final Object other$annualServiceDuration = other.getAnnualServiceDuration();
        if (this$annualServiceDuration == null ? other$annualServiceDuration != null : !this$annualServiceDuration.equals(other$annualServiceDuration))
            return false;
        final Object this$firmName = this.getFirmName();
        final Object other$firmName = other.getFirmName();
        if (this$firmName == null ? other$firmName != null : !this$firmName.equals(other$firmName)) return false;
        // BigDecimal.equals also compares scale, so a cost set to new BigDecimal("0.00") is not
        // equal to the default BigDecimal.ZERO although both are zero.
        final Object this$quarterlyServiceCost = this.getQuarterlyServiceCost();
        final Object other$quarterlyServiceCost = other.getQuarterlyServiceCost();
        if (this$quarterlyServiceCost == null ? other$quarterlyServiceCost != null : !this$quarterlyServiceCost.equals(other$quarterlyServiceCost))
            return false;
        final Object this$annualServiceCost = this.getAnnualServiceCost();
        final Object other$annualServiceCost = other.getAnnualServiceCost();
        if (this$annualServiceCost == null ? other$annualServiceCost != null : !this$annualServiceCost.equals(other$annualServiceCost))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ServiceDepartmentImportForm;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its hash, with 43 standing for null, in the
        // same order equals uses; with firmId null the first step gives 1*59+43 = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $firmId = this.getFirmId();
        result = result * PRIME + ($firmId == null ? 43 : $firmId.hashCode());
        final Object $quarterlyServiceDuration = this.getQuarterlyServiceDuration();
        result = result * PRIME + ($quarterlyServiceDuration == null ? 43 : $quarterlyServiceDuration.hashCode());
        final Object $annualServiceDuration = this.getAnnualServiceDuration();
        result = result * PRIME + ($annualServiceDuration == null ? 43 : $annualServiceDuration.hashCode());
        final Object $firmName = this.getFirmName();
        result = result * PRIME + ($firmName == null ? 43 : $firmName.hashCode());
        final Object $quarterlyServiceCost = this.getQuarterlyServiceCost();
        result = result * PRIME + ($quarterlyServiceCost == null ? 43 : $quarterlyServiceCost.hashCode());
        final Object $annualServiceCost = this.getAnnualServiceCost();
        result = result * PRIME + ($annualServiceCost == null ? 43 : $annualServiceCost.hashCode());
        return result;
    }

    /**
     * firmId is printed as well, even though it is not in the sheet, and null fields appear as
     * "null".
     */
    public String toString() {
        return "ServiceDepartmentImportForm(firmName=" + this.getFirmName() + ", firmId=" + this.getFirmId() + ", quarterlyServiceDuration=" + this.getQuarterlyServiceDuration() + ", quarterlyServiceCost=" + this.getQuarterlyServiceCost() + ", annualServiceDuration=" + this.getAnnualServiceDuration() + ", annualServiceCost=" + this.getAnnualServiceCost() + ")";
    }
}
