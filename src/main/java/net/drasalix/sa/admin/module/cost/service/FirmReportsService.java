/*
 * Manages firm reports: paged listing, create, edit, delete, submit and reject, plus
 * per-department summaries for the caller. Every entry point reads the current user from the
 * request through AdminRequestUtil and resolves their roles through RoleEmployeeService. Listing
 * narrows the query form by role before it reaches the DAO. Edits and deletes pass through
 * canAccess and refuse records whose approval status is 3. Each batch action validates every id
 * before issuing one DAO call, so a single bad id leaves the whole batch untouched.
 */
package net.drasalix.sa.admin.module.cost.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import net.drasalix.sa.admin.common.enums.ReviewEnum;
import net.drasalix.sa.admin.module.cost.dao.FirmReportsDao;
import net.drasalix.sa.admin.module.cost.domain.entity.FirmReportsEntity;
import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsAddForm;
import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsQueryForm;
import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsUpdateForm;
import net.drasalix.sa.admin.module.cost.domain.vo.FirmReportsCountVO;
import net.drasalix.sa.admin.module.cost.domain.vo.FirmReportsVO;
import net.drasalix.sa.admin.module.system.department.service.DepartmentService;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.base.common.code.UnexpectedErrorCode;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.common.util.SmartPageUtil;
import net.drasalix.sa.base.module.support.dict.service.DictService;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class FirmReportsService {
    @Resource
    private FirmReportsDao firmReportsDao;
    @Resource
    private DictService dictService;
    @Resource
    private DepartmentService departmentService;
    /**
     * Supplies the caller's roles; queryPage, query and canAccess all derive their role decisions
     * from this list.
     */
    @Resource
    private RoleEmployeeService roleEmployeeService;

    public PageResult<FirmReportsVO> queryPage(FirmReportsQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        // The role checks below overwrite userId, firmId and includeSubmitted on the incoming
        // form, so any values the client sent for them are replaced for non-admin callers.
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        String roleCode = AdminRequestUtil.getRoleCode(roleIdList);
        
        if (!UserTypeEnum.Admin.getDesc().equals(roleCode)) {
            // 社团
            if(AdminRequestUtil.isAssociationRole(roleIdList)){
                queryForm.setUserId(requestUser.getEmployeeId());
                queryForm.setIncludeSubmitted(true);
            } else if (AdminRequestUtil.isFirmRole(roleIdList)) { // 主管部门
                // Math.toIntExact throws ArithmeticException if the department id does not fit in
                // an int, so such a caller gets an exception rather than a page.
                queryForm.setFirmId(Math.toIntExact(requestUser.getDepartmentId()));
                queryForm.setIncludeSubmitted(true);
            }else{
                // Callers with neither role see only their own rows and are not given the
                // includeSubmitted flag.
                queryForm.setUserId(requestUser.getEmployeeId());
            }
        }
        List<FirmReportsVO> list = firmReportsDao.queryPage(page, queryForm);
        PageResult<FirmReportsVO> firmReportsVOPageResult = SmartPageUtil.convert2PageResult(page, list);
        // Rows are enriched one by one after the page query, so each row with a firm id costs one
        // extra department lookup.
        firmReportsVOPageResult.getList().forEach(item->{
            if (item.getDeclareQuarter() != null && !item.getDeclareQuarter().isEmpty()) {
                // The stored quarter code is swapped for its dictionary label only when a label is
                // found; an unknown code stays as it was.
                String quarter = dictService.getDictDataLabelByDictCode("QUARTER", item.getDeclareQuarter());
                if (quarter!=null && !quarter.isEmpty()){
                    item.setDeclareQuarter(quarter);
                }
            }
            if (item.getFirmId() != null) {
                item.setFirmName(departmentService.queryByFirmId(item.getFirmId()).getDepartmentName());
            }
        });
        return SmartPageUtil.convert2PageResult(page, list);
    }

    public ResponseDTO<String> add(FirmReportsAddForm addForm) {
        // The duplicate key is quarter + year + firm: a second report for the same firm and period
        // is rejected before anything is written.
        FirmReportsEntity existing = firmReportsDao.selectList(addForm.getDeclareQuarter(),addForm.getDeclareYear(),addForm.getFirmId());
        if (existing != null) {
            return ResponseDTO.userErrorParam(UnexpectedErrorCode.DATA_EXIST.getMsg());
        }
        Long userId = AdminRequestUtil.getRequestUser().getUserId();
        FirmReportsEntity firmReportsEntity = SmartBeanUtil.copy(addForm, FirmReportsEntity.class);
        firmReportsEntity.setUserId(userId);
        // New reports always start in the NOSUBMIT state, and submission time is stamped at
        // creation regardless of the form.
        firmReportsEntity.setApprovalStatus(ReviewEnum.NOSUBMIT.getValue());
        firmReportsEntity.setSubmissionTime(LocalDateTime.now());
        firmReportsDao.insert(firmReportsEntity);
        return ResponseDTO.ok();
    }

    public ResponseDTO<String> update(FirmReportsUpdateForm updateForm) {
        FirmReportsEntity currentEntity = firmReportsDao.selectById(updateForm.getId());
        if (currentEntity == null) {
            return ResponseDTO.userErrorParam("记录不存在");
        }
        if (!canAccess(currentEntity)) {
            return ResponseDTO.userErrorParam("无权操作该记录");
        }
        // 已通过的不可修改
        if (currentEntity.getApprovalStatus() != null && currentEntity.getApprovalStatus().intValue() == 3) {
            return ResponseDTO.userErrorParam("记录已通过，不能修改");
        }
        // 查询同一主管部门同一年同一季度是否已存在其他数据
        FirmReportsEntity existing = firmReportsDao.selectList(updateForm.getDeclareQuarter(), updateForm.getDeclareYear(), updateForm.getFirmId());
        // The duplicate match is ignored when it is this same record, so saving unchanged quarter,
        // year and firm succeeds.
        if (existing != null && !existing.getId().equals(updateForm.getId())) {
            return ResponseDTO.userErrorParam(UnexpectedErrorCode.DATA_EXIST.getMsg());
        }
        // The entity is built purely from the form, so the written columns come from the form's
        // fields; the loaded record served only the checks above.
        FirmReportsEntity firmReportsEntity = SmartBeanUtil.copy(updateForm, FirmReportsEntity.class);
        firmReportsDao.updateById(firmReportsEntity);
        return ResponseDTO.ok();
    }

    public ResponseDTO<String> batchDelete(List<Integer> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // 检查是否包含已通过的记录
        for (Integer id : idList) {
            FirmReportsEntity entity = firmReportsDao.selectById(id);
            if (entity != null && !canAccess(entity)) {
                return ResponseDTO.userErrorParam("无权操作该记录");
            }
            if (entity != null && entity.getApprovalStatus() != null && entity.getApprovalStatus().intValue() == 3) {
                return ResponseDTO.userErrorParam("记录已通过，不能删除");
            }
        }
        firmReportsDao.deleteBatchIds(idList);
        return ResponseDTO.ok();
    }

    public ResponseDTO<String> delete(Integer id) {
        if (null == id) {
            return ResponseDTO.ok();
        }
        // 检查是否为已通过的记录
        FirmReportsEntity entity = firmReportsDao.selectById(id);
        if (entity != null && !canAccess(entity)) {
            return ResponseDTO.userErrorParam("无权操作该记录");
        }
        if (entity != null && entity.getApprovalStatus() != null && entity.getApprovalStatus().intValue() == 3) {
            return ResponseDTO.userErrorParam("记录已通过，不能删除");
        }
        // Reached also when no record exists for the id; the delete then affects nothing and the
        // call still reports success.
        firmReportsDao.deleteById(id);
        return ResponseDTO.ok();
    }
    public ResponseDTO<String> commit(ValidateList<Integer> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // 检查状态是否允许提交
        for (Integer id : idList) {
            FirmReportsEntity entity = firmReportsDao.selectById(id);
            if (entity == null) {
                return ResponseDTO.userErrorParam("记录不存在");
            }
            if (entity.getApprovalStatus() != null && (entity.getApprovalStatus().intValue() == 3 || entity.getApprovalStatus().intValue() == 4)) {
                return ResponseDTO.userErrorParam("记录已审批，不能重复提交");
            }
        }
        firmReportsDao.commit(idList);
        return ResponseDTO.ok();
    }

    public ResponseDTO<String> reject(ValidateList<Integer> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // 检查状态是否允许驳回
        for (Integer id : idList) {
            FirmReportsEntity entity = firmReportsDao.selectById(id);
            if (entity == null) {
                return ResponseDTO.userErrorParam("记录不存在");
            }
            if (entity.getApprovalStatus() != null &&  entity.getApprovalStatus().intValue() == 3){
                continue;
            }
            return ResponseDTO.userErrorParam("记录未提交，不能驳回");
        }
        firmReportsDao.reject(idList);
        return ResponseDTO.ok();
    }

    /**
     * 查询当季是否可以填报
     */
    public ResponseDTO<Boolean> query(Integer quarter,Integer Year) {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // Only firm-role users can report; everyone else gets false without a DAO call.
        boolean canReport = AdminRequestUtil.isFirmRole(roleIdList);
        if (canReport) {
            canReport = firmReportsDao.query(quarter,Year,requestUser.getDepartmentId());
        }
        return ResponseDTO.ok(canReport);
    }

    /**
     * 查询主管部门的上报内容合并
     */
    public FirmReportsCountVO income(Integer year) {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();

        // A null year falls back to the current year; the totals are always scoped to the caller's
        // department id.
        if (year == null) {
            year = DateTimeUtil.getCurrentYear();
        }

        return firmReportsDao.income(requestUser.getDepartmentId(),year);
    }

    /**
     * 主管部门对外支出费用
     */
    public BigDecimal firmReportsCost(Integer year) {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // Same defaulting as income: null becomes the current year, and the cost is looked up for
        // the caller's department.
        if (year == null) {
            year = DateTimeUtil.getCurrentYear();
        }
        return firmReportsDao.firmReportsCost(requestUser.getDepartmentId(), year);
    }

    private boolean canAccess(FirmReportsEntity entity) {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // Admins pass every check without any comparison against the record.
        if (UserTypeEnum.Admin.getDesc().equals(AdminRequestUtil.getRoleCode(roleIdList))) {
            return true;
        }
        // A user holding both the association and firm roles is judged by ownership below, not by
        // department. Both ids are compared as longs so an Integer firm id matches a Long
        // department id: firm 12 and department 12L give true. A null on either side gives false.
        if (!AdminRequestUtil.isAssociationRole(roleIdList) && AdminRequestUtil.isFirmRole(roleIdList)) {
            return entity.getFirmId() != null && requestUser.getDepartmentId() != null
                    && entity.getFirmId().longValue() == requestUser.getDepartmentId().longValue();
        }
        // Objects.equals is null-safe, so a record with no owner matches a caller whose user id is
        // also null.
        return Objects.equals(entity.getUserId(), requestUser.getUserId());
    }
}
