/*
 * Exposes the REST endpoints for penalised-person records: page query, add, update, and single and
 * batch delete, each guarded by a Sa-Token permission code under the penaltyLawyer prefix. Each
 * handler passes its input to PenaltyLawyerService. queryPage wraps the returned page in
 * ResponseDTO.ok, and the other handlers return the service's ResponseDTO as is. Ids here are
 * Integer, unlike the Long ids of the application endpoints.
 */
package net.drasalix.sa.admin.module.penalty.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerAddForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerQueryForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerUpdateForm;
import net.drasalix.sa.admin.module.penalty.domain.vo.PenaltyLawyerVO;
import net.drasalix.sa.admin.module.penalty.service.PenaltyLawyerService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 处罚人
 */
@RestController
@Tag(name = "处罚人")
public class PenaltyLawyerController {

	/**
	 * Injected by the container; this is the controller's only dependency.
	 */
	@Resource
	private PenaltyLawyerService penaltyLawyerService;

	@Operation(summary = "分页查询 @author dev")
	@PostMapping("/penaltyLawyer/queryPage")
	@SaCheckPermission("penaltyLawyer:query")
	public ResponseDTO<PageResult<PenaltyLawyerVO>> queryPage(@RequestBody @Valid PenaltyLawyerQueryForm queryForm) {
		// The permission check runs before this line, so a caller without penaltyLawyer:query
		// never reaches the service.
		return ResponseDTO.ok(penaltyLawyerService.queryPage(queryForm));
	}

	@Operation(summary = "添加 @author dev")
	@PostMapping("/penaltyLawyer/add")
	@SaCheckPermission("penaltyLawyer:add")
	public ResponseDTO<String> add(@RequestBody @Valid PenaltyLawyerAddForm addForm) {
		// A form that fails @Valid is rejected before this call.
		return penaltyLawyerService.add(addForm);
	}

	@Operation(summary = "更新 @author dev")
	@PostMapping("/penaltyLawyer/update")
	@SaCheckPermission("penaltyLawyer:update")
	public ResponseDTO<String> update(@RequestBody @Valid PenaltyLawyerUpdateForm updateForm) {
		return penaltyLawyerService.update(updateForm);
	}


	/**
	 * Takes a JSON array of Integer ids in the body.
	 */
	@Operation(summary = "批量删除 @author dev")
	@PostMapping("/penaltyLawyer/batchDelete")
	@SaCheckPermission("penaltyLawyer:delete")
	public ResponseDTO<String> batchDelete(@RequestBody ValidateList<Integer> idList) {
		// The list goes to the service unchanged; any handling of empty or missing ids happens
		// there.
		return penaltyLawyerService.batchDelete(idList);
	}

	/**
	 * This overloads the batch handler's name with an Integer path id and maps to a separate GET
	 * route.
	 */
	@Operation(summary = "单个删除 @author dev")
	@GetMapping("/penaltyLawyer/delete/{id}")
	@SaCheckPermission("penaltyLawyer:delete")
	public ResponseDTO<String> batchDelete(@PathVariable Integer id) {
		return penaltyLawyerService.delete(id);
	}

}
