/*
 * Maps rows of the x_new_cwbb table through MyBatis-Plus @TableName, with Lombok-generated
 * accessors.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
@TableName(value = "x_new_cwbb")
public class FzjdEntity {

    private String userID;
    /**
     * LocalDateTime keeps a full timestamp, unlike the YearMonth fields here.
     */
    private LocalDateTime ncwbbTime;
    private BigDecimal ncwbbYysr;
    private BigDecimal ncwbbJlr;
}
