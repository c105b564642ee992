package net.drasalix.sa.base.module.support.file.domain.entity;

/**
 * 附件
 */
public class FileEntity {
}
