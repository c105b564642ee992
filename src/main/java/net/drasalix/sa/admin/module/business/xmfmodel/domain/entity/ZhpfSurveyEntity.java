package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

/**
 * 综合评分
 */
public class ZhpfSurveyEntity {
}
