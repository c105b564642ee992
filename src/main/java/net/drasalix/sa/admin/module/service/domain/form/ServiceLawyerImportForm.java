/*
 * Holds one row of a practising-lawyer spreadsheet that EasyExcel reads or writes, binding each
 * annotated field to the column whose header text it names, while userId is kept out of the
 * mapping. Getters and setters give plain field access. equals and hashCode use all seven fields
 * in one shared order, so forms that compare equal always hash alike, and toString lists every
 * field.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

/**
 * 执业律师导入表单
 */
public class ServiceLawyerImportForm {

    @ExcelProperty(value = "用户ID")
    @ExcelIgnore
    private Long userId;
    /**
     * Name and certificate number are taken verbatim as strings from their header-matched columns,
     * so equals treats a difference in case or surrounding spaces as a different lawyer.
     */
    @ExcelProperty(value = "执业律师")
    private String lawyerName;
    @ExcelProperty(value = "执业证号")
    private String certificateNumber;
    /**
     * All four totals default to zero (0.00 for Double durations, BigDecimal.ZERO for costs), so
     * an unfilled form reads as zero, though a setter can still store null.
     */
    @ExcelProperty(value = "季度累计服务时长")
    private Double quarterlyServiceDuration = 0.00;
    @ExcelProperty(value = "季度累计服务成本")
    private BigDecimal quarterlyServiceCost = BigDecimal.ZERO;
    @ExcelProperty(value = "年度累计服务时长")
    private Double annualServiceDuration = 0.00;
    @ExcelProperty(value = "年度累计服务成本")
    private BigDecimal annualServiceCost = BigDecimal.ZERO;

    public Long getUserId() {
        return userId;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public String getCertificateNumber() {
        return certificateNumber;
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

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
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
        // The same object returns true at once; otherwise the argument must be this type and its
        // canEqual must accept this form, which keeps equality symmetric when a subclass overrides
        // canEqual.
        if (o == this) return true;
        if (!(o instanceof ServiceLawyerImportForm)) return false;
        final ServiceLawyerImportForm other = (ServiceLawyerImportForm) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        // Durations go through Double.equals, which treats 0.0 and -0.0 as unequal and two NaN
        // values as equal.
        final Object this$quarterlyServiceDuration = this.getQuarterlyServiceDuration();
        final Object other$quarterlyServiceDuration = other.getQuarterlyServiceDuration();
        if (this$quarterlyServiceDuration == null ? other$quarterlyServiceDuration != null : !this$quarterlyServiceDuration.equals(other$quarterlyServiceDuration))
            return false;
        final Object this$annualServiceDuration = this.getAnnualServiceDuration();
        final Object other$annualServiceDuration = other.getAnnualServiceDuration();
        if (this$annualServiceDuration == null ? other$annualServiceDuration != null : !this$annualServiceDuration.equals(other$annualServiceDuration))
            return false;
        final Object this$lawyerName = this.getLawyerName();
        final Object other$lawyerName = other.getLawyerName();
        if (this$lawyerName == null ? other$lawyerName != null : !this$lawyerName.equals(other$lawyerName))
            return false;
        final Object this$certificateNumber = this.getCertificateNumber();
        final Object other$certificateNumber = other.getCertificateNumber();
        if (this$certificateNumber == null ? other$certificateNumber != null : !this$certificateNumber.equals(other$certificateNumber))
            return false;
        // Costs go through BigDecimal.equals, which is scale-sensitive: 12.5 and 12.50 are
        // unequal, so two rows with the same amount written with different decimals do not match.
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
        return other instanceof ServiceLawyerImportForm;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1 and takes result*59 plus each field's hash, with 43 for a null
        // field, in the same order equals compares them; a null userId makes the first step
        // 1*59+43 = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $quarterlyServiceDuration = this.getQuarterlyServiceDuration();
        result = result * PRIME + ($quarterlyServiceDuration == null ? 43 : $quarterlyServiceDuration.hashCode());
        final Object $annualServiceDuration = this.getAnnualServiceDuration();
        result = result * PRIME + ($annualServiceDuration == null ? 43 : $annualServiceDuration.hashCode());
        final Object $lawyerName = this.getLawyerName();
        result = result * PRIME + ($lawyerName == null ? 43 : $lawyerName.hashCode());
        final Object $certificateNumber = this.getCertificateNumber();
        result = result * PRIME + ($certificateNumber == null ? 43 : $certificateNumber.hashCode());
        final Object $quarterlyServiceCost = this.getQuarterlyServiceCost();
        result = result * PRIME + ($quarterlyServiceCost == null ? 43 : $quarterlyServiceCost.hashCode());
        final Object $annualServiceCost = this.getAnnualServiceCost();
        result = result * PRIME + ($annualServiceCost == null ? 43 : $annualServiceCost.hashCode());
        return result;
    }

    public String toString() {
        // Every field appears in declaration order, userId included although it is not part of the
        // sheet, and a null field shows as "null".
        return "ServiceLawyerImportForm(userId=" + this.getUserId() + ", lawyerName=" + this.getLawyerName() + ", certificateNumber=" + this.getCertificateNumber() + ", quarterlyServiceDuration=" + this.getQuarterlyServiceDuration() + ", quarterlyServiceCost=" + this.getQuarterlyServiceCost() + ", annualServiceDuration=" + this.getAnnualServiceDuration() + ", annualServiceCost=" + this.getAnnualServiceCost() + ")";
    }
}
