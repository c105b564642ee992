/*
 * One signing as listed by LetterDao.queryPage, adding the letter title, signer name and firm name
 * to the stored signing fields.
 */
package net.drasalix.sa.admin.module.letter.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 承诺书签订记录
 */
@Data
public class LetterVO {

    private Long letterId;

    private Long noticeId;

    @Schema(description = "承诺书标题")
    private String title;

    @Schema(description = "PERSONAL 律师承诺书，FIRM 律所承诺书")
    private String bookType;

    private Long userId;

    @Schema(description = "签署人")
    private String actualName;

    private Long departmentId;

    @Schema(description = "律所")
    private String departmentName;

    /**
     * The insert-filled createTime of the signing row.
     */
    @Schema(description = "签署时间")
    private LocalDateTime createTime;
}
