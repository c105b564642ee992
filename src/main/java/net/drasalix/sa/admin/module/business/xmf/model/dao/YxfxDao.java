/*
 * Mapper for the channel analysis with the same per-user, map-per-row contract as the other
 * mappers in this package. selectYysrByUserId also exists in JffxDao, and the Year Cr methods in
 * ScfxDao, each resolved against its own interface's namespace.
 */
package net.drasalix.sa.admin.module.business.xmf.model.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 渠道分析 Dao
 */
@Mapper
@Component
public interface YxfxDao {

    List<Map<String, Object>> selectQlfByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectXsfyByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYysrByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQdsrByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQdmlByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQdmllByUserId(@Param("userId") String userId);

    /**
     * Only yearly variants exist for these three, so there is no month or quarter counterpart to
     * call.
     */
    List<Map<String, Object>> selectYearCr1ByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCr5ByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCr10ByUserId(@Param("userId") String userId);
}
