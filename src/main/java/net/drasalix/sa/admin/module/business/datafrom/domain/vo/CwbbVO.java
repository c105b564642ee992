/*
 * Query result row for t_cwbb: the item, its id and owning user, and one BigDecimal per
 * quarter-end column. CwbbService.query returns these rows in pages.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CwbbVO {

    private Long cwbbId;

    private Long userId;

    private String cwbbXm;

    private BigDecimal time20221231;

    private BigDecimal time20230331;

    private BigDecimal time20230630;

    private BigDecimal time20230930;

    private BigDecimal time20231231;

    private BigDecimal time20240331;

    private BigDecimal time20240630;

    private BigDecimal time20240930;

    private BigDecimal time20241231;

    private BigDecimal time20250331;
}
