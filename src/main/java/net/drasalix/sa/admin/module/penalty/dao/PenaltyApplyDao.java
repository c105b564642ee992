/*
 * MyBatis mapper for the application table. It inherits basic CRUD from BaseMapper and adds a
 * paged query plus deleted-flag updates for one id or for a list of ids.
 */
package net.drasalix.sa.admin.module.penalty.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.penalty.domain.entity.PenaltyApplyEntity;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyQueryForm;
import net.drasalix.sa.admin.module.penalty.domain.vo.PenaltyApplyVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 无处罚证明申请主表
 */
@Mapper
public interface PenaltyApplyDao extends BaseMapper<PenaltyApplyEntity> {

	/**
	 * The Page argument carries the page number and size, and the SQL reads filters through the
	 * queryForm parameter name.
	 */
	List<PenaltyApplyVO> queryPage(Page page, @Param("queryForm") PenaltyApplyQueryForm queryForm);

	/**
	 * Sets the deleted flag on one id and returns a long row count from the statement.
	 */
	long updateDeleted(@Param("id") Long id, @Param("deletedFlag") boolean deletedFlag);

	/**
	 * Applies the same flag to every id in idList in a single statement.
	 */
	void batchUpdateDeleted(@Param("idList") List<Long> idList, @Param("deletedFlag") boolean deletedFlag);

}
