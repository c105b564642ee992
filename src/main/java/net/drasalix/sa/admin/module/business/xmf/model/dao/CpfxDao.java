/*
 * Mapper for the product analysis: each method binds the user ID as userId and returns rows as
 * column-to-value maps, and only the last two are split out as yearly variants.
 */
package net.drasalix.sa.admin.module.business.xmf.model.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 产品分析 Dao
 */
@Mapper
@Component
public interface CpfxDao {

    List<Map<String, Object>> selectCzpByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectCpsrByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectCpmlByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectCpmllByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearXklByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearFglByUserId(@Param("userId") String userId);
}
