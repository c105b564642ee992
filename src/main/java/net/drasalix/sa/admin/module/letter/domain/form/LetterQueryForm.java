/*
 * Filters and paging for LetterDao.queryPage; equality also compares the PageParam fields.
 */
package net.drasalix.sa.admin.module.letter.domain.form;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.drasalix.sa.base.common.domain.PageParam;

/**
 * 承诺书签订 查询表单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LetterQueryForm extends PageParam {

    private Long noticeId;

    private String bookType;

    private Long userId;

    private Long departmentId;
}
