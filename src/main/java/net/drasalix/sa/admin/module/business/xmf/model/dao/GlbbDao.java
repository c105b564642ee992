/*
 * Supplies the rows that GlbbService turns into product, channel and customer reports and trend
 * series. The nine period methods return rows whose 收入确认日期 the service casts to LocalDateTime, and
 * the three trend methods return rows carrying a period column.
 */
package net.drasalix.sa.admin.module.business.xmf.model.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 关联报表 Dao
 */
@Mapper
@Component
public interface GlbbDao {

    List<Map<String, Object>> selectCpQuarterDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectCpYearDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectCpMonthDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQdMonthDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQdYearDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQdQuarterDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectKhMonthDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectKhYearDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectKhQuarterDataByUserId(@Param("userId") String userId);

    /**
     * timeFormat arrives from GlbbService as one of %Y-%m, %Y-Q or %Y, and wdName names the single
     * product, customer or channel whose series is wanted.
     */
    List<Map<String, Object>> selectCpTrendByUserId(@Param("userId") String userId, @Param("wdName") String wdName, @Param("timeFormat") String timeFormat);

    List<Map<String, Object>> selectKhTrendByUserId(@Param("userId") String userId, @Param("wdName") String wdName, @Param("timeFormat") String timeFormat);

    List<Map<String, Object>> selectQdTrendByUserId(@Param("userId") String userId, @Param("wdName") String wdName, @Param("timeFormat") String timeFormat);
}
