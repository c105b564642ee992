/*
 * MyBatis mapper whose BaseMapper base supplies CRUD on ZhpfSurveyEntity, plus one read of
 * CwbbLToH rows.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CwbbLToH;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.ZhpfSurveyEntity;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface ZhpfSurveyDao extends BaseMapper<ZhpfSurveyEntity> {
    /**
     * It takes no parameter, so the statement receives no user id to filter on.
     */
    List<CwbbLToH> queryCwbb();
}
