/*
 * Validated paging input, which SmartPageUtil turns into a MyBatis-Plus page.
 */
package net.drasalix.sa.base.common.domain;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;

/**
 * 分页查询参数
 */
@Data
public class PageParam {

    @Schema(description = "页码(从1开始)")
    @NotNull(message = "分页参数不能为空")
    private Long pageNum;

    /**
     * Only null and values above 10000 are refused; no lower bound is declared.
     */
    @Schema(description = "每页数量")
    @NotNull(message = "每页数量不能为空")
    @Max(value = 10000, message = "每页最大为10000")
    private Long pageSize;
}
