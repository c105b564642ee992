/*
 * MyBatis mapper for penalised-person records. It inherits CRUD from BaseMapper and adds a paged
 * query and two lookups that return rows as fastjson JSONObject maps.
 */
package net.drasalix.sa.admin.module.penalty.dao;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.penalty.domain.entity.PenaltyLawyerEntity;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerQueryForm;
import net.drasalix.sa.admin.module.penalty.domain.vo.PenaltyLawyerVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 处罚人
 */
@Mapper
public interface PenaltyLawyerDao extends BaseMapper<PenaltyLawyerEntity> {

	/**
	 * Paged like the application query, with filters read through the queryForm parameter name.
	 */
	List<PenaltyLawyerVO> queryPage(Page page, @Param("queryForm") PenaltyLawyerQueryForm queryForm);

	/**
	 * Each row comes back as a JSONObject keyed by the columns the SQL selects, filtered by
	 * licenseNo.
	 */
	List<JSONObject> selectLawyerPunishList(@Param("licenseNo") String licenseNo);

	/**
	 * Returns JSONObject rows filtered by departmentName.
	 */
	List<JSONObject> queryNoName(@Param("departmentName") String departmentName);
}
