/*
 * Spring service whose only member is the CertificateData value holder.
 */
package net.drasalix.sa.admin.module.word;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.stereotype.Service;

/**
 * 无处罚证明
 */
@Service
public class WordCertificateService {

    /**
     * 证明的内容，按证明正文的顺序：律所名称、统一社会信用代码、律师姓名、执业证号、日期、类型（PERSONAL / FIRM）
     */
    @Data
    @AllArgsConstructor
    public static class CertificateData {

        private String certificateNo;

        private String purpose;

        private String name;

        private String idCard;

        private LocalDateTime localDateTime;

        private String type;
    }
}
