/*
 * Data holder for a key record with its numeric id, value, validity time and status; Lombok
 * generates the accessors.
 */
package net.drasalix.sa.admin.module.system.login.domain;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

@Data
public class KeyInfo {
    @Schema(description = "密钥id")
    private int keyId;
    @Schema(description = "密钥值")
    private String keyValue;
    @Schema(description = "密钥有效时间")
    private String keyTime;
    @Schema(description = "密钥状态")
    private String keyStatus;
}
