/*
 * Holds a named target and two decimal values for one industryID; unset decimals stay null.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class ATTIATargetEntity {
    private int industryID;
    private String targetName;
    private BigDecimal targetZg;
    private BigDecimal targetPj;
}
