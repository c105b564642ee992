/*
 * Paging and filter input for non-standard order queries. Paging fields come from PageParam, and
 * searchWord is capped at 30 characters when validated.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import net.drasalix.sa.base.common.domain.PageParam;
import org.hibernate.validator.constraints.Length;

@Data
public class NSOrderQueryForm extends PageParam {

    @Schema(description = "用户id")
    private Long userId;

    @Schema(description = "搜索词")
    @Length(max = 30, message = "搜索词最多30字符")
    private String searchWord;
}
