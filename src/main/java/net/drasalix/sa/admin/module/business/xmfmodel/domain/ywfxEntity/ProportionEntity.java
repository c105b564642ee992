/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for each field. No field
 * has an initializer, so every field stays null until set.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 名称（客户/产品/渠道）按年汇总的收入、成本与占比
 */
@Data
public class ProportionEntity {
    /**
     * The years are boxed Long, so an unset year reads as null rather than zero.
     */
    private Long orderYear;

    private String nsorderKhmc;

    private BigDecimal totalSre;

    private String ncostKh;

    private Long costYear;

    private BigDecimal totalCb;

    private String orderCp;

    private String orderQd;

    private String costCp;

    private BigDecimal totalSr;

    private BigDecimal totalXl;

    private BigDecimal orderPjjg;

    private BigDecimal cpMl;

    private BigDecimal cpMll;

    private String title;

    private BigDecimal proportion;
}
