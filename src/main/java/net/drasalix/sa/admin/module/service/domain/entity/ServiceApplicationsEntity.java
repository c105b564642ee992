/*
 * Maps one row of the t_service_applications table to a mutable MyBatis-Plus entity: a volunteer
 * service application together with its firm-level and association-level audit results. Every
 * field is a plain holder reached through a getter and setter. The database's auto-increment
 * assigns the key, and the update and create timestamps are flagged for MyBatis-Plus automatic
 * fill. equals and hashCode cover all 32 fields in one shared order, and canEqual keeps equality
 * symmetric with subclasses. No method validates or relates fields, so keeping start, end and
 * duration consistent is up to callers.
 */
package net.drasalix.sa.admin.module.service.domain.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 志愿服务申请表
 * 包含申请信息以及企业、协会两级审核信息
 */
@TableName("t_service_applications")
public class ServiceApplicationsEntity {

    /**
     * IdType.AUTO leaves key generation to the database auto-increment column, and MyBatis-Plus
     * writes the generated value back into applicationId after an insert. A new entity therefore
     * holds null here until it is saved.
     */
    @TableId(type = IdType.AUTO)
    private Long applicationId;

    /**
     * 用户ID（申请人）
     */
    private Long userId;

    /**
     * 所属企业ID
     */
    private Long firmId;


    /**
     * 服务开始时间
     */
    private LocalDateTime serviceStart;

    /**
     * 服务结束时间
     */
    private LocalDateTime serviceEnd;

    /**
     * 服务时长
     */
    private Double serviceDuration;

    /**
     * 受益者数量
     */
    private Integer beneficiaryCount;

    /**
     * 主办方名称
     */
    private String organizerName;

    /**
     * 主办方联系人
     */
    private String organizerContact;

    /**
     * 主办方电话
     */
    private String organizerPhone;

    /**
     * 服务内容
     */
    private String serviceContent;

    /**
     * 工作量评分
     */
    private BigDecimal workloadScore;

    /**
     * 企业审核状态
     */
    private Integer firmAuditStatus;

    /**
     * 企业审核意见
     */
    private String firmAuditOpinion;

    /**
     * 企业审核人ID
     */
    private Long firmAuditUser;

    /**
     * 企业审核时间
     */
    private LocalDateTime firmAuditTime;

    /**
     * 协会审核状态
     */
    private Integer associationAuditStatus;

    /**
     * 协会审核意见
     */
    private String associationAuditOpinion;

    /**
     * 协会审核人员ID
     */
    private Long associationAuditUser;

    /**
     * 协会审核时间
     */
    private LocalDateTime associationAuditTime;

    /**
     * 业务编号
     */
    private String recordNo;

    /**
     * 记录状态
     */
    private Integer recordStatus;

    /**
     * 上报日期
     */
    private LocalDateTime reportTime;

    /**
     * 记录生成时间
     */
    private LocalDateTime recordTime;

    /**
     * 更新时间
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * FieldFill.INSERT flags createTime for automatic fill on insert only, while updateTime above
     * is flagged for both insert and update. The two are filled together when the row is created,
     * and only updateTime is flagged for later statements.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 删除标记
     */
    private Integer deletedFlag;

    /**
     * 证书编号
     */
    private String certificateNumber;

    /**
     * 活动类目ID
     */
    private Long activityCategoryId;


    /**
     * 志愿活动名称ID
     */
    private Long activityNameId;

    /**
     * 志愿证明材料
     */
    private String attachmentIds;


    /**
     * 申请岗位
     */
    private Long positionId;

    /**
     * Returns null for an entity that has not been inserted. equals and hashCode use this id
     * alongside every other field, so two unsaved entities with identical content compare equal.
     */
    public Long getApplicationId() {
        return this.applicationId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public Long getFirmId() {
        return this.firmId;
    }

    public LocalDateTime getServiceStart() {
        return this.serviceStart;
    }

    public LocalDateTime getServiceEnd() {
        return this.serviceEnd;
    }

    /**
     * The duration is stored, not derived. Changing serviceStart or serviceEnd through their
     * setters leaves this value unchanged, and no method here recomputes or checks it.
     */
    public Double getServiceDuration() {
        return this.serviceDuration;
    }

    public Integer getBeneficiaryCount() {
        return this.beneficiaryCount;
    }

    public String getOrganizerName() {
        return this.organizerName;
    }

    public String getOrganizerContact() {
        return this.organizerContact;
    }

    public String getOrganizerPhone() {
        return this.organizerPhone;
    }

    public String getServiceContent() {
        return this.serviceContent;
    }

    /**
     * Returns the BigDecimal reference held in the field. Because BigDecimal is immutable, a
     * caller cannot change the stored score through it.
     */
    public BigDecimal getWorkloadScore() {
        return this.workloadScore;
    }

    /**
     * Status codes are plain Integers with no meaning defined in this class. The firm and
     * association levels each keep their own status, opinion, user and time, and nothing here ties
     * the two levels together or orders them.
     */
    public Integer getFirmAuditStatus() {
        return this.firmAuditStatus;
    }

    public String getFirmAuditOpinion() {
        return this.firmAuditOpinion;
    }

    public Long getFirmAuditUser() {
        return this.firmAuditUser;
    }

    public LocalDateTime getFirmAuditTime() {
        return this.firmAuditTime;
    }

    public Integer getAssociationAuditStatus() {
        return this.associationAuditStatus;
    }

    public String getAssociationAuditOpinion() {
        return this.associationAuditOpinion;
    }

    public Long getAssociationAuditUser() {
        return this.associationAuditUser;
    }

    public LocalDateTime getAssociationAuditTime() {
        return this.associationAuditTime;
    }

    /**
     * recordNo and certificateNumber are free Strings. This class enforces no format or uniqueness
     * on either.
     */
    public String getRecordNo() {
        return this.recordNo;
    }

    public Integer getRecordStatus() {
        return this.recordStatus;
    }

    public LocalDateTime getReportTime() {
        return this.reportTime;
    }

    public LocalDateTime getRecordTime() {
        return this.recordTime;
    }

    public LocalDateTime getUpdateTime() {
        return this.updateTime;
    }

    public LocalDateTime getCreateTime() {
        return this.createTime;
    }

    /**
     * The deletion marker is an ordinary Integer in this class, with no annotation on it. It takes
     * part in equals, hashCode and toString like any other field.
     */
    public Integer getDeletedFlag() {
        return this.deletedFlag;
    }

    public String getCertificateNumber() {
        return this.certificateNumber;
    }

    public Long getActivityCategoryId() {
        return this.activityCategoryId;
    }

    public Long getActivityNameId() {
        return this.activityNameId;
    }

    /**
     * Attachment references are held as one String that this class neither splits nor checks. Any
     * list format inside it is decided by whoever sets it.
     */
    public String getAttachmentIds() {
        return this.attachmentIds;
    }

    public Long getPositionId() {
        return this.positionId;
    }

    /**
     * Changing the id changes hashCode, so do not mutate an entity while it sits in a HashSet or
     * serves as a HashMap key. The same applies to every setter, because all fields feed the hash.
     */
    public void setApplicationId(final Long applicationId) {
        this.applicationId = applicationId;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setFirmId(final Long firmId) {
        this.firmId = firmId;
    }

    /**
     * Stores the value as given, including null. LocalDateTime is immutable, so sharing the
     * reference with the caller cannot let later changes leak in.
     */
    public void setServiceStart(final LocalDateTime serviceStart) {
        this.serviceStart = serviceStart;
    }

    /**
     * No comparison with serviceStart or serviceDuration happens here. An end earlier than the
     * start is stored unchanged.
     */
    public void setServiceEnd(final LocalDateTime serviceEnd) {
        this.serviceEnd = serviceEnd;
    }

    public void setServiceDuration(final Double serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public void setBeneficiaryCount(final Integer beneficiaryCount) {
        this.beneficiaryCount = beneficiaryCount;
    }

    public void setOrganizerName(final String organizerName) {
        this.organizerName = organizerName;
    }

    public void setOrganizerContact(final String organizerContact) {
        this.organizerContact = organizerContact;
    }

    public void setOrganizerPhone(final String organizerPhone) {
        this.organizerPhone = organizerPhone;
    }

    public void setServiceContent(final String serviceContent) {
        this.serviceContent = serviceContent;
    }

    /**
     * The BigDecimal keeps its scale, and the scale feeds the hash. 2.0 has unscaled value 20 and
     * scale 1, so it hashes to 31*20+1 = 621. 2.00 has unscaled value 200 and scale 2, so it
     * hashes to 31*200+2 = 6202.
     */
    public void setWorkloadScore(final BigDecimal workloadScore) {
        this.workloadScore = workloadScore;
    }

    public void setFirmAuditStatus(final Integer firmAuditStatus) {
        this.firmAuditStatus = firmAuditStatus;
    }

    public void setFirmAuditOpinion(final String firmAuditOpinion) {
        this.firmAuditOpinion = firmAuditOpinion;
    }

    public void setFirmAuditUser(final Long firmAuditUser) {
        this.firmAuditUser = firmAuditUser;
    }

    public void setFirmAuditTime(final LocalDateTime firmAuditTime) {
        this.firmAuditTime = firmAuditTime;
    }

    public void setAssociationAuditStatus(final Integer associationAuditStatus) {
        this.associationAuditStatus = associationAuditStatus;
    }

    public void setAssociationAuditOpinion(final String associationAuditOpinion) {
        this.associationAuditOpinion = associationAuditOpinion;
    }

    public void setAssociationAuditUser(final Long associationAuditUser) {
        this.associationAuditUser = associationAuditUser;
    }

    public void setAssociationAuditTime(final LocalDateTime associationAuditTime) {
        this.associationAuditTime = associationAuditTime;
    }

    public void setRecordNo(final String recordNo) {
        this.recordNo = recordNo;
    }

    public void setRecordStatus(final Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setReportTime(final LocalDateTime reportTime) {
        this.reportTime = reportTime;
    }

    public void setRecordTime(final LocalDateTime recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Setting updateTime by hand on a loaded entity makes it unequal to another copy of the same
     * row, because equals compares timestamps too.
     */
    public void setUpdateTime(final LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(final LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public void setDeletedFlag(final Integer deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public void setCertificateNumber(final String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setActivityCategoryId(final Long activityCategoryId) {
        this.activityCategoryId = activityCategoryId;
    }

    public void setActivityNameId(final Long activityNameId) {
        this.activityNameId = activityNameId;
    }

    public void setAttachmentIds(final String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    public void setPositionId(final Long positionId) {
        this.positionId = positionId;
    }

    /**
     * Checks value equality across all 32 fields, not just applicationId. Two loads of the same
     * row therefore differ once updateTime or any audit field has changed between them. Each field
     * uses the same null-tolerant test: both null counts as equal, one null does not, and
     * otherwise the field's own equals decides. The first mismatch returns false at once.
     */
    @Override
    public boolean equals(final Object o) {
        // When both refer to the same object, this returns true before any field is read.
        if (o == this)
            return true;
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(o instanceof ServiceApplicationsEntity))
            return false;
        final ServiceApplicationsEntity other = (ServiceApplicationsEntity) o;
        // Calling canEqual on the other object keeps equality symmetric. If a subclass overrides
        // canEqual to accept only its own type, a.equals(b) and b.equals(a) both return false when
        // one side is a plain instance.
        if (!other.canEqual((Object) this))
            return false;
        final Object this$applicationId = this.getApplicationId();
        final Object other$applicationId = other.getApplicationId();
        // Example: if this id is 7 and the other id is null, this step returns false. If both ids
        // are null, the check passes and moves on to userId.
        if (this$applicationId == null ? other$applicationId != null
                : !this$applicationId.equals(other$applicationId))
            return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId))
            return false;
        final Object this$firmId = this.getFirmId();
        final Object other$firmId = other.getFirmId();
        if (this$firmId == null ? other$firmId != null : !this$firmId.equals(other$firmId))
            return false;
        // Double.equals compares bit patterns. That makes 0.0 and -0.0 unequal and NaN equal to
        // itself, unlike the == operator.
        final Object this$serviceDuration = this.getServiceDuration();
        final Object other$serviceDuration = other.getServiceDuration();
        if (this$serviceDuration == null ? other$serviceDuration != null
                : !this$serviceDuration.equals(other$serviceDuration))
            return false;
        final Object this$beneficiaryCount = this.getBeneficiaryCount();
        final Object other$beneficiaryCount = other.getBeneficiaryCount();
        if (this$beneficiaryCount == null ? other$beneficiaryCount != null
                : !this$beneficiaryCount.equals(other$beneficiaryCount))
            return false;
        final Object this$firmAuditStatus = this.getFirmAuditStatus();
        final Object other$firmAuditStatus = other.getFirmAuditStatus();
        if (this$firmAuditStatus == null ? other$firmAuditStatus != null
                : !this$firmAuditStatus.equals(other$firmAuditStatus))
            return false;
        final Object this$firmAuditUser = this.getFirmAuditUser();
        final Object other$firmAuditUser = other.getFirmAuditUser();
        if (this$firmAuditUser == null ? other$firmAuditUser != null
                : !this$firmAuditUser.equals(other$firmAuditUser))
            return false;
        final Object this$associationAuditStatus = this.getAssociationAuditStatus();
        final Object other$associationAuditStatus = other.getAssociationAuditStatus();
        if (this$associationAuditStatus == null ? other$associationAuditStatus != null
                : !this$associationAuditStatus.equals(other$associationAuditStatus))
            return false;
        final Object this$associationAuditUser = this.getAssociationAuditUser();
        final Object other$associationAuditUser = other.getAssociationAuditUser();
        if (this$associationAuditUser == null ? other$associationAuditUser != null
                : !this$associationAuditUser.equals(other$associationAuditUser))
            return false;
        final Object this$recordStatus = this.getRecordStatus();
        final Object other$recordStatus = other.getRecordStatus();
        if (this$recordStatus == null ? other$recordStatus != null : !this$recordStatus.equals(other$recordStatus))
            return false;
        final Object this$deletedFlag = this.getDeletedFlag();
        final Object other$deletedFlag = other.getDeletedFlag();
        if (this$deletedFlag == null ? other$deletedFlag != null : !this$deletedFlag.equals(other$deletedFlag))
            return false;
        final Object this$activityCategoryId = this.getActivityCategoryId();
        final Object other$activityCategoryId = other.getActivityCategoryId();
        if (this$activityCategoryId == null ? other$activityCategoryId != null
                : !this$activityCategoryId.equals(other$activityCategoryId))
            return false;
        final Object this$activityNameId = this.getActivityNameId();
        final Object other$activityNameId = other.getActivityNameId();
        if (this$activityNameId == null ? other$activityNameId != null
                : !this$activityNameId.equals(other$activityNameId))
            return false;
        final Object this$positionId = this.getPositionId();
        final Object other$positionId = other.getPositionId();
        if (this$positionId == null ? other$positionId != null : !this$positionId.equals(other$positionId))
            return false;
        // LocalDateTime.equals compares down to the nanosecond, so two times that differ only in a
        // fraction of a second are unequal.
        final Object this$serviceStart = this.getServiceStart();
        final Object other$serviceStart = other.getServiceStart();
        if (this$serviceStart == null ? other$serviceStart != null : !this$serviceStart.equals(other$serviceStart))
            return false;
        final Object this$serviceEnd = this.getServiceEnd();
        final Object other$serviceEnd = other.getServiceEnd();
        if (this$serviceEnd == null ? other$serviceEnd != null : !this$serviceEnd.equals(other$serviceEnd))
            return false;
        final Object this$organizerName = this.getOrganizerName();
        final Object other$organizerName = other.getOrganizerName();
        if (this$organizerName == null ? other$organizerName != null : !this$organizerName.equals(other$organizerName))
            return false;
        final Object this$organizerContact = this.getOrganizerContact();
        final Object other$organizerContact = other.getOrganizerContact();
        if (this$organizerContact == null ? other$organizerContact != null
                : !this$organizerContact.equals(other$organizerContact))
            return false;
        final Object this$organizerPhone = this.getOrganizerPhone();
        final Object other$organizerPhone = other.getOrganizerPhone();
        if (this$organizerPhone == null ? other$organizerPhone != null
                : !this$organizerPhone.equals(other$organizerPhone))
            return false;
        final Object this$serviceContent = this.getServiceContent();
        final Object other$serviceContent = other.getServiceContent();
        if (this$serviceContent == null ? other$serviceContent != null : !this$serviceContent.equals(other$serviceContent))
            return false;
        // BigDecimal.equals also compares scale, so 2.0 against 2.00 fails here even though
        // compareTo would report them as equal.
        final Object this$workloadScore = this.getWorkloadScore();
        final Object other$workloadScore = other.getWorkloadScore();
        if (this$workloadScore == null ? other$workloadScore != null : !this$workloadScore.equals(other$workloadScore))
            return false;
        final Object this$firmAuditOpinion = this.getFirmAuditOpinion();
        final Object other$firmAuditOpinion = other.getFirmAuditOpinion();
        if (this$firmAuditOpinion == null ? other$firmAuditOpinion != null
                : !this$firmAuditOpinion.equals(other$firmAuditOpinion))
            return false;
        final Object this$firmAuditTime = this.getFirmAuditTime();
        final Object other$firmAuditTime = other.getFirmAuditTime();
        if (this$firmAuditTime == null ? other$firmAuditTime != null : !this$firmAuditTime.equals(other$firmAuditTime))
            return false;
        final Object this$associationAuditOpinion = this.getAssociationAuditOpinion();
        final Object other$associationAuditOpinion = other.getAssociationAuditOpinion();
        if (this$associationAuditOpinion == null ? other$associationAuditOpinion != null
                : !this$associationAuditOpinion.equals(other$associationAuditOpinion))
            return false;
        final Object this$associationAuditTime = this.getAssociationAuditTime();
        final Object other$associationAuditTime = other.getAssociationAuditTime();
        if (this$associationAuditTime == null ? other$associationAuditTime != null
                : !this$associationAuditTime.equals(other$associationAuditTime))
            return false;
        final Object this$recordNo = this.getRecordNo();
        final Object other$recordNo = other.getRecordNo();
        if (this$recordNo == null ? other$recordNo != null : !this$recordNo.equals(other$recordNo))
            return false;
        final Object this$reportTime = this.getReportTime();
        final Object other$reportTime = other.getReportTime();
        if (this$reportTime == null ? other$reportTime != null : !this$reportTime.equals(other$reportTime))
            return false;
        final Object this$recordTime = this.getRecordTime();
        final Object other$recordTime = other.getRecordTime();
        if (this$recordTime == null ? other$recordTime != null : !this$recordTime.equals(other$recordTime))
            return false;
        // Both timestamps are compared, so an entity before and after an automatic fill of
        // updateTime or createTime no longer matches.
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$certificateNumber = this.getCertificateNumber();
        final Object other$certificateNumber = other.getCertificateNumber();
        if (this$certificateNumber == null ? other$certificateNumber != null
                : !this$certificateNumber.equals(other$certificateNumber))
            return false;
        final Object this$attachmentIds = this.getAttachmentIds();
        final Object other$attachmentIds = other.getAttachmentIds();
        if (this$attachmentIds == null ? other$attachmentIds != null : !this$attachmentIds.equals(other$attachmentIds))
            return false;
        // Reached only after all 32 fields have matched.
        return true;
    }

    /**
     * Returns true for any ServiceApplicationsEntity or subclass instance. equals calls it on the
     * other object, never on this one.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ServiceApplicationsEntity;
    }

    /**
     * Folds every field into one int, in the same order equals checks them, so objects that are
     * equal always hash alike. Each step multiplies the running result by 59 and adds the field's
     * hash, or 43 when the field is null. Overflow wraps silently in int arithmetic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $applicationId = this.getApplicationId();
        // Example: an applicationId of 7L hashes to 7 under Long.hashCode, so the result becomes
        // 1*59+7 = 66. A null id would give 1*59+43 = 102.
        result = result * PRIME + ($applicationId == null ? 43 : $applicationId.hashCode());
        final Object $userId = this.getUserId();
        // Continuing with id 7 and a null userId: 66*59+43 = 3937.
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $firmId = this.getFirmId();
        result = result * PRIME + ($firmId == null ? 43 : $firmId.hashCode());
        // Double.hashCode is computed from the bit pattern, matching Double.equals, so 0.0 and
        // -0.0 hash differently.
        final Object $serviceDuration = this.getServiceDuration();
        result = result * PRIME + ($serviceDuration == null ? 43 : $serviceDuration.hashCode());
        final Object $beneficiaryCount = this.getBeneficiaryCount();
        result = result * PRIME + ($beneficiaryCount == null ? 43 : $beneficiaryCount.hashCode());
        final Object $firmAuditStatus = this.getFirmAuditStatus();
        result = result * PRIME + ($firmAuditStatus == null ? 43 : $firmAuditStatus.hashCode());
        final Object $firmAuditUser = this.getFirmAuditUser();
        result = result * PRIME + ($firmAuditUser == null ? 43 : $firmAuditUser.hashCode());
        final Object $associationAuditStatus = this.getAssociationAuditStatus();
        result = result * PRIME + ($associationAuditStatus == null ? 43 : $associationAuditStatus.hashCode());
        final Object $associationAuditUser = this.getAssociationAuditUser();
        result = result * PRIME + ($associationAuditUser == null ? 43 : $associationAuditUser.hashCode());
        final Object $recordStatus = this.getRecordStatus();
        result = result * PRIME + ($recordStatus == null ? 43 : $recordStatus.hashCode());
        final Object $deletedFlag = this.getDeletedFlag();
        result = result * PRIME + ($deletedFlag == null ? 43 : $deletedFlag.hashCode());
        final Object $activityCategoryId = this.getActivityCategoryId();
        result = result * PRIME + ($activityCategoryId == null ? 43 : $activityCategoryId.hashCode());
        final Object $activityNameId = this.getActivityNameId();
        result = result * PRIME + ($activityNameId == null ? 43 : $activityNameId.hashCode());
        final Object $positionId = this.getPositionId();
        result = result * PRIME + ($positionId == null ? 43 : $positionId.hashCode());
        final Object $serviceStart = this.getServiceStart();
        result = result * PRIME + ($serviceStart == null ? 43 : $serviceStart.hashCode());
        final Object $serviceEnd = this.getServiceEnd();
        result = result * PRIME + ($serviceEnd == null ? 43 : $serviceEnd.hashCode());
        final Object $organizerName = this.getOrganizerName();
        result = result * PRIME + ($organizerName == null ? 43 : $organizerName.hashCode());
        final Object $organizerContact = this.getOrganizerContact();
        result = result * PRIME + ($organizerContact == null ? 43 : $organizerContact.hashCode());
        final Object $organizerPhone = this.getOrganizerPhone();
        result = result * PRIME + ($organizerPhone == null ? 43 : $organizerPhone.hashCode());
        final Object $serviceContent = this.getServiceContent();
        result = result * PRIME + ($serviceContent == null ? 43 : $serviceContent.hashCode());
        final Object $workloadScore = this.getWorkloadScore();
        // BigDecimal's hash includes the scale, which keeps it consistent with its scale-sensitive
        // equals.
        result = result * PRIME + ($workloadScore == null ? 43 : $workloadScore.hashCode());
        final Object $firmAuditOpinion = this.getFirmAuditOpinion();
        result = result * PRIME + ($firmAuditOpinion == null ? 43 : $firmAuditOpinion.hashCode());
        final Object $firmAuditTime = this.getFirmAuditTime();
        result = result * PRIME + ($firmAuditTime == null ? 43 : $firmAuditTime.hashCode());
        final Object $associationAuditOpinion = this.getAssociationAuditOpinion();
        result = result * PRIME + ($associationAuditOpinion == null ? 43 : $associationAuditOpinion.hashCode());
        final Object $associationAuditTime = this.getAssociationAuditTime();
        result = result * PRIME + ($associationAuditTime == null ? 43 : $associationAuditTime.hashCode());
        final Object $recordNo = this.getRecordNo();
        result = result * PRIME + ($recordNo == null ? 43 : $recordNo.hashCode());
        final Object $reportTime = this.getReportTime();
        result = result * PRIME + ($reportTime == null ? 43 : $reportTime.hashCode());
        final Object $recordTime = this.getRecordTime();
        result = result * PRIME + ($recordTime == null ? 43 : $recordTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $certificateNumber = this.getCertificateNumber();
        result = result * PRIME + ($certificateNumber == null ? 43 : $certificateNumber.hashCode());
        final Object $attachmentIds = this.getAttachmentIds();
        result = result * PRIME + ($attachmentIds == null ? 43 : $attachmentIds.hashCode());
        // After overflow the result can be negative, so code using it as an index must not assume
        // a non-negative value.
        return result;
    }

    /**
     * Builds one line that lists all 32 fields in declaration order, which differs from the order
     * used by equals and hashCode. Null fields print as the text null.
     */
    @Override
    public String toString() {
        // Concatenation prints LocalDateTime values in ISO-8601 form and BigDecimal through its
        // own toString. Free-text fields such as the opinions, serviceContent and the organizer
        // details appear verbatim, commas and parentheses included, so the output cannot be split
        // back into fields reliably.
        return "ServiceApplicationsEntity(applicationId=" + this.getApplicationId() + ", userId=" + this.getUserId()
                + ", firmId=" + this.getFirmId() + ", serviceStart=" + this.getServiceStart() + ", serviceEnd="
                + this.getServiceEnd() + ", serviceDuration=" + this.getServiceDuration() + ", beneficiaryCount="
                + this.getBeneficiaryCount() + ", organizerName=" + this.getOrganizerName() + ", organizerContact="
                + this.getOrganizerContact() + ", organizerPhone=" + this.getOrganizerPhone() + ", serviceContent="
                + this.getServiceContent() + ", workloadScore=" + this.getWorkloadScore() + ", firmAuditStatus="
                + this.getFirmAuditStatus() + ", firmAuditOpinion=" + this.getFirmAuditOpinion() + ", firmAuditUser="
                + this.getFirmAuditUser() + ", firmAuditTime=" + this.getFirmAuditTime()
                + ", associationAuditStatus=" + this.getAssociationAuditStatus() + ", associationAuditOpinion="
                + this.getAssociationAuditOpinion() + ", associationAuditUser=" + this.getAssociationAuditUser()
                + ", associationAuditTime=" + this.getAssociationAuditTime() + ", recordNo=" + this.getRecordNo()
                + ", recordStatus=" + this.getRecordStatus() + ", reportTime=" + this.getReportTime() + ", recordTime="
                + this.getRecordTime() + ", updateTime=" + this.getUpdateTime() + ", createTime=" + this.getCreateTime()
                + ", deletedFlag=" + this.getDeletedFlag() + ", certificateNumber=" + this.getCertificateNumber()
                + ", activityCategoryId=" + this.getActivityCategoryId() + ", activityNameId=" + this.getActivityNameId()
                + ", attachmentIds=" + this.getAttachmentIds() + ", positionId=" + this.getPositionId() + ")";
    }
}
