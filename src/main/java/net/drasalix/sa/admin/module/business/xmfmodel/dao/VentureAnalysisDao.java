/*
 * MyBatis mapper for per-user financial indicator queries. Each query returns raw rows as maps
 * from column name or alias to value rather than typed entities, and with no BaseMapper base only
 * these named statements exist.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface VentureAnalysisDao {
    /**
     * The user id is a String here, unlike the long ids in the sibling mappers.
     */
    List<Map<String, Object>> queryAccountBalance(@Param("userId")String userId);
    List<Map<String, Object>> queryQuickRatio(@Param("userId")String userId);
    List<Map<String, Object>> queryEquityRatio(@Param("userId")String userId);
    List<Map<String, Object>> queryReceivableTurnover(@Param("userId")String userId);

    List<Map<String, Object>> queryPayableTurnover(@Param("userId")String userId);

    List<Map<String, Object>> queryInventoryTurnoverRatio(@Param("userId")String userId);

    /**
     * With a primitive int return, MyBatis throws instead of returning null when the statement
     * yields no value.
     */
    int queryTemplateType();
    List<Map<String, Object>> queryChYycb(@Param("userId")String userId) ;
    List<Map<String, Object>> queryNetWorkingCapital(@Param("userId")String userId);
    List<Map<String, Object>> queryCashSupportPeriod(@Param("userId")String userId);
    List<Map<String, Object>> queryPaybackPeriod(@Param("userId")String userId);
    List<Map<String, Object>> queryInventoryTurnover(@Param("userId")String userId);
}
