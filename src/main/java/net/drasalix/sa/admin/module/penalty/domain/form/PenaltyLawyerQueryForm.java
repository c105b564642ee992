/*
 * Paged search over penalty records by lawyer name, licence number and firm name. equals and
 * hashCode also take PageParam's fields into account.
 */
package net.drasalix.sa.admin.module.penalty.domain.form;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.drasalix.sa.base.common.domain.PageParam;

/**
 * 处罚人 查询表单（模糊匹配）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PenaltyLawyerQueryForm extends PageParam {

    private String lawyerName;

    private String licenseNo;

    private String departmentName;
}
