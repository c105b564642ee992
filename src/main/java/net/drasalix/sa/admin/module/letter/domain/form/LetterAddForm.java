/*
 * Carries only the notice id; the signer comes from the request.
 */
package net.drasalix.sa.admin.module.letter.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 签署承诺书
 */
@Data
public class LetterAddForm {

    @Schema(description = "承诺书（通知）id")
    private Long noticeId;
}
