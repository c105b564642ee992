/*
 * Supplies the noticeId and bookType that LetterService.add copies into a new signing.
 */
package net.drasalix.sa.admin.module.letter.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 承诺书
 */
@Data
public class NoticeBookVO {

    private Long noticeId;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "PERSONAL 律师承诺书，FIRM 律所承诺书")
    private String bookType;
}
