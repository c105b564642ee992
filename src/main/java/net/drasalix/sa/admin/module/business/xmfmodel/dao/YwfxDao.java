/*
 * MyBatis mapper supplying per-user analysis data: proportion rows, cost rows, monthly sales and
 * margin rows, marginal cost rows and the latest month on record. Every query takes the user id,
 * which is a String only for queryDeliveryCycle and a long elsewhere. Results come back as typed
 * entities, except for that one map-based query.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.dao;

import java.util.List;
import java.util.Map;

import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.CpQdBySrCbMlMllEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.FzjdEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.MarginalCostn;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.ProportionEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxCostEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxCpEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface YwfxDao {
    /**
     * Rows come back as maps from column name or alias to value.
     */
    List<Map<String, Object>> queryDeliveryCycle(@Param("userId")String userId);
    List<FzjdEntity> queryById(@Param("userId")long userId);

    List<ProportionEntity> querynNameAndIncome(@Param("userId")long userId);

    List<ProportionEntity>  queryNewCpNameAndIncome(@Param("userId")long userId);

    List<ProportionEntity> queryNewCpNameAndCost(@Param("userId")long userId);

    List<ProportionEntity>  queryNewKhNameAndCost(@Param("userId")long userId);

    List<ProportionEntity> queryNewQdNameAndIncome(@Param("userId") long userId);

    List<ProportionEntity>queryQdNameAndCpSr(@Param("userId")long userId);

    List<ProportionEntity> queryCpNameAndQdSr(@Param("userId")long userId);

    List<YwfxCostEntity> queryNormClRgFyByCp(@Param("userId")long userId);

    List<YwfxCostEntity> queryNormClRgFyByAll(@Param("userId")long userId);

    List<YwfxCostEntity> queryNotNormClRgFyByAll(@Param("userId")long userId);

    List<YwfxCostEntity> queryNotNormClRgFyByCp(@Param("userId")long userId);

    List<YwfxCpEntity> queryMonthCpXlJg(@Param("userId")long userId);

    List<CpQdBySrCbMlMllEntity> queryMonthQdXlCb(@Param("userId")long userId);

    List<MarginalCostn> queryMarginalCostn(@Param("userId")long userId);

    List<CpQdBySrCbMlMllEntity> queryCpQdBySrCbMlMll(@Param("userId")long userId);
    /**
     * The boxed Integer return means a user with no rows yields null instead of an exception.
     */
    Integer queryMaxMonthOfLatestYear(@Param("userId")long userId);
    /**
     * It has the same signature as queryMaxMonthOfLatestYear, and the statement bound to this id
     * decides how the two differ.
     */
    Integer queryMaxMonthOfLatestYear2(@Param("userId")long userId) ;
}
