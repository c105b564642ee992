/*
 * Mapper for the customer analysis, taking the user ID as userId and returning column-label maps.
 * The Cr1, Cr5 and Cr10 methods repeat names used in YxfxDao, which MyBatis keeps apart because
 * statement ids are qualified by the interface name.
 */
package net.drasalix.sa.admin.module.business.xmf.model.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 客户分析 Dao
 */
@Mapper
@Component
public interface ScfxDao {

    List<Map<String, Object>> selectKdkByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectKhsrByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectKhmlByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectKhmllByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCr1ByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCr5ByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCr10ByUserId(@Param("userId") String userId);
}
