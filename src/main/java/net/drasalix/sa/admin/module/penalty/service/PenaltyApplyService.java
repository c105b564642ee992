/*
 * Handles penalty applications for the request user: a paged list whose rows depend on the
 * caller's role, creation that is refused when PenaltyLawyerService already holds a penalty record
 * for the applicant, edits, soft deletes and a review step. Listing reads the caller's roles
 * through RoleEmployeeService and AdminRequestUtil. Add and review read a single role code from
 * LetterService.getRoleCode. For CTO and STAFF callers, add and review write `status` and can set
 * `auditStatus` to APPROVAL. For other callers, review writes `auditStatus` instead.
 */
package net.drasalix.sa.admin.module.penalty.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import net.drasalix.sa.admin.common.enums.ReviewEnum;
import net.drasalix.sa.admin.module.letter.service.LetterService;
import net.drasalix.sa.admin.module.penalty.dao.PenaltyApplyDao;
import net.drasalix.sa.admin.module.penalty.domain.entity.PenaltyApplyEntity;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyAddForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyQueryForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyApplyUpdateForm;
import net.drasalix.sa.admin.module.penalty.domain.vo.PenaltyApplyVO;
import net.drasalix.sa.admin.module.system.department.domain.vo.DepartmentVO;
import net.drasalix.sa.admin.module.system.department.service.DepartmentService;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.employee.service.EmployeeService;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PenaltyApplyService {

    @Resource
    private PenaltyApplyDao penaltyApplyDao;

    @Resource
    private PenaltyLawyerService penaltyLawyerService;

    @Resource
    private EmployeeService employeeService;
    @Resource
    private RoleEmployeeService roleEmployeeService;

    @Resource
    private LetterService letterService;

    @Resource
    private DepartmentService departmentService;

    /**
     * Narrows the query by role before the DAO call by writing filters into the caller's
     * queryForm, so the form is changed in place. Admin gets no filter, association roles filter
     * by userType, firm roles by department, and all other users only see their own userId.
     */
    public PageResult<PenaltyApplyVO> queryPage(PenaltyApplyQueryForm queryForm) {
        // The same page object goes to the DAO and then to convert2PageResult, which builds the
        // result from it and the returned rows.
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        // 查询用户信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();

        List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        String roleCode = AdminRequestUtil.getRoleCode(roleIdList);
        if (!UserTypeEnum.Admin.getDesc().equals(roleCode)) {
            // The association check runs first, so a caller that matches both association and firm
            // roles gets the userType filter, not the department one.
            if (AdminRequestUtil.isAssociationRole(roleIdList)) {
                queryForm.setUserType(roleCode);
            } else if (AdminRequestUtil.isFirmRole(roleIdList)) {
                queryForm.setDepartmentId(requestUser.getDepartmentId());
            } else {
                queryForm.setUserId(requestUser.getUserId());
            }

        }
        List<PenaltyApplyVO> list = penaltyApplyDao.queryPage(page, queryForm);

        // Each row gets a display label. PERSONAL and FIRM map directly. Otherwise `type` decides:
        // for example, applyType null with type equal to the USER description gives the personal
        // label, and any other type, including null, gives the firm label.
        for (PenaltyApplyVO vo : list) {

            if ("PERSONAL".equals(vo.getApplyType())) {
                vo.setApplyTypeName("个人证明");
            } else if ("FIRM".equals(vo.getApplyType())) {
                vo.setApplyTypeName("律所证明");
            } else {
                if (UserTypeEnum.USER.getDesc().equals(vo.getType())) {
                    vo.setApplyTypeName("个人证明");
                } else {
                    vo.setApplyTypeName("律所证明");
                }

            }
        }
        return SmartPageUtil.convert2PageResult(page, list);

    }

    /**
     * 处罚申请-新增处罚申请
     *
     * @param addForm
     * @return
     */
    public ResponseDTO<String> add(PenaltyApplyAddForm addForm) {
        // Loads the employee by the request user's userId. Its certificate number or department
        // name is checked against penalty records, and any match returns
        // FORM_REPEAT_SUBMIT_PENALTY with nothing inserted.
        Long userId = AdminRequestUtil.getRequestUser().getUserId();
        EmployeeEntity entity = employeeService.getById(userId);
        if ("PERSONAL".equals(addForm.getApplyType())) {
            Boolean query = penaltyLawyerService.query(entity.getCertificateNumber());
            if (query) {
                return ResponseDTO.error(UserErrorCode.FORM_REPEAT_SUBMIT_PENALTY);
            }
        } else if ("FIRM".equals(addForm.getApplyType())) {
            DepartmentVO departmentById = departmentService.getDepartmentById(entity.getDepartmentId());
            Boolean query = penaltyLawyerService.queryNoName(departmentById.getDepartmentName());
            if (query) {
                return ResponseDTO.error(UserErrorCode.FORM_REPEAT_SUBMIT_PENALTY);
            }
        } else if (UserTypeEnum.USER.getDesc().equals(addForm.getType())) {
            Boolean query = penaltyLawyerService.query(entity.getCertificateNumber());
            if (query) {
                return ResponseDTO.error(UserErrorCode.FORM_REPEAT_SUBMIT_PENALTY);
            }
        } else {
            DepartmentVO departmentById = departmentService.getDepartmentById(entity.getDepartmentId());
            Boolean query = penaltyLawyerService.queryNoName(departmentById.getDepartmentName());
            if (query) {
                return ResponseDTO.error(UserErrorCode.FORM_REPEAT_SUBMIT_PENALTY);
            }
        }
        // The userId, departmentId and applyDate set after the copy come from the server, so they
        // override any values copied from the form.
        PenaltyApplyEntity penaltyApplyEntity = SmartBeanUtil.copy(addForm, PenaltyApplyEntity.class);
        penaltyApplyEntity.setUserId(userId);
        String roleCode = letterService.getRoleCode();
        // CTO and STAFF submissions start with status PASS and auditStatus APPROVAL. Other
        // callers' submissions start with status APPROVAL, and auditStatus keeps whatever the copy
        // gave it.
        if (roleCode.equals(UserTypeEnum.CTO.getDesc()) || roleCode.equals(UserTypeEnum.STAFF.getDesc())) {
            penaltyApplyEntity.setStatus(ReviewEnum.PASS.getValue());
            penaltyApplyEntity.setAuditStatus(ReviewEnum.APPROVAL.getValue());
        } else {
            penaltyApplyEntity.setStatus(ReviewEnum.APPROVAL.getValue());
        }

        penaltyApplyEntity.setDepartmentId(entity.getDepartmentId());
        penaltyApplyEntity.setApplyDate(LocalDateTime.now());
        penaltyApplyDao.insert(penaltyApplyEntity);
        return ResponseDTO.ok();
    }

    /**
     * 处罚申请-更新处罚申请
     *
     * @param updateForm
     * @return
     */
    public ResponseDTO<String> update(PenaltyApplyUpdateForm updateForm) {

        // Copies the whole form onto a new entity and writes it by id. Unlike review, no role
        // decides which status field changes.
        PenaltyApplyEntity penaltyApplyEntity = SmartBeanUtil.copy(updateForm, PenaltyApplyEntity.class);
        penaltyApplyDao.updateById(penaltyApplyEntity);
        return ResponseDTO.ok();
    }

    /**
     * 处罚申请-批量删除 更新删除状态
     *
     * @param idList 必须传 id.如果为空则返回成功
     */
    public ResponseDTO<String> batchDelete(List<Long> idList) {
        // An empty or null list returns success without touching the database.
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // Soft delete: rows are flagged as deleted rather than removed.
        penaltyApplyDao.batchUpdateDeleted(idList, true);
        return ResponseDTO.ok();
    }

    /**
     * 处罚申请-删除单个对象 更新删除状态
     *
     * @param id id不存在 返回成功
     */
    public ResponseDTO<String> delete(Long id) {
        // A null id succeeds without a database call. An id with no row also returns success,
        // because the result of updateDeleted is not checked.
        if (id == null) {
            return ResponseDTO.ok();
        }
        penaltyApplyDao.updateDeleted(id, true);
        return ResponseDTO.ok();
    }

    /**
     * 处罚申请-审核
     *
     * @param updateForm
     * @return
     */
    public ResponseDTO<String> review(@Valid PenaltyApplyUpdateForm updateForm) {
        // Starts from the stored row so that only status fields change, whatever else the form
        // holds. A missing id returns DATA_NOT_EXIST.
        PenaltyApplyEntity penaltyApplyEntity = penaltyApplyDao.selectById(updateForm.getId());
        if (penaltyApplyEntity == null) {
            return ResponseDTO.error(UserErrorCode.DATA_NOT_EXIST);
        }
        String roleCode = letterService.getRoleCode();
        // For CTO or STAFF, submitting PASS sets status to PASS and auditStatus to APPROVAL.
        // Submitting any other value sets status to that value and leaves auditStatus as stored.
        // Other roles write the submitted value to auditStatus only.
        if (roleCode.equals(UserTypeEnum.CTO.getDesc()) || roleCode.equals(UserTypeEnum.STAFF.getDesc())) {
            if (ReviewEnum.PASS.getValue().equals(updateForm.getAuditStatus())) {
                penaltyApplyEntity.setAuditStatus(ReviewEnum.APPROVAL.getValue());
            }
            penaltyApplyEntity.setStatus(updateForm.getAuditStatus());
        } else {
            penaltyApplyEntity.setAuditStatus(updateForm.getAuditStatus());
        }
        penaltyApplyDao.updateById(penaltyApplyEntity);
        return ResponseDTO.ok();
    }

    /**
     * Plain lookup by id; returns null when no row matches.
     */
    public PenaltyApplyEntity selectOne(Integer id) {
        return penaltyApplyDao.selectById(id);
    }

    /**
     * 获取用户角色代码
     *
     * @param requestUser 请求用户信息
     * @return 角色代码
     */
    private String getUserRoleCode(RequestEmployee requestUser) {
        // Returns the role code of the first role in the employee's role list. A null user, an
        // empty role list, a null first role or role code, or any exception falls back to the USER
        // description, so callers always get a non-null code.
        try {
            if (requestUser == null) {
                log.warn("请求用户信息为空，返回默认用户角色");
                return UserTypeEnum.USER.getDesc();
            }

            List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
            if (roleIdList == null || roleIdList.isEmpty()) {
                log.warn("用户ID {} 的角色列表为空，返回默认用户角色", requestUser.getEmployeeId());
                return UserTypeEnum.USER.getDesc();
            }

            // 获取第一个角色的角色代码
            RoleVO roleVO = roleIdList.get(0);
            if (roleVO == null || roleVO.getRoleCode() == null) {
                log.warn("角色信息为空或角色代码为空，返回默认用户角色");
                return UserTypeEnum.USER.getDesc();
            }

            String roleCode = roleVO.getRoleCode();
            log.debug("用户ID {} 的角色代码: {}", requestUser.getEmployeeId(), roleCode);
            return roleCode;

        } catch (Exception e) {
            log.error("获取用户角色代码时发生异常", e);
            return UserTypeEnum.USER.getDesc();
        }
    }
}
