/*
 * Request body for adding an application; its constraints are checked when the controller marks it
 * @Valid.
 */
package net.drasalix.sa.admin.module.penalty.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 无处罚证明申请主表
 */
@Data
public class PenaltyApplyAddForm {

	@Schema(description = "申请人用途", requiredMode = Schema.RequiredMode.REQUIRED)
	@NotNull(message = "申请人用途 不能为空")
	private String usePurpose;

	@Schema(description = "类型")
	private String type;

	/**
	 * Only null is rejected here; no constraint limits the value to the two listed types.
	 */
	@Schema(description = "申请类型：PERSONAL-个人证明，FIRM-律所证明", requiredMode = Schema.RequiredMode.REQUIRED)
	@NotNull(message = "申请类型不能为空")
	private String applyType;
}
