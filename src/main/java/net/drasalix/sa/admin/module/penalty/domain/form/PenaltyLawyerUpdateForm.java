/*
 * The add form plus the record id, which must be present. The inherited fields keep their add-form
 * rules, so the firm name stays required.
 */
package net.drasalix.sa.admin.module.penalty.domain.form;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 处罚人 更新表单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PenaltyLawyerUpdateForm extends PenaltyLawyerAddForm {

    @NotNull(message = "id 不能为空")
    private Integer id;
}
