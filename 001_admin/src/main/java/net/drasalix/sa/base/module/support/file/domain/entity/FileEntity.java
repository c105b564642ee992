package net.drasalix.sa.base.module.support.file.domain.entity;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 附件
 */
@Data
public class FileEntity {

    private Long fileId;

    private String fileName;

    private Long fileSize;

    private String fileKey;

    private String fileType;

    private LocalDateTime createTime;
}
