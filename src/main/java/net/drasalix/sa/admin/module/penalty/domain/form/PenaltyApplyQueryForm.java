/*
 * Paged filter for certificate requests by applicant, firm and viewer type. The paging fields come
 * from PageParam.
 */
package net.drasalix.sa.admin.module.penalty.domain.form;

import lombok.Data;

import net.drasalix.sa.base.common.domain.PageParam;

/**
 * 无处罚证明申请 查询表单；律协（userType）只看律所已通过、交到律协审核的申请
 */
@Data
public class PenaltyApplyQueryForm extends PageParam {

    private Long userId;

    private Long departmentId;

    private String userType;
}
