/*
 * Exposes the REST endpoints for no-penalty certificate applications: page query, add, update,
 * single and batch delete, and review. Every handler hands its input to PenaltyApplyService. Only
 * queryPage wraps the service result in ResponseDTO.ok; the others return the service's
 * ResponseDTO unchanged, so success and error messages come from the service. Bodies marked @Valid
 * are checked by Spring before the handler body runs, and Sa-Token checks any @SaCheckPermission
 * code before the method is invoked.
 */
package net.drasalix.sa.admin.module.penalty.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyAddForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyQueryForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyUpdateForm;
import net.drasalix.sa.admin.module.penalty.domain.vo.PenaltyApplyVO;
import net.drasalix.sa.admin.module.penalty.service.PenaltyApplyService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 无处罚证明申请主表
 */
@RestController
@Tag(name = "无处罚证明申请主表")
public class PenaltyApplyController {

	/**
	 * Injected by the container; the controller keeps no other state, so requests share nothing
	 * beyond this service.
	 */
	@Resource
	private PenaltyApplyService penaltyApplyService;

	@Operation(summary = "分页查询 @author dev")
	@PostMapping("/penaltyApply/queryPage")
	public ResponseDTO<PageResult<PenaltyApplyVO>> queryPage(@RequestBody @Valid PenaltyApplyQueryForm queryForm) {
		// The service returns a bare PageResult, so it is wrapped here as a success response.
		return ResponseDTO.ok(penaltyApplyService.queryPage(queryForm));
	}

	@Operation(summary = "添加 @author dev")
	@PostMapping("/penaltyApply/add")
	public ResponseDTO<String> add(@RequestBody @Valid PenaltyApplyAddForm addForm) {
		// A validation failure on the form is raised before this line, so the service only sees
		// forms with usePurpose and applyType set.
		return penaltyApplyService.add(addForm);
	}

	@Operation(summary = "更新 @author dev")
	@PostMapping("/penaltyApply/update")
	@SaCheckPermission("penaltyApply:update")
	public ResponseDTO<String> update(@RequestBody @Valid PenaltyApplyUpdateForm updateForm) {
		return penaltyApplyService.update(updateForm);
	}


	/**
	 * Takes a JSON array of Long ids, for example [1, 2, 3], in the request body.
	 */
	@Operation(summary = "批量删除 @author dev")
	@PostMapping("/penaltyApply/batchDelete")
	@SaCheckPermission("penaltyApply:delete")
	public ResponseDTO<String> batchDelete(@RequestBody ValidateList<Long> idList) {
		return penaltyApplyService.batchDelete(idList);
	}

	/**
	 * This has the same Java name as the batch handler but a different parameter type and path, so
	 * both are separate overloads with their own routes.
	 */
	@Operation(summary = "单个删除 @author dev")
	@GetMapping("/penaltyApply/delete/{id}")
	@SaCheckPermission("penaltyApply:delete")
	public ResponseDTO<String> batchDelete(@PathVariable Long id) {
		return penaltyApplyService.delete(id);
	}

	/**
	 * Review accepts the same form type as update and is guarded by the update permission code;
	 * what it changes is decided in PenaltyApplyService.review.
	 */
	@Operation(summary = "审核 @author dev")
	@PostMapping("/penaltyApply/review")
	@SaCheckPermission("penaltyApply:update")
	public ResponseDTO<String> review(@RequestBody @Valid PenaltyApplyUpdateForm updateForm) {
		return penaltyApplyService.review(updateForm);
	}

}
