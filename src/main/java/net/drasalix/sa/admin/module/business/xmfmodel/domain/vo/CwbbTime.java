/*
 * Holds a single LocalDateTime, ncwbbTime, with Lombok @Data generating its accessors.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.vo;

import lombok.Data;

import java.time.LocalDateTime;

@Data
public class CwbbTime {

    private LocalDateTime ncwbbTime;
}
