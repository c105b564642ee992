/*
 * Holds an industry's numeric ID, name and level, with Lombok-generated accessors.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import lombok.Data;

@Data
public class ATTIAEntity {

    private int industryID;
    private String industryName;
    private int industryLevel;

}
