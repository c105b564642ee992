/*
 * Carries the filter criteria for a paged query of order records; it inherits the paging
 * parameters from PageParam, and Lombok @Data generates getters, setters, equals, hashCode and
 * toString for every field.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

import net.drasalix.sa.base.common.domain.PageParam;

import org.hibernate.validator.constraints.Length;

@Data
public class DdbQueryForm extends PageParam {
    private  Long userId;
    @Schema(description = "订单签约时间")
    private  LocalDateTime nsorderSignTime;
    @Schema(description = "客户名称")
    private  String nsorderKhmc;
    @Schema(description = "订单名称")
    private  String nsorderDdmc;
    @Schema(description = "订单金额")
    private  BigDecimal nsorderDdje;
    @Schema(description = "收入时间")
    private LocalDateTime nsorderIncomeTime;
    @Schema(description = "收入额")
    private  BigDecimal  nsorderSre;
    @Schema(description = "回款日期")
    private  LocalDateTime nsorderHkTime;
    @Schema(description = "回款额")
    private  BigDecimal nsorderHke;
    @Schema(description = "成本")
    private  BigDecimal nsorderCb;
    @Schema(description = "搜索词")
    @Length(max = 30, message = "搜索词最多30字符")
    private String searchWord;
}
