/*
 * Describes one row of an EasyExcel export, where each annotated field becomes a column titled by
 * its annotation text. The export code fills an instance through the setters, and the library
 * reads the values back into cells. The hand-written equals, hashCode and toString cover all
 * eleven fields and share the same null handling, so two rows with matching values compare equal
 * and hash alike. Because no column index is set, the annotations only give header titles and, for
 * the two time columns, a width.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import java.time.LocalDateTime;

/**
 * 活动信息批量导出Form（Excel导出使用）
 */
public class ActivityDetailExportForm {

    /**
     * The annotation text is the header cell written to the sheet, so renaming the field leaves
     * the header unchanged but changing this string does not.
     */
    @ExcelProperty("备案编号")
    private String recordNo;

    @ExcelProperty("律师姓名")
    private String userName;

    @ExcelProperty("律所名称")
    private String departmentName;

    @ExcelProperty("活动名称")
    private String activityName;

    /**
     * A width of 25 applies only to the two LocalDateTime columns, so a full date and time is not
     * cut off in the cell; the other columns keep the library's default width.
     */
    @ExcelProperty("服务开始时间")
    @ColumnWidth(25)
    private LocalDateTime serviceStart;

    @ExcelProperty("服务结束时间")
    @ColumnWidth(25)
    private LocalDateTime serviceEnd;

    /**
     * A boxed Double, so an unset duration stays null instead of becoming 0.0; equals and hashCode
     * treat null as a value in its own right.
     */
    @ExcelProperty("服务时长(小时)")
    private Double serviceDuration;

    /**
     * Boxed like the duration, so null means no count was set, which is different from a count of
     * zero.
     */
    @ExcelProperty("受益人数")
    private Integer beneficiaryCount;

    @ExcelProperty("组织单位")
    private String organizerName;

    @ExcelProperty("负责人")
    private String organizerContact;

    @ExcelProperty("联系方式")
    private String organizerPhone;

    public String getRecordNo() {
        return recordNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getActivityName() {
        return activityName;
    }

    public LocalDateTime getServiceStart() {
        return serviceStart;
    }

    public LocalDateTime getServiceEnd() {
        return serviceEnd;
    }

    public Double getServiceDuration() {
        return serviceDuration;
    }

    public Integer getBeneficiaryCount() {
        return beneficiaryCount;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public String getOrganizerContact() {
        return organizerContact;
    }

    public String getOrganizerPhone() {
        return organizerPhone;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setServiceStart(LocalDateTime serviceStart) {
        this.serviceStart = serviceStart;
    }

    public void setServiceEnd(LocalDateTime serviceEnd) {
        this.serviceEnd = serviceEnd;
    }

    public void setServiceDuration(Double serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public void setBeneficiaryCount(Integer beneficiaryCount) {
        this.beneficiaryCount = beneficiaryCount;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public void setOrganizerContact(String organizerContact) {
        this.organizerContact = organizerContact;
    }

    public void setOrganizerPhone(String organizerPhone) {
        this.organizerPhone = organizerPhone;
    }

    @Override
    public boolean equals(Object o) {
        // Returns early when the same instance is compared, without checking any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a
        // NullPointerException.
        if (!(o instanceof ActivityDetailExportForm)) {
            return false;
        }
        ActivityDetailExportForm other = (ActivityDetailExportForm) o;
        // Asks the other object whether it accepts this type. A subclass that overrides canEqual
        // to reject plain instances makes both a.equals(b) and b.equals(a) return false, which
        // keeps equals symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Each field follows the same rule: two nulls match, null against non-null fails, and
        // otherwise the value's own equals decides. The fields are checked in a different order
        // from their declaration, but this only affects which mismatch returns first, not the
        // result.
        Object this$serviceDuration = this.getServiceDuration();
        Object other$serviceDuration = other.getServiceDuration();
        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different while two NaN
        // durations count as equal.
        if (this$serviceDuration == null ? other$serviceDuration != null
                : !this$serviceDuration.equals(other$serviceDuration)) {
            return false;
        }
        Object this$beneficiaryCount = this.getBeneficiaryCount();
        Object other$beneficiaryCount = other.getBeneficiaryCount();
        if (this$beneficiaryCount == null ? other$beneficiaryCount != null
                : !this$beneficiaryCount.equals(other$beneficiaryCount)) {
            return false;
        }
        Object this$recordNo = this.getRecordNo();
        Object other$recordNo = other.getRecordNo();
        if (this$recordNo == null ? other$recordNo != null : !this$recordNo.equals(other$recordNo)) {
            return false;
        }
        Object this$userName = this.getUserName();
        Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) {
            return false;
        }
        Object this$departmentName = this.getDepartmentName();
        Object other$departmentName = other.getDepartmentName();
        if (this$departmentName == null ? other$departmentName != null
                : !this$departmentName.equals(other$departmentName)) {
            return false;
        }
        Object this$activityName = this.getActivityName();
        Object other$activityName = other.getActivityName();
        if (this$activityName == null ? other$activityName != null : !this$activityName.equals(other$activityName)) {
            return false;
        }
        // LocalDateTime.equals compares the full date and time down to nanoseconds, so two starts
        // that print the same to the minute can still differ.
        Object this$serviceStart = this.getServiceStart();
        Object other$serviceStart = other.getServiceStart();
        if (this$serviceStart == null ? other$serviceStart != null : !this$serviceStart.equals(other$serviceStart)) {
            return false;
        }
        Object this$serviceEnd = this.getServiceEnd();
        Object other$serviceEnd = other.getServiceEnd();
        if (this$serviceEnd == null ? other$serviceEnd != null : !this$serviceEnd.equals(other$serviceEnd)) {
            return false;
        }
        Object this$organizerName = this.getOrganizerName();
        Object other$organizerName = other.getOrganizerName();
        if (this$organizerName == null ? other$organizerName != null : !this$organizerName.equals(other$organizerName)) {
            return false;
        }
        Object this$organizerContact = this.getOrganizerContact();
        Object other$organizerContact = other.getOrganizerContact();
        if (this$organizerContact == null ? other$organizerContact != null
                : !this$organizerContact.equals(other$organizerContact)) {
            return false;
        }
        Object this$organizerPhone = this.getOrganizerPhone();
        Object other$organizerPhone = other.getOrganizerPhone();
        if (this$organizerPhone == null ? other$organizerPhone != null
                : !this$organizerPhone.equals(other$organizerPhone)) {
            return false;
        }
        // Reached only when all eleven fields matched under the null-aware rule above.
        return true;
    }

    /**
     * Kept separate from equals so a subclass can narrow which types it will be equal to.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ActivityDetailExportForm;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 59 and adds the field's hash, or 43 when
        // the field is null. For example, with serviceDuration and beneficiaryCount both null, the
        // value is 1*59+43=102 after the first field and 102*59+43=6061 after the second. int
        // overflow simply wraps around.
        final int PRIME = 59;
        int result = 1;
        Object $serviceDuration = this.getServiceDuration();
        // Double.hashCode agrees with Double.equals, so 0.0 and -0.0 hash differently here and NaN
        // values hash alike.
        result = result * PRIME + ($serviceDuration == null ? 43 : $serviceDuration.hashCode());
        Object $beneficiaryCount = this.getBeneficiaryCount();
        result = result * PRIME + ($beneficiaryCount == null ? 43 : $beneficiaryCount.hashCode());
        Object $recordNo = this.getRecordNo();
        result = result * PRIME + ($recordNo == null ? 43 : $recordNo.hashCode());
        Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        Object $departmentName = this.getDepartmentName();
        result = result * PRIME + ($departmentName == null ? 43 : $departmentName.hashCode());
        Object $activityName = this.getActivityName();
        result = result * PRIME + ($activityName == null ? 43 : $activityName.hashCode());
        Object $serviceStart = this.getServiceStart();
        result = result * PRIME + ($serviceStart == null ? 43 : $serviceStart.hashCode());
        Object $serviceEnd = this.getServiceEnd();
        result = result * PRIME + ($serviceEnd == null ? 43 : $serviceEnd.hashCode());
        Object $organizerName = this.getOrganizerName();
        result = result * PRIME + ($organizerName == null ? 43 : $organizerName.hashCode());
        Object $organizerContact = this.getOrganizerContact();
        result = result * PRIME + ($organizerContact == null ? 43 : $organizerContact.hashCode());
        Object $organizerPhone = this.getOrganizerPhone();
        result = result * PRIME + ($organizerPhone == null ? 43 : $organizerPhone.hashCode());
        // Uses the same eleven fields as equals, so equal rows always produce the same hash.
        return result;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, not in the order equals checks them; a null field
        // prints as the text null.
        return "ActivityDetailExportForm(recordNo=" + this.getRecordNo()
                + ", userName=" + this.getUserName()
                + ", departmentName=" + this.getDepartmentName()
                + ", activityName=" + this.getActivityName()
                + ", serviceStart=" + this.getServiceStart()
                + ", serviceEnd=" + this.getServiceEnd()
                + ", serviceDuration=" + this.getServiceDuration()
                + ", beneficiaryCount=" + this.getBeneficiaryCount()
                + ", organizerName=" + this.getOrganizerName()
                + ", organizerContact=" + this.getOrganizerContact()
                + ", organizerPhone=" + this.getOrganizerPhone() + ")";
    }
}
