package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

/**
 * 财务报表行转列结果（ZhpfSurveyDao.queryCwbb 的行类型）
 */
public class CwbbLToH {
}
