/*
 * Runs the service-application workflow for lawyers: saving drafts, submitting with a
 * record-number rule for TIME applications, firm review followed by association review, rejection,
 * notices to lawyers or firm managers, and the firm report cost update after association
 * decisions. It also builds lawyer and firm statistics of hours, costs and activity counts,
 * pricing hours with the remark of the FILECOST dictionary item, and imports and exports Excel
 * through EasyExcel and Apache POI. No request state is kept in fields; every method reads the
 * caller and roles through AdminRequestUtil and RoleEmployeeService. Reviews save the application
 * before the cost update runs, because that update reads applications back from the database.
 */
package net.drasalix.sa.admin.module.service.service;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import net.drasalix.sa.admin.common.enums.ReviewEnum;
import net.drasalix.sa.admin.module.business.category.service.CategoryService;
import net.drasalix.sa.admin.module.business.goods.service.GoodsService;
import net.drasalix.sa.admin.module.cost.dao.FirmReportsDao;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.entity.ServiceApplicationsEntity;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsAddForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsUpdateForm;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsVO;
import net.drasalix.sa.admin.module.system.datascope.constant.DataScopeViewTypeEnum;
import net.drasalix.sa.admin.module.system.datascope.service.DataScopeViewService;
import net.drasalix.sa.admin.module.system.department.service.DepartmentService;
import net.drasalix.sa.admin.module.system.employee.dao.EmployeeDao;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.employee.service.EmployeeService;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.position.service.PositionService;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.common.util.SmartPageUtil;
import net.drasalix.sa.base.module.support.dict.service.DictService;
import net.drasalix.sa.base.module.support.message.constant.MessageTypeEnum;
import net.drasalix.sa.base.module.support.message.domain.MessageSendForm;
import net.drasalix.sa.base.module.support.message.service.MessageService;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import com.alibaba.excel.EasyExcel;
import java.io.IOException;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletResponse;
import net.drasalix.sa.admin.module.business.category.domain.entity.CategoryEntity;
import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;
import net.drasalix.sa.admin.module.service.domain.vo.ActivityCategoryConverter;
import net.drasalix.sa.admin.module.service.domain.vo.ActivityNameConverter;
import net.drasalix.sa.admin.module.service.domain.vo.EmployeeNameConverter;
import net.drasalix.sa.admin.module.service.domain.vo.OrganizationNameConverter;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsTemplateVO;
import net.drasalix.sa.admin.module.system.department.domain.entity.DepartmentEntity;
import net.drasalix.sa.base.common.domain.RequestUser;
import net.drasalix.sa.base.common.util.SmartResponseUtil;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import net.drasalix.sa.admin.common.enums.DateTimeEnum;
import net.drasalix.sa.admin.module.cost.domain.entity.FirmReportsEntity;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormList;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormPage;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerStatisticsVO;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import cn.hutool.core.bean.BeanUtil;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import net.drasalix.sa.admin.module.service.domain.form.ServiceDepartmentImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerQueryForm;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.admin.util.TimeVo;
import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import net.drasalix.sa.admin.util.CellStyleStrategy;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import net.drasalix.sa.admin.module.service.domain.vo.FirmActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceReportStatisticsVO;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import net.drasalix.sa.admin.module.service.domain.form.ActivityDetailExportForm;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * A Spring bean shared by every request. Its only fields are the injected collaborators and the
 * logger, and the nested handler classes keep their state per instance.
 */
@Service
public class ServiceApplicationsService {

    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

    /**
     * Every application read and write, every statistics aggregate and every amount sum goes
     * through this DAO. The SQL behind it therefore decides what the scope and status flags set in
     * this class actually filter.
     */
    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private EmployeeService employeeService;

    @Resource
    private EmployeeDao employeeDao;

    @Resource
    private DepartmentService departmentService;

    @Resource
    private CategoryService categoryService;

    @Resource
    private GoodsService goodsService;

    @Resource
    private DataScopeViewService dataScopeViewService;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    @Resource
    PositionService positionService;

    /**
     * Supplies the FILECOST item. Its remark is parsed with Long.valueOf as the hourly rate in
     * each cost formula, so a remark that is a decimal or not a number makes those formulas throw
     * NumberFormatException.
     */
    @Resource
    private DictService dictService;

    /**
     * Holds the firm report rows per year and declared quarter. updateActualCostInFirmReports is
     * the only method in this class that writes them.
     */
    @Resource
    private FirmReportsDao firmReportsDao;

    /**
     * Sends the audit and rejection notices. Its exceptions are caught inside the two notification
     * methods, so they never reach the review methods.
     */
    @Resource
    private MessageService messageService;

    /**
     * 为 submit() 方法校验记录编号唯一性
     * 仅对"定时"服务类型且记录编号非空时校验
     */
    private void validateRecordNoUniquenessForSubmit(ServiceApplicationsAddForm addForm) {
        // The literal is compared with equals, so a null service type also returns here. Only an
        // explicit TIME value is checked.
        if (!"TIME".equals(addForm.getServiceType())) {
            // 限定服务类型，只有"定时"服务才进行记录编号唯一性校验
            return;
        }
        String recordNo = addForm.getRecordNo();
        // A null or blank record number is never looked up, so several TIME applications can be
        // submitted without a number.
        if (recordNo == null || recordNo.trim().isEmpty()) {
            return;
        }
        // 获取当前提交用户的信息
        Long currentUserId = AdminRequestUtil.getRequestUser().getEmployeeId();

        // 场景 1: 这是一条新记录 (applicationId 为 null)
        if (addForm.getApplicationId() == null) {
            // 新记录，只要该编号已存在（无论是谁的），就禁止提交。
            List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(recordNo);
            // For a new application, any existing row with this number blocks submission, even a
            // row owned by the caller. The message joins the HAS_EXIST text, the first row's user
            // name and the HAS_EXIST1 text.
            if (!existingRecords.isEmpty()) {
                throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg()
                        + existingRecords.get(0).getUserName()
                        + UserErrorCode.HAS_EXIST1.getMsg());
            }
        }
        // 场景 2: 这是一条已存在的记录 (applicationId 不为 null)，正在修改并提交
        else {
            // For an edited application its own row is expected among the hits. Hits are therefore
            // tolerated as long as the ownership and count rule below holds.
            List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(recordNo);
            // 检查是否存在其他记录
            if (existingRecords.isEmpty()) {
                // 没有其他记录，允许提交
                return;
            }

            // 如果存在其他记录，必须是属于自己的这一条记录
            // 并且确保只找到了这一条
            boolean isCurrentUserRecord = existingRecords.stream()
                    .anyMatch(record -> record.getUserId().equals(currentUserId));

            // Example: one hit owned by the caller passes; one hit owned by someone else fails;
            // two hits fail even if both belong to the caller, because the size is 2. Ownership
            // compares each row's userId with the request's employeeId, so a row with a null
            // userId throws NullPointerException inside anyMatch.
            if (!isCurrentUserRecord || existingRecords.size() > 1) {
                // 如果找到的记录不属于自己，或者虽然属于自己但不止一条（逻辑上不应发生），则禁止提交
                throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg()
                        + existingRecords.get(0).getUserName()
                        + UserErrorCode.HAS_EXIST1.getMsg());
            }

        }
    }

    /**
     * 查询服务报备
     */
    public ServiceApplicationsVO queryDetail(Long applicationId) {
        // The view starts as a copy of the entity's same-named fields. Each display name is then
        // resolved with one service call per non-null id.
        ServiceApplicationsVO serviceApplicationsVO = new ServiceApplicationsVO();
        // An id with no matching row leaves item null, so the first getter below throws
        // NullPointerException instead of returning an empty view.
        ServiceApplicationsEntity item = serviceApplicationsDao.selectById(applicationId);
        SmartBeanUtil.copyProperties(item, serviceApplicationsVO);
        // 目前是把部门id也作为所属律所存入。所有可以直接用其查找相关信息
        if(item.getFirmId() != null) {
            // firmId is looked up as a department, so the firm's display name is a department
            // name. The result of the lookup is dereferenced without a null check.
            serviceApplicationsVO.setDepartmentName(departmentService.queryByFirmId(item.getFirmId()).getDepartmentName());
        }
        if(item.getUserId() != null) {
            // The applicant and the firm reviewer are both employees, so both names come from the
            // same employeeService lookup.
            serviceApplicationsVO.setUserName(employeeService.queryById(item.getUserId()).getActualName());
        }
        if(item.getFirmAuditUser() != null) {
            serviceApplicationsVO.setFirmAuditUserName(employeeService.queryById(item.getFirmAuditUser()).getActualName());
        }
        if(item.getActivityCategoryId() != null) {
            // Activity categories live in the category table and activity names in the goods
            // table. That is why the two activity ids are resolved through two different services.
            serviceApplicationsVO.setActivityCategory(categoryService.queryById(item.getActivityCategoryId()).getCategoryName());
        }
        if(item.getActivityNameId() != null) {
            serviceApplicationsVO.setActivityName(goodsService.queryById(item.getActivityNameId()).getGoodsName());
        }
        if(item.getPositionId() != null) {
            serviceApplicationsVO.setPositionName(positionService.queryById(item.getPositionId()).getPositionName());
        }
        // Unlike the list views, this detail view does not resolve the association reviewer's
        // name.
        return serviceApplicationsVO;
    }

    /**
     * 分页查询服务报备
     */
    public PageResult<ServiceApplicationsVO> queryPage(ServiceApplicationsQueryForm queryForm) {
        // Collects visible employee ids only for roles that are neither admin, association nor
        // firm. The firm branch builds its own list instead.
        List<Long> longs = new ArrayList<>();

        // 构建分页查询参数
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);

        // 获得当前登录人信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // Roles are fetched here by the request's userId. review, batchReview and the statistics
        // methods fetch them by employeeId.
        List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getUserId());

        // 1. 数据权限判断
        String roleCode = AdminRequestUtil.getRoleCode(roleIdList);
        boolean isAssociationRole = AdminRequestUtil.isAssociationRole(roleIdList);
        boolean isFirmRole = AdminRequestUtil.isFirmRole(roleIdList);

        // An admin skips all scoping, so the form reaches the DAO exactly as the client sent it,
        // including any employee list or flags it carries. Every other role also gets
        // currentUserId set at the end of this block.
        if (!UserTypeEnum.Admin.getDesc().equals(roleCode)) {
            if (isAssociationRole) {
                // Association users are widened to applications that have reached association
                // review. The queryPage SQL reads and applies this flag.
                queryForm.setIncludeAssociationReviewed(true);
                RequestEmployee requestEmployee = requestUser;
                // View-only association users also get the costReportViewOnly flag. The flag is
                // only ever set to true here and never cleared.
                if (Boolean.TRUE.equals(requestEmployee.getCostReportViewOnly())) {
                    queryForm.setCostReportViewOnly(true);
                }
            } else if (isFirmRole) {
                // 2. 律所角色的数据权限逻辑
                Integer oneByRoleId = dataScopeViewService.getOneByRoleId(roleIdList.get(0).getRoleId());
                // Only the first role's data scope is consulted. A user with several roles is
                // therefore scoped by whichever role getRoleIdList lists first.
                List<Long> departmentEmployees = new ArrayList<>();

                // The ME and DEPARTMENT scopes each ask DataScopeViewService for the visible
                // employee ids. Any other scope value leaves the list empty, and the caller's own
                // id then becomes its only entry.
                if (DataScopeViewTypeEnum.ME.getValue().equals(oneByRoleId)) {
                    departmentEmployees = dataScopeViewService.getCanViewEmployeeId(DataScopeViewTypeEnum.ME, requestUser.getUserId());
                } else if (DataScopeViewTypeEnum.DEPARTMENT.getValue().equals(oneByRoleId)) {
                    departmentEmployees = dataScopeViewService.getCanViewEmployeeId(DataScopeViewTypeEnum.DEPARTMENT, requestUser.getUserId());
                }

                // The scope service may return null. It is replaced with an empty list so the
                // contains and add calls below can run.
                if (departmentEmployees == null) {
                    departmentEmployees = new ArrayList<>();
                }

                // The caller's id is added when it is missing, so it is always in the list passed
                // to the DAO, whatever the scope returned.
                if (!departmentEmployees.contains(requestUser.getUserId())) {
                    departmentEmployees.add(requestUser.getUserId());
                }

                queryForm.setEmployeeIdList(departmentEmployees);
                // Firm users also see applications at the firm review stage, on top of the
                // employee filter.
                queryForm.setIncludeFirmReviewed(true);

            } else {
                // Same scope resolution as the firm branch. Here the list goes into longs, and the
                // status condition is switched off instead of widened.
                Integer oneByRoleId = dataScopeViewService.getOneByRoleId(roleIdList.get(0).getRoleId());
                if (DataScopeViewTypeEnum.ME.getValue().equals(oneByRoleId)) {
                    longs = dataScopeViewService.getCanViewEmployeeId(DataScopeViewTypeEnum.ME, requestUser.getUserId());
                } else if (DataScopeViewTypeEnum.DEPARTMENT.getValue().equals(oneByRoleId)) {
                    longs = dataScopeViewService.getCanViewEmployeeId(DataScopeViewTypeEnum.DEPARTMENT, requestUser.getUserId());
                }
                if (longs == null) {
                    longs = new ArrayList<>();
                }
                if (!longs.contains(requestUser.getUserId())) {
                    longs.add(requestUser.getUserId());
                }
                queryForm.setEmployeeIdList(longs);
                // noStatusFilter tells the DAO to drop its status condition for these users, so
                // the visible employees' applications show at every status.
                queryForm.setNoStatusFilter(true);
            }
            // Set for every non-admin role, whichever branch ran. An admin's form keeps whatever
            // value the client sent.
            queryForm.setCurrentUserId(requestUser.getUserId());
        }

        // 3. 执行查询
        List<ServiceApplicationsVO> list = serviceApplicationsDao.queryPage(page, queryForm);
        // Each row is enriched with up to seven lookups, one per non-null id. A page of 20 rows
        // can therefore cost up to 140 extra calls, and each lookup result is dereferenced
        // directly.
        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(item -> {
               if(item.getFirmId() != null) {
                   item.setDepartmentName(departmentService.queryByFirmId(item.getFirmId()).getDepartmentName());
               }
                if(item.getUserId() != null) {
                    item.setUserName(employeeService.queryById(item.getUserId()).getActualName());
                }
               if(item.getFirmAuditUser() != null) {
                   item.setFirmAuditUserName(employeeService.queryById(item.getFirmAuditUser()).getActualName());
               }
                if(item.getActivityCategoryId() != null) {
                    item.setActivityCategory(categoryService.queryById(item.getActivityCategoryId()).getCategoryName());
                }
                if(item.getActivityNameId() != null) {
                    item.setActivityName(goodsService.queryById(item.getActivityNameId()).getGoodsName());
                }
                if(item.getPositionId() != null) {
                    item.setPositionName(positionService.queryById(item.getPositionId()).getPositionName());
                }
                // Only the list views resolve the association reviewer's name. queryDetail leaves
                // it empty.
                if(item.getAssociationAuditUser() != null) {
                    item.setAssociationAuditUserName(employeeService.queryById(item.getAssociationAuditUser()).getActualName());
                }
            });
        }
        // The Page instance passed to the DAO supplies the paging totals, which are combined here
        // with the enriched rows.
        return SmartPageUtil.convert2PageResult(page, list);
    }

    /**
     * 分页查询服务报备账本填报信息
     */
    public PageResult<ServiceApplicationsVO> queryPageReport(@Valid ServiceApplicationsQueryForm queryForm) {
        // 构建分页查询参数  构造 mybatisplus 的 Page 查询对象
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        // No role logic runs on this path. The form's userId is overwritten with the caller's id,
        // so each user gets only their own applications, whatever userId the client sent.
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        queryForm.setUserId(requestUser.getUserId());
        // 查询分页数据
        List<ServiceApplicationsVO> list = serviceApplicationsDao.queryPage(page, queryForm);
        // Same enrichment as queryPage, including the association reviewer, with one lookup per
        // non-null id.
        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(item -> {
                if(item.getFirmId() != null) {
                    item.setDepartmentName(departmentService.queryByFirmId(item.getFirmId()).getDepartmentName());
                }
                if(item.getUserId() != null) {
                    item.setUserName(employeeService.queryById(item.getUserId()).getActualName());
                }
                if(item.getFirmAuditUser() != null) {
                    item.setFirmAuditUserName(employeeService.queryById(item.getFirmAuditUser()).getActualName());
                }
                if(item.getActivityCategoryId() != null) {
                    item.setActivityCategory(categoryService.queryById(item.getActivityCategoryId()).getCategoryName());
                }
                if(item.getActivityNameId() != null) {
                    item.setActivityName(goodsService.queryById(item.getActivityNameId()).getGoodsName());
                }
                if(item.getPositionId() != null) {
                    item.setPositionName(positionService.queryById(item.getPositionId()).getPositionName());
                }
                if(item.getAssociationAuditUser() != null) {
                    item.setAssociationAuditUserName(employeeService.queryById(item.getAssociationAuditUser()).getActualName());
                }
            });
        }
        // 封装分页结果
        return SmartPageUtil.convert2PageResult(page, list);
    }

    /**
     * 添加服务报备 (草稿开关)
     */
    public ResponseDTO<String> add(ServiceApplicationsAddForm addForm) {
        // 转为实例使用
        ServiceApplicationsEntity serviceApplicationsEntity = SmartBeanUtil.copy(addForm, ServiceApplicationsEntity.class);

        // 没有 applicationId 则为新记录
        if (addForm.getApplicationId() == null) {
            // A new TIME draft is checked against every existing row with this number. The number
            // is passed even when null or blank, whereas the submit check skips blank numbers.
            if ("TIME".equals(addForm.getServiceType())) {
                List<ServiceApplicationsVO> serviceApplicationsVOS = serviceApplicationsDao.selectByRecordNo(addForm.getRecordNo());
                if (!serviceApplicationsVOS.isEmpty()) {
                    throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + serviceApplicationsVOS.get(0).getUserName()+UserErrorCode.HAS_EXIST1.getMsg());
                }
            }
            // 不是修改逻辑，则新增
            serviceApplicationsDao.insert(serviceApplicationsEntity);
        } else {
            // 是修改逻辑，则更新
            if ("TIME".equals(addForm.getServiceType())) {
                // 获取当前提交用户的信息
                Long userId = AdminRequestUtil.getRequestUser().getEmployeeId();

                // On edit the number may already belong to this application. The rule matches
                // submit's: at most one row, and it must be owned by the caller's employeeId.
                List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(addForm.getRecordNo());
                if (!existingRecords.isEmpty()) {
                    boolean isCurrentUserRecord = existingRecords.stream()
                            .anyMatch(record -> record.getUserId().equals(userId));

                    if (!isCurrentUserRecord || existingRecords.size() > 1) {
                        throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + existingRecords.get(0).getUserName()+UserErrorCode.HAS_EXIST1.getMsg());
                    }

                }
            }
            // Neither path sets an audit status or a report time here. submit and addSubmit are
            // the methods that set them.
            serviceApplicationsDao.updateById(serviceApplicationsEntity);
        }
        return ResponseDTO.ok();
    }

    /**
     * 修改服务报备信息
     */
    public ResponseDTO<String> update(ServiceApplicationsUpdateForm updateForm) {
        // update always works on an existing row, so the edit rule applies: at most one hit, owned
        // by the caller.
        if ("TIME".equals(updateForm.getServiceType())) {
            // 获取当前提交用户的信息
            Long userId = AdminRequestUtil.getRequestUser().getEmployeeId();

            List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(updateForm.getRecordNo());
            if (!existingRecords.isEmpty()) {
                boolean isCurrentUserRecord = existingRecords.stream()
                        .anyMatch(record -> record.getUserId().equals(userId));

                if (!isCurrentUserRecord || existingRecords.size() > 1) {
                    throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + existingRecords.get(0).getUserName()+UserErrorCode.HAS_EXIST1.getMsg());
                }

            }
        }
        // The form is copied into a new entity and written with updateById, so the row is chosen
        // by the id the form carries. Nothing here checks that the row exists.
        ServiceApplicationsEntity serviceApplicationsEntity = SmartBeanUtil.copy(updateForm, ServiceApplicationsEntity.class);
        serviceApplicationsDao.updateById(serviceApplicationsEntity);
        return ResponseDTO.ok();
    }

    /**
     * 发送审核通知给律师，律协拒绝时通知律所主任和管理人员
     *
     * @param entity 服务报备实体
     * @param auditStatus 审核状态
     * @param auditOpinion 审核意见
     * @param isAssociationReview 是否为律协复核
     */
    private void sendAuditNotification(ServiceApplicationsEntity entity,
                                         Integer auditStatus,
                                         String auditOpinion,
                                         boolean isAssociationReview) {
        // The whole body runs in one try, so a failed lookup or send is only logged. The calling
        // review method has already saved the audit, and it stays saved.
        try {
            // 几种场景：
            // 1. 律所通过：通知律师"你提交的{服务申报标识}律所通过"
            // 2. 律所不通过：通知律师"你提交的{服务申报标识}律所不通过"
            // 3. 律协通过：通知律师"你提交的{服务申报标识}律协通过"
            // 4. 律协不通过：通知同律所主任和管理人员"律师{律师名}提交的{服务申报标识}律协不通过"

            boolean isPass = ReviewEnum.PASS.getValue().equals(auditStatus);
            // Any status other than PASS, null included, is worded and routed as a rejection
            // below.
            String statusText = isPass ? "通过" : "拒绝";
            String reviewerType = isAssociationReview ? "律协" : "律所";

            // 获取律师名称
            String lawyerName = "律师";
            // The lawyer's name falls back to the generic word when the application has no userId
            // or the employee row is missing.
            if (entity.getUserId() != null) {
                EmployeeEntity employee = employeeDao.selectById(entity.getUserId());
                if (employee != null) {
                    lawyerName = employee.getActualName();
                }
            }

            // 生成服务申报标识 - 根据服务开始时间、结束时间
            String serviceBrief = "";
            // The service period identifies the application in the message. With both ends it
            // reads start 至 end, using yyyy-MM-dd; with only a start it reads start 开始; with no
            // start the generic label is used even if an end exists.
            if (entity.getServiceStart() != null && entity.getServiceEnd() != null) {
                // 格式：服务申报标识为服务的时间范围
                // 例如：2023-11-20 至 2023-11-25
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                serviceBrief = entity.getServiceStart().format(formatter) + " 至 " + entity.getServiceEnd().format(formatter);
            } else if (entity.getServiceStart() != null) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                serviceBrief = entity.getServiceStart().format(formatter) + " 开始";
            } else {
                // 如果没有日期，使用简单的标识
                serviceBrief = "服务申报";
            }

            // 生成消息标题
            String title;
            // Only the association-rejection title names the lawyer, because that notice goes to
            // the firm's managers rather than to the lawyer.
            if (isAssociationReview) {
                // 律协审核
                if (isPass) {
                    // 律协通过的场景
                    // 通知律师：你的服务申报「{服务申报标识}」律协通过
                    title = "你的服务申报「" + serviceBrief + "」律协通过";
                } else {
                    // 律协不通过的场景
                    // 通知律所：律师{律师名}的服务申报「{服务申报标识}」律协拒绝
                    title = "律师" + lawyerName + "的服务申报「" + serviceBrief + "」律协拒绝";
                }
            } else {
                // 律所审核
                if (isPass) {
                    // 律所通过的场景
                    // 通知律师：你的服务申报「{服务申报标识}」律所通过
                    title = "你的服务申报「" + serviceBrief + "」律所通过";
                } else {
                    // 律所不通过的场景
                    // 通知律师：你的服务申报「{服务申报标识}」律所拒绝
                    title = "你的服务申报「" + serviceBrief + "」律所拒绝";
                }
            }

            // 构建消息发送表单
            MessageSendForm sendForm = new MessageSendForm();
            // Message type and receiver user type are the same in every branch. Only the content
            // and the receiver differ.
            sendForm.setMessageType(MessageTypeEnum.AUDIT.getValue());
            sendForm.setReceiverUserType(UserTypeEnum.ADMIN_EMPLOYEE.getValue());
            sendForm.setTitle(title);
            // dataId carries the application id, which links the message back to the application.
            sendForm.setDataId(entity.getApplicationId());

            // 构建消息内容，包含审核意见
            String firmOpinion = entity.getFirmAuditOpinion();
            String associationOpinion = entity.getAssociationAuditOpinion();
            StringBuilder opinions = new StringBuilder();

            // Both stored opinions are appended when they are not blank, each on its own line,
            // whichever side is reviewing. An association notice therefore also repeats the firm's
            // earlier opinion.
            if (firmOpinion != null && !firmOpinion.trim().isEmpty()) {
                opinions.append("\n律所审核意见：").append(firmOpinion);
            }
            if (associationOpinion != null && !associationOpinion.trim().isEmpty()) {
                opinions.append("\n律协审核意见：").append(associationOpinion);
            }

            // Three of the four cases notify the lawyer by userId. Only an association rejection
            // goes out to the firm's directors and staff.
            if (isAssociationReview) {
                // 律协审核：根据通过/拒绝状态分别处理
                if (isPass) {
                    // 律协通过：只通知律师
                    String lawyerContent = "律师" + lawyerName + "的服务申报「" + serviceBrief + "」律协已通过。" + opinions;
                    sendForm.setContent(lawyerContent);
                    sendForm.setReceiverUserId(entity.getUserId());
                    messageService.sendMessage(sendForm);
                } else {
                    // 律协拒绝：通知律所主任和管理人员
                    String adminContent = "律师" + lawyerName + "的服务申报「" + serviceBrief + "」律协已拒绝。" + opinions;
                    // No receiver is set on this path. sendNotificationsToFirmAdmins copies the
                    // form for each manager and puts the receiver and this content on each copy.
                    sendNotificationsToFirmAdmins(entity.getFirmId(), sendForm, adminContent);
                }
            } else {
                // 律所审核：根据通过/拒绝状态分别处理
                if (isPass) {
                    // 律所通过：只通知律师
                    String lawyerContent = "律师" + lawyerName + "的服务申报「" + serviceBrief + "」律所已通过。" + opinions;
                    sendForm.setContent(lawyerContent);
                    sendForm.setReceiverUserId(entity.getUserId());
                    messageService.sendMessage(sendForm);
                } else {
                    // 律所拒绝：通知律师
                    String lawyerContent = "律师" + lawyerName + "的服务申报「" + serviceBrief + "」律所已拒绝。" + opinions;
                    sendForm.setContent(lawyerContent);
                    sendForm.setReceiverUserId(entity.getUserId());
                    messageService.sendMessage(sendForm);
                }
            }
        } catch (Exception e) {
            // 记录日志但不影响主流程
            log.error("发送审核通知失败: {}", e.getMessage(), e);
        }
    }

    /**
     * 向律所的所有律所主任和管理人员发送通知
     */
    private void sendNotificationsToFirmAdmins(Long firmId, MessageSendForm baseSendForm) {
        // Delegates with null content, so each copy keeps whatever content the caller already put
        // on baseSendForm.
        sendNotificationsToFirmAdmins(firmId, baseSendForm, null);
    }

    /**
     * 向律所的所有律所主任和管理人员发送通知，可选择自定义内容
     */
    private void sendNotificationsToFirmAdmins(Long firmId, MessageSendForm baseSendForm, String customContent) {
        // With no firm, nothing is sent and no error is raised. An association rejection of an
        // application without a firm therefore reaches nobody.
        if (firmId == null) {
            return;
        }
        // 查询该部门下的员工
        List<EmployeeEntity> employees = employeeDao.selectByDepartmentId(firmId, false);

        // The firm id is used as a department id. Roles are loaded again for every employee, so
        // the number of role queries grows with the size of the firm.
        for (EmployeeEntity emp : employees) {
            Long empId = emp.getEmployeeId();

            // 为每个员工获取其角色
            List<RoleVO> empRoles = roleEmployeeService.getRoleIdList(empId);

            // 判断是否为律所主任或管理人员
            boolean isCto = AdminRequestUtil.isFirmDirectorRole(empRoles);
            boolean isStaff = AdminRequestUtil.isFirmStaffRole(empRoles);

            // An employee holding a director role, a staff role or both receives exactly one
            // message.
            if (isCto || isStaff) {
                MessageSendForm sendForm = new MessageSendForm();
                // Each recipient gets a fresh copy of the base form, so setting the receiver and
                // content does not change the shared form or earlier sends.
                SmartBeanUtil.copyProperties(baseSendForm, sendForm);
                sendForm.setReceiverUserId(empId);
                // 如果提供了自定义内容，使用自定义内容
                if (customContent != null) {
                    sendForm.setContent(customContent);
                }
                // An exception from one send leaves this loop, and the remaining recipients are
                // skipped. The calling notification method catches and logs it.
                messageService.sendMessage(sendForm);
            }
        }
    }

    /**
     * 提交服务报备
     */
    public ResponseDTO<String> submit(ServiceApplicationsAddForm addForm) {
        // 校验记录编号唯一性
        validateRecordNoUniquenessForSubmit(addForm);
        // 转为实体使用
        if (null == addForm.getApplicationId()) {
            // A new submission is built from the form alone, given the APPROVAL firm status and
            // stamped with the current time.
            ServiceApplicationsEntity serviceApplications = new ServiceApplicationsEntity();
            SmartBeanUtil.copyProperties(addForm, serviceApplications);
            serviceApplications.setFirmAuditStatus(ReviewEnum.APPROVAL.getValue());
            // reportTime decides which cost quarter updateActualCostInFirmReports charges. It is
            // therefore set again on every submit, including edits.
            serviceApplications.setReportTime(LocalDateTime.now());
            serviceApplicationsDao.insert(serviceApplications);
        } else {
            // An existing application is loaded and the form is copied over it, so stored fields
            // the form does not carry are kept. An unknown id gives null, and the setter below
            // then throws NullPointerException.
            ServiceApplicationsEntity serviceApplications = serviceApplicationsDao.selectById(addForm.getApplicationId());
            SmartBeanUtil.copyProperties(addForm, serviceApplications);
            serviceApplications.setFirmAuditStatus(ReviewEnum.APPROVAL.getValue());
            serviceApplications.setReportTime(LocalDateTime.now());
            serviceApplicationsDao.updateById(serviceApplications);
        }
        return ResponseDTO.ok();
    }

    /**
     * 批量删除服务报备
     */
    public ResponseDTO<String> batchDelete(List<Long> idList) {
        // A null or empty list returns success without any database call.
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // The rows are flagged as deleted in one DAO call instead of being removed.
        serviceApplicationsDao.batchUpdateDeleted(idList, true);
        return ResponseDTO.ok();
    }

    /**
     * 删除（逻辑删除）
     */
    public ResponseDTO<String> delete(Long applicationId) {
        // A null id returns success without touching the database.
        if (null == applicationId) {
            return ResponseDTO.ok();
        }
        // 更新删除标志位
        serviceApplicationsDao.updateDeleted(applicationId, true);

        return ResponseDTO.ok();
    }

    /**
     * 导入 Excel
     */
    @Transactional
    public ResponseDTO<String> importService(MultipartFile file) {
            // 获取必要数据
            List<CategoryEntity> categoryList = categoryService.getAllCategory();
            // All categories and goods are loaded, so activity names in the file can be matched to
            // ids whatever firm the file belongs to.
            List<GoodsEntity> goodsList = goodsService.getAllGoods();
            // Employee and organization names are limited to the caller's own department. With no
            // request user or no employee row, both lists stay empty.
            RequestUser requestUser = AdminRequestUtil.getRequestUser();
            List<EmployeeEntity> employeesInDepartment = new ArrayList<>();
            List<DepartmentEntity> departmentList = new ArrayList<>();

            if (requestUser != null) {
                EmployeeEntity currentUser = employeeService.queryById(requestUser.getUserId());
                if (currentUser != null) {
                    // 获取当前用户所在部门的员工和部门信息
                    employeesInDepartment = employeeService.getByDepartmentId(currentUser.getDepartmentId());
                    // The employee's departmentId also serves as the firm id here, as it does
                    // elsewhere in this class.
                    DepartmentEntity currentUserDepartment = departmentService.queryByFirmId(currentUser.getDepartmentId());
                    if (currentUserDepartment != null) {
                        departmentList = new ArrayList<>();
                        departmentList.add(currentUserDepartment);
                    }
                }
            }

            // 更新转换器缓存，供读取时名称与ID的转换使用
            ActivityCategoryConverter.updateCategoryCache(categoryList);
            ActivityNameConverter.updateActivityCache(goodsList);
            // With no request user, these two converter caches are filled from empty lists.
            EmployeeNameConverter.updateEmployeeNameCache(employeesInDepartment);
            OrganizationNameConverter.updateOrganizationNameCache(departmentList);

            // 读取 Excel 数据（EasyExcel 默认读取首行为标题）
            List<ServiceApplicationsTemplateVO> dataList;
            try {
                // The first sheet is read synchronously into memory, with
                // ServiceApplicationsTemplateVO as the head model. Only an IOException from
                // opening the upload is turned into the format error.
                dataList = EasyExcel.read(file.getInputStream())
                        .head(ServiceApplicationsTemplateVO.class)
                        .sheet()
                        .doReadSync();
            } catch (IOException e) {
                // The original IOException is not attached to the BusinessException, so only the
                // fixed message reaches the caller.
                throw new BusinessException("数据格式存在问题，无法读取");
            }

            // An empty sheet is reported as a parameter error rather than as a successful import
            // of zero rows.
            if (CollectionUtils.isEmpty(dataList)) {
                return ResponseDTO.userErrorParam("数据为空");
            }

            // 处理名称/ID对应关系
            List<ServiceApplicationsEntity> entityList = dataList.stream()
                    .map(this::convertImportFormToEntity)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            // 逐条插入
            if (!CollectionUtils.isEmpty(entityList)) {
                // Rows are inserted one at a time inside this method's transaction. A runtime
                // exception from any insert rolls back the rows inserted before it.
                for (ServiceApplicationsEntity serviceApplicationsEntity : entityList) {
                    serviceApplicationsDao.insert(serviceApplicationsEntity);
                }
            }

            // The count reported is the number of rows read. It equals the number inserted unless
            // the reader produced null rows, which the converter drops.
            return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }

    /**
     * 按类属性复制，并将ID字段转换为 Long
     * @param form 表单
     * @return 实体类
     */
    private ServiceApplicationsEntity convertImportFormToEntity(ServiceApplicationsTemplateVO form) {
        // A null row returns null, and the stream filter in importService drops it.
        if (form == null) {
            return null;
        }

        // Same-named fields are copied first. The lines below handle the fields whose name or type
        // differs.
        ServiceApplicationsEntity entity = SmartBeanUtil.copy(form, ServiceApplicationsEntity.class);
        // The template's licenseNumber column is stored as the entity's certificateNumber.
        entity.setCertificateNumber(form.getLicenseNumber());
        // The template holds ids as text. Long.valueOf throws NumberFormatException on anything
        // that is not a whole number, which aborts the import and rolls it back.
        if (form.getUserId() != null)
            entity.setUserId(Long.valueOf(form.getUserId()));
        if (form.getFirmId() != null)
            entity.setFirmId(Long.valueOf(form.getFirmId()));
        if (form.getActivityCategoryId() != null)
            entity.setActivityCategoryId(Long.valueOf(form.getActivityCategoryId()));
        if (form.getActivityNameId() != null)
            entity.setActivityNameId(Long.valueOf(form.getActivityNameId()));

        return entity;
    }

    /**
     * 下载服务申报导入模板
     */
    public void downloadTemplate(HttpServletResponse response) {
        try {
            // The template gets a sample row and, for a logged-in user, a second row filled in
            // with the caller's name and firm.
            List<ServiceApplicationsTemplateVO> templateList = new ArrayList<>();

            // 创建模板数据
            ServiceApplicationsTemplateVO exampleVO = new ServiceApplicationsTemplateVO();

            // The id columns of the sample row hold display names, the same kind of text the
            // dropdowns offer.
            exampleVO.setUserId("张三");                   // 文本：姓名
            exampleVO.setLicenseNumber("A202101234567");  // 文本：执业证号
            exampleVO.setFirmId("北京市第一律师事务所");      // 文本：律所名称
            exampleVO.setActivityCategoryId("公益活动");        // 字典：活动类别
            exampleVO.setActivityNameId("法律咨询");      // 字典：活动名称
            exampleVO.setBeneficiaryCount(50);            // 数值：参与人次
            exampleVO.setServiceStart(LocalDateTime.of(2025, 1, 15, 9, 0, 0)); // 日期：服务时间
            exampleVO.setServiceEnd(LocalDateTime.of(2025, 1, 15, 17, 0, 0)); // 日期：结束时间
            exampleVO.setServiceDuration(8.0);            // 数值：服务时长
            exampleVO.setOrganizerName("北京市司法局");     // 文本：主办单位名称
            exampleVO.setOrganizerContact("李主任");       // 文本：主办单位联系人
            exampleVO.setOrganizerPhone("13800000000");   // 文本：主办单位联系人电话
            exampleVO.setServiceContent("提供免费法律咨询服务"); // 文本：法律服务内容

            templateList.add(exampleVO);

            RequestUser requestUser = AdminRequestUtil.getRequestUser();
            if (requestUser!= null) {
                ServiceApplicationsTemplateVO templateVO = new ServiceApplicationsTemplateVO();
                // The employee and its department are dereferenced without null checks. A missing
                // record makes the catch below turn the download into a BusinessException.
                EmployeeEntity employeeEntity = employeeService.queryById(requestUser.getUserId());
                templateVO.setUserId(employeeEntity.getActualName());
                templateVO.setFirmId(departmentService.queryByFirmId(employeeEntity.getDepartmentId()).getDepartmentName());
                templateList.add(templateVO);
            }

            // 设置响应头
            SmartResponseUtil.setDownloadFileHeader(response, "服务申报模板.xlsx");

            // 从数据库动态获取数据
            List<CategoryEntity> categoryList = categoryService.getAllCategory();
            // Category and activity options include every row, not filtered by firm. Organization
            // and employee options are limited to the caller's department.
            List<GoodsEntity> goodsList = goodsService.getAllGoods();

            // 构建下拉框数据
            List<String> categoryNames = categoryList.stream().map(CategoryEntity::getCategoryName).collect(Collectors.toList());
            List<String> goodsNames = goodsList.stream().map(GoodsEntity::getGoodsName).collect(Collectors.toList());
            List<String> organizationNames = new ArrayList<>();
            List<String> employeeNames = new ArrayList<>();

            if (requestUser != null) {
                // The caller's employee row is read again for the dropdowns. This null check
                // guards only this block, not the prefilled row above.
                EmployeeEntity currentUser = employeeService.queryById(requestUser.getUserId());
                if (currentUser != null) {
                    // 获取并添加当前用户的部门名称
                    String currentUserOrganization = departmentService.queryByFirmId(currentUser.getDepartmentId()).getDepartmentName();
                    organizationNames.add(currentUserOrganization);

                    // 获取同一部门的所有员工
                    List<EmployeeEntity> employeesInDepartment = employeeService.getByDepartmentId(currentUser.getDepartmentId());
                    // A null employee list leaves the name dropdown out, because the handler skips
                    // empty lists.
                    if (employeesInDepartment != null) {
                        // 提取员工姓名
                        employeeNames = employeesInDepartment.stream()
                                .map(EmployeeEntity::getActualName)
                                .collect(Collectors.toList());
                    }
                }
            }


            // 生成带下拉框的Excel文件
            EasyExcel.write(response.getOutputStream(), ServiceApplicationsTemplateVO.class)
                    .autoCloseStream(false)
                    .sheet("服务申报模板")
                    .registerWriteHandler(new DropdownSheetWriteHandler(categoryNames, goodsNames, organizationNames, employeeNames))
                    .doWrite(templateList);

        } catch (Exception e) {
            // Any failure in the method is logged and rethrown as a BusinessException, with the
            // class name used when the exception has no message. Headers set earlier may already
            // be on the response.
            log.error("模板下载失败", e);
            throw new BusinessException("模板下载失败：" + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName() + " occurred"));
        }
    }

    /**
     * 批量提交
     */
    public ResponseDTO<String> batchSubmit(List<Long> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // All listed ids get the APPROVAL firm status in one DAO call. No record-number check runs
        // on this path.
        serviceApplicationsDao.batchSubmit(idList, ReviewEnum.APPROVAL.getValue());
        return ResponseDTO.ok();
    }

    /**
     * 批量提交（律所）
     * */
    public ResponseDTO<String> batchSubmitAsFirm(List<Long> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // Empty lists return before the DAO is called. The ids are passed to the DAO's association
        // batch method with the APPROVAL value.
        serviceApplicationsDao.batchSubmitAsAssociation(idList, ReviewEnum.APPROVAL.getValue());
        return ResponseDTO.ok();
    }


    /**
     * 添加服务申报 增加提交功能
     */
    public ResponseDTO<String> addSubmit(@Valid ServiceApplicationsAddForm addForm) {
        //同一记录编号仅可以添加一次
        if (null == addForm.getApplicationId()) {
            //判断服务类型
            if ("TIME".equals(addForm.getServiceType())) {
                //根据sa.record_no查询，已存在则不允许添加
                List<ServiceApplicationsVO> serviceApplicationsEntity = serviceApplicationsDao.selectByRecordNo(addForm.getRecordNo());
                // Same new-record rule as add: any existing row with this number blocks the
                // insert, and the message names the first owner.
                if (!serviceApplicationsEntity.isEmpty()) {
                    throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + serviceApplicationsEntity.get(0).getUserName() + UserErrorCode.HAS_EXIST1.getMsg());
                }
            }
            // The insert is built from the form alone, then given the APPROVAL status and stamped,
            // the same as submit's new-record path.
            ServiceApplicationsEntity serviceApplications = new ServiceApplicationsEntity();
            SmartBeanUtil.copyProperties(addForm, serviceApplications);
            serviceApplications.setFirmAuditStatus(ReviewEnum.APPROVAL.getValue()); //firm_audit_status
            serviceApplications.setReportTime(LocalDateTime.now());
            serviceApplicationsDao.insert(serviceApplications);
        } else {
            if ("TIME".equals(addForm.getServiceType())) {
                //根据sa.record_no查询，判断该记录编号是否只属于当前用户
                Long userId = AdminRequestUtil.getRequestUser().getEmployeeId();
                List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(addForm.getRecordNo());
                if (!existingRecords.isEmpty()) {
                    //此记录编号 存在多个记录 或者 数据是其他人的，都抛异常
                    boolean isCurrentUserRecord = existingRecords.stream()
                            .anyMatch(record -> record.getUserId().equals(userId));
                    // !(size <= 1) means size > 1, so this matches the edit rule used by submit
                    // and add.
                    if (!isCurrentUserRecord || !(existingRecords.size() <= 1)) {
                        throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + existingRecords.get(0).getUserName() + UserErrorCode.HAS_EXIST1.getMsg());
                    }
                }
            }

            // The stored row is loaded and overlaid, so fields the form leaves out keep their
            // database values. An unknown id makes the setter below throw.
            ServiceApplicationsEntity serviceApplications = serviceApplicationsDao.selectById(addForm.getApplicationId());
            SmartBeanUtil.copyProperties(addForm, serviceApplications);
            serviceApplications.setFirmAuditStatus(ReviewEnum.APPROVAL.getValue()); //firm_audit_status
            serviceApplications.setReportTime(LocalDateTime.now());
            serviceApplicationsDao.updateById(serviceApplications);
        }
        return ResponseDTO.ok();
    }

    /**
     * 审核服务（审核状态 和 备注），按律协或律所角色分别处理
     */
    public ResponseDTO<String> review(@Valid ServiceApplicationsUpdateForm updateForm) {
        // The caller's roles choose the branch. Association users write the association audit
        // fields, firm users write the firm audit fields of their own firm's applications, and
        // anyone else is refused.
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        
        // 验证用户是否有角色
        List<RoleVO> roles = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // A user with no roles is refused before the application is even loaded.
        if (roles.isEmpty()) {
            log.warn("审核失败：用户无角色, employeeId={}", requestUser.getEmployeeId());
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // roles is non-empty at this point, so get(0) has an element to log.
        log.info("审核请求：applicationId={}, 用户角色={}, firmAuditStatus={}, associationAuditStatus={}, auditResult={}",
                updateForm.getApplicationId(), roles.get(0).getRoleCode(), 
                updateForm.getFirmAuditStatus(), updateForm.getAssociationAuditStatus(), updateForm.getAuditResult());

        ServiceApplicationsEntity serviceApplicationsEntity = serviceApplicationsDao.selectById(updateForm.getApplicationId());
        // A missing application returns DATA_NOT_EXIST instead of throwing.
        if (serviceApplicationsEntity == null) {
            return ResponseDTO.error(UserErrorCode.DATA_NOT_EXIST);
        }

        // 标记了 costReportViewOnly 的用户，需按申报记录所属 firmId 校验费用权限
        if (Boolean.TRUE.equals(requestUser.getCostReportViewOnly())
                && !isFirmHasCostPermission(serviceApplicationsEntity.getFirmId())) {
            // View-only users may review only applications of firms that have a cost permission
            // row. Other users are not limited by this check.
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // 根据用户角色进行不同的审核操作
        if (AdminRequestUtil.isAssociationRole(roles)) {
            // ===== 律师协会审核逻辑 =====
            Integer auditResult = updateForm.getAssociationAuditStatus();

            // 兼容性处理：如果协会审核状态为空，但传入了审核结果，使用该值
            if (auditResult == null && updateForm.getAuditResult() != null) {
                auditResult = updateForm.getAuditResult();
            }

            // When both status fields are missing, nothing is written and a parameter error is
            // returned.
            if (auditResult == null) {
                return ResponseDTO.userErrorParam("审核结果不能为空");
            }

            // The status is stored as given, together with the reviewer, the current time and the
            // opinion, even a null one. Any earlier association review recorded on the row is
            // replaced.
            serviceApplicationsEntity.setAssociationAuditStatus(auditResult);
            serviceApplicationsEntity.setAssociationAuditUser(requestUser.getEmployeeId());
            serviceApplicationsEntity.setAssociationAuditTime(LocalDateTime.now());
            serviceApplicationsEntity.setAssociationAuditOpinion(updateForm.getAssociationAuditOpinion());

            // The row is saved before the cost update because calculateActualPublicWelfareCost
            // reads approved applications from the database. This application must already show as
            // passed to be counted.
            serviceApplicationsDao.updateById(serviceApplicationsEntity);

            // 如果协会审批通过，更新实际费用
            if (ReviewEnum.PASS.getValue().equals(auditResult)) {
                // Only a pass triggers the firm report update. An association rejection made
                // through this method leaves the stored costs unchanged.
                updateActualCostInFirmReports(serviceApplicationsEntity);
            }

            // Sent after the save. The notification method never throws, so a messaging failure
            // cannot undo the review.
            sendAuditNotification(serviceApplicationsEntity, auditResult, updateForm.getAssociationAuditOpinion(), true);

        } else if (AdminRequestUtil.isFirmRole(roles)) {
            // ===== 律所审核逻辑 =====
            if (!Objects.equals(serviceApplicationsEntity.getFirmId(), requestUser.getDepartmentId())) {
                // Objects.equals treats two nulls as equal, so an application without firmId
                // passes for a reviewer without departmentId. Otherwise the application's firm
                // must equal the reviewer's department.
                log.warn("律所审核失败：申报不属于本所, employeeId={}, applicationId={}",
                        requestUser.getEmployeeId(), serviceApplicationsEntity.getApplicationId());
                return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
            }
            // Same fallback as the association branch: auditResult is used only when
            // firmAuditStatus is null.
            Integer auditResult = updateForm.getFirmAuditStatus();

            // 兼容性处理：如果律所审核状态为空，但传入了审核结果，使用该值
            if (auditResult == null && updateForm.getAuditResult() != null) {
                auditResult = updateForm.getAuditResult();
            }

            if (auditResult == null) {
                log.warn("律所审核失败：firmAuditStatus和auditResult都为空");
                return ResponseDTO.userErrorParam("审核结果不能为空");
            }

            // Only the firm audit fields change. A firm review never touches the firm report
            // costs.
            serviceApplicationsEntity.setFirmAuditStatus(auditResult);
            serviceApplicationsEntity.setFirmAuditUser(requestUser.getEmployeeId());
            serviceApplicationsEntity.setFirmAuditTime(LocalDateTime.now());
            serviceApplicationsEntity.setFirmAuditOpinion(updateForm.getFirmAuditOpinion());

            serviceApplicationsDao.updateById(serviceApplicationsEntity);
            // The notice's opinion lines come from the entity fields, so the firm opinion set just
            // above is included.
            sendAuditNotification(serviceApplicationsEntity, auditResult, updateForm.getFirmAuditOpinion(), false);

        } else {
            // Reached by users whose roles are neither association nor firm. Only the first role
            // code is logged.
            log.warn("审核失败：用户角色不是律协或律所, 角色={}", roles.get(0).getRoleCode());
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        return ResponseDTO.ok();
    }

    /**
     * 更新firm_reports表中的实际成本
     *
     * @param serviceApplicationsEntity 服务申请信息
     */
    private void updateActualCostInFirmReports(ServiceApplicationsEntity serviceApplicationsEntity) {
        // Recomputes the firm's annual public welfare cost from approved applications. It then
        // writes the cost quarter's own cost, in wan, and the year's cost-income ratio into that
        // quarter's report row.
        Long firmId = serviceApplicationsEntity.getFirmId();
        LocalDateTime reportTime = serviceApplicationsEntity.getReportTime();

        // Without a firm or a report time the cost quarter cannot be chosen, so nothing is
        // written.
        if (firmId == null || reportTime == null) {
            log.warn("更新成本失败：firmId或reportTime为空, firmId={}, reportTime={}", firmId, reportTime);
            return;
        }

        // 检查律所是否有成本查看权限
        if (!isFirmHasCostPermission(firmId)) {
            // Firms without a cost permission row are skipped entirely, and only this warning is
            // logged.
            log.warn("更新成本失败：律所无成本查看权限, firmId={}", firmId);
            return;
        }

        // 根据上报时间判断归属季度
        // 1-3月：属于上一年度第4季度
        // 4-6月：属于当年第1季度
        // 7-9月：属于当年第2季度
        // 10-12月：属于当年第3季度
        int reportMonth = reportTime.getMonthValue();

        int costYear;
        int costQuarter;
        // Reports are made one quarter after the quarter they cover. Example: a report made in
        // February 2024 is charged to 2023 Q4, and one made in May 2024 to 2024 Q1.
        if (reportMonth >= 1 && reportMonth <= 3) {
            // 1-3月：归属上一年度Q4
            costYear = reportTime.getYear() - 1;
            costQuarter = 4;
        } else if (reportMonth >= 4 && reportMonth <= 6) {
            // 4-6月：归属当年Q1
            costYear = reportTime.getYear();
            costQuarter = 1;
        } else if (reportMonth >= 7 && reportMonth <= 9) {
            // 7-9月：归属当年Q2
            costYear = reportTime.getYear();
            costQuarter = 2;
        } else {
            // 10-12月：归属当年Q3
            costYear = reportTime.getYear();
            costQuarter = 3;
        }

        log.info("更新成本：firmId={}, reportTime={}, reportMonth={}, 成本归属年份={}, 成本归属季度=Q{}",
                firmId, reportTime, reportMonth, costYear, costQuarter);

        // 查询该律所在该年份的所有季度记录
        List<FirmReportsEntity> allQuarterReports = new ArrayList<>();
        // Quarters are passed to the DAO as the strings "1" to "4", matching the string form of
        // declareQuarter read below.
        for (int quarter = 1; quarter <= 4; quarter++) {
            // One DAO call per quarter. firmId is narrowed to an int with intValue for this query.
            List<FirmReportsEntity> quarterReports = firmReportsDao
                    .selectByFirmIdYearAndQuarter(firmId.intValue(), costYear, String.valueOf(quarter));
            // Quarters without rows add nothing, and a single quarter may contribute several rows.
            if (CollectionUtils.isNotEmpty(quarterReports)) {
                allQuarterReports.addAll(quarterReports);
            }
        }

        // With no report rows for the cost year, nothing is written. The cost calculation below is
        // never run in that case.
        if (CollectionUtils.isEmpty(allQuarterReports)) {
            log.warn("更新成本失败：未找到成本管理记录, firmId={}, costYear={}", firmId, costYear);
            return;
        }

        // 全年所有季度的实际成本总和 = 全年实际公益成本
        BigDecimal annualActualCost = BigDecimal.ZERO;
        // Each quarter is recomputed from the application records rather than read from stored
        // report fields. This means the annual total does not depend on earlier updates having
        // run.
        for (int quarter = 1; quarter <= 4; quarter++) {
            // Each quarter runs three monthly queries, so the annual total takes twelve
            // application queries, plus three more for the target quarter further down.
            BigDecimal quarterCost = calculateActualPublicWelfareCost(firmId, costYear, quarter);
            annualActualCost = annualActualCost.add(quarterCost);
        }
        // Example: 1,234,567 yuan / 10000 = 123.4567, rounded HALF_UP to 2 places gives 123.46
        // wan. The ratio below divides this wan figure by revenue, so both sides are assumed to be
        // in wan.
        BigDecimal annualActualCostInWan = annualActualCost.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
        log.info("更新成本：firmId={}, costYear={}, 全年实际公益成本={}元, 折合{}万元",
                firmId, costYear, annualActualCost, annualActualCostInWan);

        // 全年所有季度的营业收入总和
        BigDecimal annualRevenue = BigDecimal.ZERO;

        // Revenue is summed across every row returned for the year, so duplicate rows for a
        // quarter would be counted more than once.
        for (FirmReportsEntity report : allQuarterReports) {
            // Rows with no revenue add nothing instead of failing.
            if (report.getRevenue() != null) {
                annualRevenue = annualRevenue.add(report.getRevenue());
            }
        }

        log.info("更新成本：firmId={}, costYear={}, 全年营业收入={}万元", firmId, costYear, annualRevenue);

        // 全年实际成本收入比 = 全年实际公益成本（万元）/ 全年营业收入（万元）× 100%
        BigDecimal annualCostIncomeRatio = BigDecimal.ZERO;
        if (annualRevenue.compareTo(BigDecimal.ZERO) > 0) {
            // Divides at scale 4 before multiplying by 100, so the ratio keeps only two decimals
            // of precision. Example: 12.34 / 200 = 0.0617 (HALF_UP), times 100 gives 6.17. Revenue
            // of zero or less skips the division and leaves the ratio at 0.
            annualCostIncomeRatio = annualActualCostInWan
                    .divide(annualRevenue, 4, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP);

            // 全年实际成本收入比封顶25%
            if (annualCostIncomeRatio.compareTo(new BigDecimal("25.00")) > 0) {
                // Any ratio above 25.00 is stored as exactly 25.00, so the persisted ratio never
                // exceeds it.
                annualCostIncomeRatio = new BigDecimal("25.00");
            }
        }

        log.info("更新成本：firmId={}, costYear={}, 全年实际成本收入比={}%", firmId, costYear, annualCostIncomeRatio);

        // 更新当前季度的实际成本和全年的实际成本收入比
        // 找到目标季度的记录
        FirmReportsEntity targetQuarterReport = null;
        // The first row whose declared quarter equals the cost quarter is taken. Any further row
        // for that quarter keeps its old values.
        for (FirmReportsEntity report : allQuarterReports) {
            String quarterStr = report.getDeclareQuarter();
            // A null quarter maps to 0, which never matches a cost quarter of 1 to 4. A
            // non-numeric value makes parseInt throw and aborts the update.
            int quarter = quarterStr != null ? Integer.parseInt(quarterStr) : 0;
            if (quarter == costQuarter) {
                targetQuarterReport = report;
                break;
            }
        }

        // With no row for the cost quarter, nothing is written, even though the annual figures
        // were computed.
        if (targetQuarterReport != null) {
            // 更新目标季度的实际成本（转换为万元）
            BigDecimal quarterActualCost = calculateActualPublicWelfareCost(firmId, costYear, costQuarter);
            // The target quarter's cost is computed again instead of being taken from the annual
            // loop, then converted to wan. Example: 45,678 yuan gives 4.57 wan.
            BigDecimal quarterActualCostInWan = quarterActualCost.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
            // Each updated quarter row stores its own quarterly cost but the whole year's ratio,
            // as it stood when that row was written.
            targetQuarterReport.setActualPublicWelfareCost(quarterActualCostInWan);
            // 填充全年实际成本收入比
            targetQuarterReport.setActualCostIncomeRatio(annualCostIncomeRatio);
            // Only this one row is written. Rows of the other quarters keep the ratio they were
            // last given.
            firmReportsDao.updateById(targetQuarterReport);
            log.info("更新季度成本：firmId={}, costYear={}, quarter={}, 季度实际成本={}万元, 全年实际成本收入比={}%",
                    firmId, costYear, costQuarter, quarterActualCostInWan, annualCostIncomeRatio);
        } else {
            log.warn("更新成本失败：未找到季度记录, firmId={}, costYear={}, quarter={}", firmId, costYear, costQuarter);
        }

        // This success line is logged even when no quarter record was found and nothing was
        // written.
        log.info("更新成本成功：firmId={}, costYear={}, quarter={}", firmId, costYear, costQuarter);
    }

    /**
     * 计算指定季度的实际公益成本
     * 只统计审核通过的计时、计件、计次申请，按字典配置的时薪计算
     *
     * @param firmId 律所ID
     * @param year   年份
     * @param quarter 季度
     * @return 实际公益成本
     */
    private BigDecimal calculateActualPublicWelfareCost(Long firmId, int year, int quarter) {
        // 计算季度的起始和结束月份
        int startMonth = (quarter - 1) * 3 + 1;  // Q1=1, Q2=4, Q3=7, Q4=10
        int endMonth = startMonth + 2;           // Q1=3, Q2=6, Q3=9, Q4=12

        // Costs are summed in yuan, and callers divide by 10000 when they need wan.
        BigDecimal actualCost = BigDecimal.ZERO;

        // 遍历季度的每个月份
        for (int month = startMonth; month <= endMonth; month++) {
            ServiceApplicationsQueryForm queryForm = new ServiceApplicationsQueryForm();
            queryForm.setFirmId(firmId);

            // 设置月份的起始和结束时间
            LocalDateTime monthStart = LocalDateTime.of(year, month, 1, 0, 0, 0);
            // The month end is the last second of the month. Example: 2024-02-01T00:00 gives
            // 2024-02-29T23:59:59.
            LocalDateTime monthEnd = monthStart.plusMonths(1).minusSeconds(1);

            // These form fields are filled in, but the DAO call below receives firmId and the time
            // strings directly.
            queryForm.setStartTime(monthStart.toString());
            queryForm.setEndTime(monthEnd.toString());

            // 查询该月份的服务申请数据
            List<ServiceApplicationsVO> serviceApplications =
                    serviceApplicationsDao.queryByFirmIdAndTimeRange(firmId, monthStart.toString(), monthEnd.toString());

            // 获取时薪配置
            DictEntity dictItem = dictService.getOne("FILECOST");
            // The dictionary item is read inside the month loop, three times per quarter. When it
            // is missing, that month adds nothing, including fixed-amount AMOUT applications.
            if (dictItem == null) {
                continue;
            }

            // 计算该月份的实际成本
            for (ServiceApplicationsVO application : serviceApplications) {
                // 只统计审核通过的申请
                if (application.getAssociationAuditStatus() != ReviewEnum.PASS.getValue()) {
                    // Only applications the association passed are counted. A firm approval alone
                    // adds nothing.
                    continue;
                }

                // A service type other than TIME, AMOUT or DICT, or a null type, adds nothing.
                String serviceType = application.getServiceType();

                if ("TIME".equals(serviceType)) {
                    // 计时服务：activityPrice存储固定时长
                    double fixedHours = 0;
                    String activityPrice = application.getActivityPrice();
                    // A value containing "-" (such as a range) is treated as 0 hours, and so is
                    // one that cannot be parsed.
                    if (activityPrice != null && !activityPrice.isEmpty() && !activityPrice.contains("-")) {
                        try {
                            // Example: an activityPrice of 2.5 gives 2.5 hours, while a value such
                            // as 2-4 or a non-numeric one gives 0.
                            fixedHours = Double.parseDouble(activityPrice);
                        } catch (NumberFormatException e) {
                            fixedHours = 0;
                        }
                    }
                    // Example: 2.5 fixed hours times a remark of "200" gives 500.0. A non-numeric
                    // remark throws NumberFormatException, which is not caught here.
                    BigDecimal cost = BigDecimal.valueOf(fixedHours * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                } else if ("AMOUT".equals(serviceType)) {
                    // 计件服务：直接使用serviceAmount作为成本
                    BigDecimal amount = application.getServiceAmount() != null ? application.getServiceAmount() : BigDecimal.ZERO;
                    // AMOUT rows add their amount as it is, with no hourly rate applied. A null
                    // amount adds zero.
                    actualCost = actualCost.add(amount);
                } else if ("DICT".equals(serviceType)) {
                    // 计次服务：使用serviceDuration，单位：小时
                    double duration = application.getServiceDuration() != null ? application.getServiceDuration().doubleValue() : 0;
                    // DICT rows price the recorded duration. Example: 3 hours at a remark of 150
                    // gives 450.0.
                    BigDecimal cost = BigDecimal.valueOf(duration * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                }
            }
        }

        // The total is in yuan, with whatever scale BigDecimal.valueOf produced from the double
        // products.
        return actualCost;
    }

    /**
     * 根据用户权限控制成本数据的显示
     * 只有当用户被标记为"可以查看成本"时才返回成本数据，否则将成本字段设为0
     *
     * @param statisticsList 统计数据列表(直接修改原数据)
     */
    private void maskCostDataForUser(List<LawyerStatisticsVO> statisticsList) {
        // Null and empty lists return at once, before the request user is read.
        if (statisticsList == null || statisticsList.isEmpty()) {
            return;
        }

        // 获取当前请求用户
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();

        // 如果用户信息为空或者用户没有成本查看权限,则清除所有成本数据
        if (requestUser == null) {
            // 用户未登录,清除所有成本数据
            statisticsList.forEach(this::clearCostData);
            return;
        }

        // 检查用户是否有成本查看权限
        Boolean costVisibleFlag = requestUser.getCostVisibleFlag();
        // A null flag is treated the same as false. Only an explicit true leaves the list
        // unchanged.
        if (costVisibleFlag == null || !costVisibleFlag) {
            // 用户没有权限,清除所有成本数据
            statisticsList.forEach(this::clearCostData);
        }

        // 用户有权限查看,直接返回(数据未被修改)
    }

    /**
     * 清除统计数据中的所有成本字段
     * 将季度服务成本、年度服务成本及其所有明细设为0
     *
     * @param statisticsVO 统计数据VO
     */
    private void clearCostData(LawyerStatisticsVO statisticsVO) {
        if (statisticsVO == null) {
            return;
        }

        // 清除律所级别的成本数据
        statisticsVO.setQuarterlyServiceCost(java.math.BigDecimal.ZERO);
        // Only cost fields are zeroed, both at firm level and for each lawyer, so service
        // durations stay visible.
        statisticsVO.setAnnualServiceCost(java.math.BigDecimal.ZERO);

        // 清除律师明细级别的成本数据
        if (statisticsVO.getLawyerServiceVOList() != null) {
            statisticsVO.getLawyerServiceVOList().forEach(lawyerService -> {
                if (lawyerService != null) {
                    lawyerService.setQuarterlyServiceCost(java.math.BigDecimal.ZERO);
                    lawyerService.setAnnualServiceCost(java.math.BigDecimal.ZERO);
                }
            });
        }
    }


    /**
     * 按律所维度获取律师统计信息 - 不分页版本，包含季度和年度信息
     */
    public List<LawyerStatisticsVO> getLawyerStatisticsByDepartment(@Valid LawyerStatisticsQueryFormList queryForms) {
        // The list form becomes a query form whose range is the chosen quarter, or the whole year
        // when no quarter is given. The year used for the range defaults to the current year.
        LawyerStatisticsQueryForm queryForm = getQueryForm(queryForms);
        // 应用用户权限控制
        applyUserPermissionControl(queryForm);

        // Read once per request and shared by every firm row. If the item is missing, the cost
        // calculations fail on getRemark.
        DictEntity dictItem = dictService.getOne("FILECOST");

        // 第一次调用：获取年度统计数据（不传quarter参数）
        List<LawyerStatisticsVO> annualStatistics = getAnnualStatistics(queryForm);

        // Masking runs even for an empty list, where it simply returns at once.
        if (!annualStatistics.isEmpty()) {
            // 处理统计数据
            processStatistics(annualStatistics, queryForm, dictItem);
        }

        // 根据用户权限过滤成本数据
        maskCostDataForUser(annualStatistics);

        // The same list instance is returned, with its costs zeroed when the caller lacks the
        // cost-visible flag.
        return annualStatistics;
    }

    /**
     * 按律所维度获取律师统计信息 - 分页版本，包含季度和年度信息
     */
    public PageResult<LawyerStatisticsVO> getLawyerStatisticsByDepartmentPage(@Valid LawyerStatisticsQueryFormPage queryForm) {
        // 应用用户权限控制
        applyUserPermissionControl(queryForm);

        // 根据季度参数设置时间范围
        setTimeRangeByQuarter(queryForm);

        // Read without a null check, so a missing item makes the cost formulas in
        // processStatistics throw on getRemark.
        DictEntity dictItem = dictService.getOne("FILECOST");

        // The page is built from the caller's form. The DAO query that fills it uses a copy that
        // has the same page number and size.
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);

        // 获取年度统计数据
        LawyerStatisticsQueryFormPage annualQueryFormPage = createAnnualQueryFormPage(queryForm);
        // The DAO receives the copy, whose range is always the whole year. A requested quarter
        // travels only in the copy's quarter field.
        List<LawyerStatisticsVO> annualStatistics = serviceApplicationsDao.getdepartmentStatisticsPage(page, annualQueryFormPage);

        // An empty page skips the per-firm work but is still masked and wrapped.
        if (!annualStatistics.isEmpty()) {
            // 创建年度查询表单用于统计
            LawyerStatisticsQueryForm annualQueryForm = createAnnualQueryForm(queryForm);
            // 处理统计数据
            processStatistics(annualStatistics, annualQueryForm, dictItem);
        }

        // 根据用户权限过滤成本数据
        maskCostDataForUser(annualStatistics);

        // The Page filled by the DAO call supplies the totals, which are combined here with the
        // enriched rows.
        return SmartPageUtil.convert2PageResult(page, annualStatistics);
    }

    /**
     * Fetches the firm rows for the year. createAnnualQueryForm drops the quarter and the name
     * filters before the DAO is called.
     */
    private List<LawyerStatisticsVO> getAnnualStatistics(LawyerStatisticsQueryForm queryForm) {
        // 创建年度统计查询表单（不包含季度）
        LawyerStatisticsQueryForm annualQueryForm = createAnnualQueryForm(queryForm);
        return serviceApplicationsDao.getdepartmentStatistics(annualQueryForm);
    }

    private LawyerStatisticsQueryForm createAnnualQueryForm(LawyerStatisticsQueryForm queryForm) {
        // Only year, firmId and a whole-year range are carried over. The caller's lawyerName,
        // firmName and userId are not.
        LawyerStatisticsQueryForm annualQueryForm = new LawyerStatisticsQueryForm();
        annualQueryForm.setYear(queryForm.getYear());
        // 不设置quarter，表示查询全年数据
        if (queryForm.getFirmId() != null) {
            annualQueryForm.setFirmId(queryForm.getFirmId());
        }

        // 设置时间范围：整个年份
        String yearStart = queryForm.getYear() + "-01-01";
        // Plain date strings. Example: year Y gives Y-01-01 to Y-12-31. A null year gives the text
        // null-01-01, because string concatenation turns null into that word.
        String yearEnd = queryForm.getYear() + "-12-31";
        annualQueryForm.setStartTime(yearStart);
        annualQueryForm.setEndTime(yearEnd);

        return annualQueryForm;
    }

    /**
     * Builds the statistics form from a paged form, carrying the year, the firm and the whole-year
     * range.
     */
    private LawyerStatisticsQueryForm createAnnualQueryForm(LawyerStatisticsQueryFormPage queryForm) {
        LawyerStatisticsQueryForm annualQueryForm = new LawyerStatisticsQueryForm();
        // Unlike the non-paged overload, this one keeps the quarter, so the paged version produces
        // quarterly figures when a quarter is given.
        annualQueryForm.setYear(queryForm.getYear());
        // 保存quarter
        annualQueryForm.setQuarter(queryForm.getQuarter());
        if (queryForm.getFirmId() != null) {
            annualQueryForm.setFirmId(queryForm.getFirmId());
        }

        // 设置时间范围：整个年份
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        annualQueryForm.setStartTime(yearStart);
        annualQueryForm.setEndTime(yearEnd);

        return annualQueryForm;
    }

    private LawyerStatisticsQueryFormPage createAnnualQueryFormPage(LawyerStatisticsQueryFormPage queryForm) {
        // Copies year, quarter, paging and firm into a fresh page form, so the DAO query works on
        // its own object. Name filters are not copied.
        LawyerStatisticsQueryFormPage annualQueryFormPage = new LawyerStatisticsQueryFormPage();
        annualQueryFormPage.setYear(queryForm.getYear());
        // 保存quarter
        annualQueryFormPage.setQuarter(queryForm.getQuarter());
        // Page number and size must equal the caller's, because the Page passed with this form was
        // built from the caller's form.
        annualQueryFormPage.setPageNum(queryForm.getPageNum());
        annualQueryFormPage.setPageSize(queryForm.getPageSize());
        if (queryForm.getFirmId() != null) {
            annualQueryFormPage.setFirmId(queryForm.getFirmId());
        }

        // 设置时间范围：整个年份
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        annualQueryFormPage.setStartTime(yearStart);
        annualQueryFormPage.setEndTime(yearEnd);

        return annualQueryFormPage;
    }

    /**
     * The quarterly firm rows are fetched once and shared. Each firm row then gets its annual
     * cost, its quarterly figures and its lawyer rows in turn.
     */
    private void processStatistics(List<LawyerStatisticsVO> annualStatistics, LawyerStatisticsQueryForm queryForm, DictEntity dictItem) {
        // 获取季度统计数据(一次性获取,供所有firm使用)
        List<LawyerStatisticsVO> quarterlyStatistics = getQuarterlyStatistics(queryForm);

        for (LawyerStatisticsVO annualStat : annualStatistics) {
            processDepartmentStatistics(annualStat, queryForm, dictItem, quarterlyStatistics);
        }
    }

    /**
     * 获取季度统计数据
     */
    private List<LawyerStatisticsVO> getQuarterlyStatistics(LawyerStatisticsQueryForm queryForm) {
        // With no quarter there is no quarterly query. Every firm then gets zero quarterly
        // duration and cost.
        if (queryForm.getQuarter() == null) {
            return new ArrayList<>();
        }

        // 创建季度查询表单
        LawyerStatisticsQueryForm quarterlyQueryForm = createQuarterlyQueryForm(queryForm);
        // The quarterly query uses the same DAO method as the annual one, with a quarter range
        // instead of a year range.
        return serviceApplicationsDao.getdepartmentStatistics(quarterlyQueryForm);
    }

    /**
     * The quarter bounds come from DateTimeEnum and are written with LocalDateTime.toString,
     * unlike the plain yyyy-MM-dd strings used by the annual forms.
     */
    private LawyerStatisticsQueryForm createQuarterlyQueryForm(LawyerStatisticsQueryForm queryForm) {
        LawyerStatisticsQueryForm quarterlyQueryForm = new LawyerStatisticsQueryForm();
        quarterlyQueryForm.setYear(queryForm.getYear());
        quarterlyQueryForm.setQuarter(queryForm.getQuarter());
        quarterlyQueryForm.setFirmId(queryForm.getFirmId());

        // 设置季度时间范围
        LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
        LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
        quarterlyQueryForm.setStartTime(quarterStart.toString());
        quarterlyQueryForm.setEndTime(quarterEnd.toString());

        return quarterlyQueryForm;
    }

    /**
     * Completes one firm row in three steps that write separate fields: the annual cost, the
     * quarterly duration and cost, then the lawyer list.
     */
    private void processDepartmentStatistics(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem, List<LawyerStatisticsVO> quarterlyStatistics) {
        // 处理年度数据
        processAnnualData(annualStat, queryForm, dictItem);

        // 处理季度数据 (传入已获取的季度统计数据)
        processQuarterlyData(annualStat, queryForm, dictItem, quarterlyStatistics);

        // 处理律师明细数据
        processLawyerDetails(annualStat, queryForm, dictItem);
    }

    /**
     * The duration-based cost is set first, because addAmountDataToAnnualCost adds to the stored
     * annual cost.
     */
    private void processAnnualData(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem) {
        // 计算年度成本
        calculateAnnualCost(annualStat, dictItem);
        // 增加amount数据到年度服务成本
        addAmountDataToAnnualCost(annualStat, queryForm);
    }

    /**
     * Sets rather than adds, so any cost the DAO row already carried is replaced.
     */
    private void calculateAnnualCost(LawyerStatisticsVO annualStat, DictEntity dictItem) {
        // Cost equals annual duration hours times the numeric remark. Example: 10.5 hours at "300"
        // gives 3150.0. A null duration makes the unboxing throw.
        BigDecimal annualCost = BigDecimal.valueOf(annualStat.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark()));
        annualStat.setAnnualServiceCost(annualCost);
    }

    /**
     * The amount sum is requested by firm and whole-year range with no userId, so it covers every
     * lawyer of the firm.
     */
    private void addAmountDataToAnnualCost(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm) {
        LawyerStatisticsQueryForm amountQueryForm = new LawyerStatisticsQueryForm();
        amountQueryForm.setFirmId(annualStat.getFirmId());

        // 获取年度时间范围
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        amountQueryForm.setStartTime(yearStart);
        amountQueryForm.setEndTime(yearEnd);

        BigDecimal annualAmount = serviceApplicationsDao.getServiceAmount(amountQueryForm);
        // Only positive amounts are added, so a null or non-positive sum leaves the duration-based
        // cost unchanged.
        if (annualAmount != null && annualAmount.compareTo(BigDecimal.ZERO) > 0) {
            annualStat.setAnnualServiceCost(annualStat.getAnnualServiceCost().add(annualAmount));
        }
    }

    /**
     * Without a quarter both quarterly fields are set to zero. Otherwise the firm's row is taken
     * from the shared quarterly list.
     */
    private void processQuarterlyData(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem, List<LawyerStatisticsVO> quarterlyStatistics) {
        if (queryForm.getQuarter() == null) {
            annualStat.setQuarterlyServiceDuration(0.0);
            annualStat.setQuarterlyServiceCost(BigDecimal.ZERO);
            return;
        }

        // 从已获取的季度统计数据中查找
        LawyerStatisticsVO quarterlyStat = findQuarterlyStatByFirmId(quarterlyStatistics, annualStat.getFirmId());

        if (quarterlyStat != null) {
            // The quarterly query reuses the statistics DAO, so the quarter's hours come back in
            // the annualServiceDuration field.
            annualStat.setQuarterlyServiceDuration(quarterlyStat.getAnnualServiceDuration());
            // The duration must be set before this call, because the cost is computed from
            // quarterlyServiceDuration.
            calculateQuarterlyCost(annualStat, dictItem);
            // 增加amount数据到季度服务成本
            addQuarterlyAmountData(annualStat, queryForm);
        } else {
            // 如果没有季度数据，设置为0
            annualStat.setQuarterlyServiceDuration(0.0);
            annualStat.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    /**
     * A linear search over the shared list, so the work grows with the number of firms times the
     * number of quarterly rows.
     */
    private LawyerStatisticsVO findQuarterlyStatByFirmId(List<LawyerStatisticsVO> quarterlyStatistics, Long firmId) {
        // Only the first row with a matching firmId is used. firmId must be non-null, or equals
        // throws.
        return quarterlyStatistics.stream()
                .filter(stat -> firmId.equals(stat.getFirmId()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Example: 4.0 quarterly hours at a remark of 250 give 1000.0.
     */
    private void calculateQuarterlyCost(LawyerStatisticsVO annualStat, DictEntity dictItem) {
        BigDecimal quarterlyCost = BigDecimal.valueOf(annualStat.getQuarterlyServiceDuration() * Long.valueOf(dictItem.getRemark()));
        annualStat.setQuarterlyServiceCost(quarterlyCost);
    }

    /**
     * 添加季度金额数据到年度统计对象中
     * 该方法用于计算并添加季度服务金额到年度统计VO对象中
     *
     * @param annualStat 年度统计VO对象，用于存储统计结果
     * @param queryForm  查询表单，包含查询所需的参数，如年份、季度等
     */
    private void addQuarterlyAmountData(LawyerStatisticsVO annualStat,
                                        LawyerStatisticsQueryForm queryForm) {
        // The amount is looked up by firm within the quarter range only. A positive sum is added
        // to the quarterly cost that was set just before.
        LawyerStatisticsQueryForm quarterlyAmountQueryForm = new LawyerStatisticsQueryForm();
        quarterlyAmountQueryForm.setFirmId(annualStat.getFirmId());
        // 设置时间范围为季度的开始和结束时间
        LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
        LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
        quarterlyAmountQueryForm.setStartTime(quarterStart.toString());
        quarterlyAmountQueryForm.setEndTime(quarterEnd.toString());
        BigDecimal quarterlyAmount =
                this.serviceApplicationsDao.getServiceAmount(quarterlyAmountQueryForm);
        if (quarterlyAmount != null && quarterlyAmount.compareTo(BigDecimal.ZERO) > 0) {
            annualStat.setQuarterlyServiceCost(
                    annualStat.getQuarterlyServiceCost().add(quarterlyAmount));
        }
    }

    /**
     * 处理律师的详细信息
     * 该方法主要用于获取和处理律师的年度统计信息和季度统计信息
     *
     * @param annualStat 年度统计对象，用于存储律师的年度统计信息
     * @param queryForm  查询表单，包含查询参数如年份等
     * @param dictItem   字典项，用于处理律师信息时可能需要的字典值
     */
    private void processLawyerDetails(
            LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem) {
        // 获取律师的年度统计信息
        List<ServiceLawyerImportForm> lawyerAnnualStats =
                getLawyerAnnualStats(annualStat.getFirmId(), queryForm);
        // 获取律师的季度统计信息
        List<ServiceLawyerImportForm> lawyerQuarterlyStats =
                getLawyerQuarterlyStats(annualStat.getFirmId(), queryForm);
        // 处理律师统计信息
        processLawyerStats(lawyerAnnualStats, lawyerQuarterlyStats, queryForm, dictItem);
        // 将处理后的年度统计信息设置到年度统计对象中
        annualStat.setLawyerServiceVOList(lawyerAnnualStats);
    }
    /**
     * 获取律师年度统计数据
     * 该方法根据给定的律所ID和查询表单，构建查询条件，从数据库中获取律师的年度服务统计信息
     *
     * @param firmId    律所ID，用于指定查询的律所范围
     * @param queryForm 查询表单对象，包含查询所需的年度和其他查询参数
     * @return 返回一个ServiceLawyerImportForm对象的列表，每个对象包含律师的年度服务统计信息
     */
    private List<ServiceLawyerImportForm> getLawyerAnnualStats(
            Long firmId, LawyerStatisticsQueryForm queryForm) {
        // 构建律师服务查询表单，用于筛选特定律所和年份的律师服务统计信息
        ServiceLawyerQueryForm serviceLawyerQueryForm = new ServiceLawyerQueryForm();
        // 设置律所ID
        serviceLawyerQueryForm.setFirmId(firmId);
        // 设置年份
        serviceLawyerQueryForm.setYear(queryForm.getYear());
        // 拼接 "yyyy-MM-dd" 格式的年份起止日期
        String yearStart = queryForm.getYear() + "-01-01";
        // Only the firm, the year and the whole-year range go into the lawyer query, so the
        // caller's lawyerName does not narrow the lawyer rows.
        String yearEnd = queryForm.getYear() + "-12-31";
        serviceLawyerQueryForm.setStartTime(yearStart);
        serviceLawyerQueryForm.setEndTime(yearEnd);
        // 调用服务申请DAO的方法，根据查询表单获取律师年度统计数据
        return this.serviceApplicationsDao.getLawyerStatisticsWithParam(serviceLawyerQueryForm);
    }

    /**
     * 获取律师季度统计信息
     * <p>
     * 该方法根据律所ID、查询表单，查询律师季度的服务统计信息
     * 如果查询表单中未设置季度，则返回空列表
     *
     * @param firmId    律所ID
     * @param queryForm 查询表单，包含查询条件如季度信息
     * @return 律师季度统计信息列表如果季度为空则返回空列表
     */
    private List<ServiceLawyerImportForm> getLawyerQuarterlyStats(
            Long firmId, LawyerStatisticsQueryForm queryForm) {
        // Without a quarter no query runs, and every lawyer later gets zero quarterly values.
        if (queryForm.getQuarter() == null) {
            return new ArrayList<>();
        }

        ServiceLawyerQueryForm lawyerQuarterlyQueryForm = new ServiceLawyerQueryForm();
        lawyerQuarterlyQueryForm.setFirmId(firmId);
        lawyerQuarterlyQueryForm.setYear(queryForm.getYear());
        // 使用 DateTimeEnum 获取季度的开始和结束时间
        LocalDateTime quarterStart =
                DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
        LocalDateTime quarterEnd =
                DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
        lawyerQuarterlyQueryForm.setStartTime(quarterStart.toString());
        lawyerQuarterlyQueryForm.setEndTime(quarterEnd.toString());
        return this.serviceApplicationsDao.getLawyerStatisticsWithParam(lawyerQuarterlyQueryForm);
    }

    /**
     * 处理律师统计数据
     *
     * @param lawyerAnnualStats   律师年度统计数据列表
     * @param lawyerQuarterlyStats 律师季度统计数据列表
     * @param queryForm          律所统计查询表单
     * @param dictItem           字典实体
     */
    private void processLawyerStats(
            List<ServiceLawyerImportForm> lawyerAnnualStats,
            List<ServiceLawyerImportForm> lawyerQuarterlyStats,
            LawyerStatisticsQueryForm queryForm,
            DictEntity dictItem) {
        // 将律师季度统计数据转换为以用户ID为键的映射表，便于快速查找
        Map<Long, ServiceLawyerImportForm> lawyerQuarterlyMap =
                lawyerQuarterlyStats.stream()
                        .collect(Collectors.toMap(ServiceLawyerImportForm::getUserId, Function.identity()));
        // The quarterly rows are keyed by userId through Collectors.toMap, which throws
        // IllegalStateException if one user appears twice. Each annual row then gets its annual
        // cost and, when a quarterly row matches, its quarterly values.
        for (ServiceLawyerImportForm lawyerAnnual : lawyerAnnualStats) {
            calculateLawyerAnnualCost(lawyerAnnual, dictItem, queryForm);
            setLawyerQuarterlyData(lawyerAnnual, lawyerQuarterlyMap, queryForm, dictItem);
        }
    }

    /**
     * 计算律师年度服务费用
     * 该方法通过获取律师的年度服务时长和服务金额，计算出律师的年度服务费用
     *
     * @param lawyerAnnual 律师年度服务信息对象，用于获取律师的年度服务时长
     * @param dictItem     字典实体对象，用于获取服务费用的小时单价
     * @param queryForm    律师统计查询表单，用于构建查询条件以获取律师的服务金额
     */
    private void calculateLawyerAnnualCost(
            ServiceLawyerImportForm lawyerAnnual, DictEntity dictItem, LawyerStatisticsQueryForm queryForm) {
        // Duration times the rate. A null annual duration throws when it is unboxed.
        BigDecimal lawyerAnnualCost =
                BigDecimal.valueOf(
                        lawyerAnnual.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark()));
        // 设置律师年度服务的总费用
        lawyerAnnual.setAnnualServiceCost(lawyerAnnualCost);
        // 构建律师金额查询表单，用于获取律师的服务金额
        LawyerStatisticsQueryForm lawyerAmountQueryForm = new LawyerStatisticsQueryForm();
        // This form gets no firmId, only the user and the whole-year range.
        lawyerAmountQueryForm.setUserId(lawyerAnnual.getUserId());
        // 设置律师金额查询表单的起始时间为整个年份的开始
        String yearStart = queryForm.getYear() + "-01-01";
        // 设置律师金额查询表单的结束时间为整个年份的结束
        String yearEnd = queryForm.getYear() + "-12-31";
        lawyerAmountQueryForm.setStartTime(yearStart);
        lawyerAmountQueryForm.setEndTime(yearEnd);
        BigDecimal lawyerAnnualAmount =
                this.serviceApplicationsDao.getServiceAmount(lawyerAmountQueryForm);
        if (lawyerAnnualAmount != null && lawyerAnnualAmount.compareTo(BigDecimal.ZERO) > 0) {
            lawyerAnnual.setAnnualServiceCost(lawyerAnnual.getAnnualServiceCost().add(lawyerAnnualAmount));
        }
    }

    /**
     * 设置律师季度数据
     * 该方法用于根据律师的季度查询表单和现有的律师季度统计数据，更新律师的季度服务时长和费用
     *
     * @param lawyerAnnual 律师年度统计对象，用于存储律师的年度服务数据
     * @param lawyerQuarterlyMap 律师季度统计映射，包含律师的季度服务数据
     * @param queryForm 律师季度统计查询表单，包含查询律师季度数据所需的信息
     * @param dictItem 字典项，用于获取服务费用的小时单价
     */
    private void setLawyerQuarterlyData(
            ServiceLawyerImportForm lawyerAnnual,
            Map<Long, ServiceLawyerImportForm> lawyerQuarterlyMap,
            LawyerStatisticsQueryForm queryForm,
            DictEntity dictItem) {
        // A lawyer missing from the quarterly map, or a request without a quarter, gets zeros in
        // both quarterly fields.
        ServiceLawyerImportForm lawyerQuarterly = lawyerQuarterlyMap.get(lawyerAnnual.getUserId());
        if (lawyerQuarterly != null && queryForm.getQuarter() != null) {
            // 设置律师的季度服务时长
            lawyerAnnual.setQuarterlyServiceDuration(lawyerQuarterly.getAnnualServiceDuration());
            // 计算律师的季度服务费用
            BigDecimal lawyerQuarterlyCost =
                    BigDecimal.valueOf(
                            lawyerQuarterly.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark()));
            // 更新律师的季度服务费用
            lawyerAnnual.setQuarterlyServiceCost(lawyerQuarterlyCost);
            // 构建查询表单以获取律师的季度服务金额
            LawyerStatisticsQueryForm quarterlyAmountQueryForm = new LawyerStatisticsQueryForm();
            // The quarter amount is again looked up by user and quarter range only, and it is
            // added only when positive.
            quarterlyAmountQueryForm.setUserId(lawyerAnnual.getUserId());
            // 设置查询表单的时间范围：所选季度
            quarterlyAmountQueryForm.setStartTime(DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter()).toString());
            quarterlyAmountQueryForm.setEndTime(DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter()).toString());
            BigDecimal lawyerQuarterlyAmount =
                    this.serviceApplicationsDao.getServiceAmount(quarterlyAmountQueryForm);
            if (lawyerQuarterlyAmount != null && lawyerQuarterlyAmount.compareTo(BigDecimal.ZERO) > 0) {
                lawyerAnnual.setQuarterlyServiceCost(
                        lawyerAnnual.getQuarterlyServiceCost().add(lawyerQuarterlyAmount));
            }
        } else {
            // 将律师的季度服务时长设置为0
            lawyerAnnual.setQuarterlyServiceDuration(0.0);
            // 将律师的季度服务费用设置为0
            lawyerAnnual.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    /**
     * 根据查询表单列表生成律所统计查询表单
     *
     * @param queryForms 律所统计查询表单列表，包含实例查询参数
     * @return LawyerStatisticsQueryForm 律所统计查询表单，封装了查询条件和处理后的参数
     */
    public LawyerStatisticsQueryForm getQueryForm(LawyerStatisticsQueryFormList queryForms) {
        // Hutool copies the same-named fields. The year default applies only when building the
        // range, so the form's own year field stays as sent, null included.
        LawyerStatisticsQueryForm queryForm = new LawyerStatisticsQueryForm();
        BeanUtil.copyProperties(queryForms, queryForm);
        // 如果未指定季度，则按年统计
        if (queryForm.getQuarter() == null) {
            // 按年统计时，将起始时间设置为整个年份
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            // Example: no quarter and year Y give Y-01-01 and Y-12-31.
            String yearStart = targetYear + "-01-01";
            String yearEnd = targetYear + "-12-31";
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
        } else {
            // With a quarter, the range comes from DateTimeEnum as LocalDateTime text for the same
            // default year.
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            // 使用 DateTimeEnum 获取季度的开始和结束时间
            LocalDateTime quarterStart =
                    DateTimeEnum.getQuarterStart(targetYear, queryForm.getQuarter());
            LocalDateTime quarterEnd =
                    DateTimeEnum.getQuarterEnd(targetYear, queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        }
        return queryForm;
    }

    /**
     * 导出律所统计信息到Excel文件
     *
     * @param queryForm 查询表单，包含需要导出的律所统计信息的查询条件
     * @param response  HttpServletResponse对象，用于将Excel文件流输出到客户端
     */
    public void exportLawyerByDepartment(ServiceLawyerQueryForm queryForm,
                                         HttpServletResponse response) {
        // 设置查询表单的时间参数：年度列按整个年份统计，季度列由 monthStatisticsDepartment 按季度统计
        TimeVo timeVo =
                DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
        String yearStart = timeVo.getStartTime();
        String yearEnd = timeVo.getEndTime();
        queryForm.setStartTime(yearStart);
        queryForm.setEndTime(yearEnd);

        // 根据查询表单获取律所统计信息
        List<ServiceDepartmentImportForm> lawyerStatisticsWithParamYear =
                this.serviceApplicationsDao.getDepartmentStatisticsWithParam(queryForm);
        // 如果有数据，则统计各部门、各律师服务金额
        if (!lawyerStatisticsWithParamYear.isEmpty()) {
            // 统计各部门、各律师服务金额
            LawyerStatisticsQueryForm queryForm1 = SmartBeanUtil.copy(queryForm, LawyerStatisticsQueryForm.class);
            // A null first list selects the firm branch of monthStatisticsDepartment, which fills
            // each firm row's costs and quarter columns in place.
            this.monthStatisticsDepartment(queryForm1,null,lawyerStatisticsWithParamYear);
        }
        // 隐藏敏感的成本数据
        maskCostDataForLawyerExport(lawyerStatisticsWithParamYear);
        // 导出律所统计信息到Excel文件
        this.exportExcel(
                response, "律所统计信息.xlsx", "律所统计信息", ServiceDepartmentImportForm.class, lawyerStatisticsWithParamYear);
    }

    /**
     * 隐藏律所导出数据中的成本字段
     * <p>
     * 当导出律所统计信息时，需要根据当前用户的权限决定是否显示成本信息。
     * 如果用户没有查看成本的权限，则将成本字段设置为0以防止敏感财务数据泄露。
     * <p>
     * 权限判断逻辑：
     * - costVisibleFlag = true：用户可查看成本信息
     * - costVisibleFlag = false 或 null：用户不可查看成本信息
     *
     * @param statisticsList 要导出的律所统计信息列表，如果为空或null则直接返回
     */
    private void maskCostDataForLawyerExport(List<ServiceDepartmentImportForm> statisticsList) {
        if (statisticsList == null || statisticsList.isEmpty()) {
            return;
        }

        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        if (requestUser == null) {
            // 如果未登录，隐藏所有成本数据
            statisticsList.forEach(this::clearCostForLawyer);
            return;
        }

        Boolean costVisibleFlag = requestUser.getCostVisibleFlag();
        if (costVisibleFlag == null || !costVisibleFlag) {
            // 如果没有查看成本的权限，隐藏成本数据
            statisticsList.forEach(this::clearCostForLawyer);
        }
    }

    /**
     * 清除单个律所统计信息实体中的成本字段
     * <p>
     * 将ServiceDepartmentImportForm实体中的季度和年度服务成本字段设置为0以防止敏感财务信息泄露。
     * 该方法确保即使在导出数据时，敏感的成本信息也不会被泄露给无权限用户。
     *
     * @param statisticsVO 律所统计信息实体对象，如果为null则不执行任何操作
     */
    private void clearCostForLawyer(ServiceDepartmentImportForm statisticsVO) {
        if (statisticsVO == null) {
            return;
        }
        // Only the two cost columns are zeroed, so durations stay in the export.
        statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        statisticsVO.setAnnualServiceCost(BigDecimal.ZERO);
    }

    /**
     * 隐藏导出数据中的成本字段
     * <p>
     * 当导出律师统计信息时，需要根据当前用户的权限决定是否显示成本信息。
     * 如果用户没有查看成本的权限，则将成本字段设置为0以防止敏感财务数据泄露。
     * <p>
     * 权限判断逻辑：
     * - costVisibleFlag = true：用户可查看成本信息
     * - costVisibleFlag = false 或 null：用户不可查看成本信息
     *
     * @param statisticsList 要导出的律师统计信息列表，如果为空或null则直接返回
     */
    private void maskCostDataForExport(List<ServiceLawyerImportForm> statisticsList) {
        if (statisticsList == null || statisticsList.isEmpty()) {
            return;
        }

        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        if (requestUser == null) {
            // 如果未登录，隐藏所有成本数据
            statisticsList.forEach(this::clearCostDataForLawyer);
            return;
        }

        Boolean costVisibleFlag = requestUser.getCostVisibleFlag();
        if (costVisibleFlag == null || !costVisibleFlag) {
            // 如果没有查看成本的权限，隐藏成本数据
            statisticsList.forEach(this::clearCostDataForLawyer);
        }
    }

    /**
     * 清除单个律师统计信息实体中的成本字段
     * <p>
     * 将ServiceLawyerImportForm实体中的季度和年度服务成本字段设置为0以防止敏感财务信息泄露。
     * 该方法确保即使在导出数据时，敏感的成本信息也不会被泄露给无权限用户。
     *
     * @param statisticsVO 律师统计信息实体对象，如果为null则不执行任何操作
     */
    private void clearCostDataForLawyer(ServiceLawyerImportForm statisticsVO) {
        if (statisticsVO == null) {
            return;
        }
        statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        statisticsVO.setAnnualServiceCost(BigDecimal.ZERO);
    }

    /**
     * 批量审核服务申请
     * 该方法通过传递的更新表单进行批量审核服务申请的操作如果更新表单中的申请ID为空则不执行操作更新表单包含了申请ID集合以及审核结果等
     *
     * @param updateForm 服务申请更新表单，包含了申请ID集合以及审核结果等
     * @return ResponseDTO<String> 表示审核操作的结果
     */
    @Transactional
    public ResponseDTO<String> batchReview(@Valid ServiceApplicationsUpdateForm updateForm) {
        // 获取当前登录用户信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // 获取当前用户的角色
        List<RoleVO> roles = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // An empty role list is refused before the ids are parsed.
        if ( roles.isEmpty()) {
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // 解析申请ID集合
        String applicationIds = updateForm.getApplicationIds();
        // A null or blank id string is treated as nothing to do and returns success.
        if (applicationIds == null || applicationIds.trim().isEmpty()) {
            return ResponseDTO.ok();
        }
        // Only the generic auditResult is read as the status. The role-specific status fields of
        // the form are not used on this path.
        Integer auditResult = updateForm.getAuditResult();
        if (auditResult == null) {
            return ResponseDTO.userErrorParam("审核结果不能为空");
        }

        // Ids arrive comma-separated. Example: 12,15 gives two strings. An entry with a space, or
        // an empty one between two commas, reaches the DAO as it is and later fails Long.valueOf
        // in the notification loop, where it is only logged.
        String[] fileKeyArray = applicationIds.split(",");
        List<String> fileKeyList = Arrays.asList(fileKeyArray);
        // One timestamp, as LocalDateTime.toString text, is stored for every id in the batch.
        String reviewTime = LocalDateTime.now().toString();
        // auditRemark is the opinion the DAO stores for the whole batch.
        String auditOpinion = updateForm.getAuditRemark();
        boolean isAssociationReview = AdminRequestUtil.isAssociationRole(roles);

        // 根据角色执行不同的审核
        if (isAssociationReview) {
            // 协会审核
            serviceApplicationsDao.batchReviewAsAssociation(fileKeyList,auditResult,requestUser.getEmployeeId(),reviewTime,auditOpinion);

        } else if (AdminRequestUtil.isFirmRole(roles)) {
            // 律所审核
            serviceApplicationsDao.batchReviewAsFirm(fileKeyList,auditResult,requestUser.getEmployeeId(),reviewTime,auditOpinion);

        } else {
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // 批量发送审核通知
        for (String applicationId : fileKeyList) {
            // Each id has its own try, so a bad id, a failed cost update or a failed notice is
            // logged and the loop moves on. Because these exceptions are caught, the batch update
            // above is not rolled back.
            try {
                ServiceApplicationsEntity entity =
                        this.serviceApplicationsDao.selectById(Long.valueOf(applicationId));
                if (entity != null) {
                    // The row is read again after the batch update, so the cost recalculation
                    // counts it as passed and the notice shows the opinions now stored.
                    if (isAssociationReview && ReviewEnum.PASS.getValue().equals(auditResult)) {
                        // 协会审核通过，更新年度公益成本数据
                        updateActualCostInFirmReports(entity);
                    }
                    // 发送审核通知
                    String opinion =
                            isAssociationReview
                                    ? updateForm.getAssociationAuditOpinion()
                                    : updateForm.getFirmAuditOpinion();
                    sendAuditNotification(entity, auditResult, opinion, isAssociationReview);
                }
            } catch (Exception e) {
                // Only the message is logged, without the stack trace.
                log.error("批量审核发送通知失败, applicationId={}: {}", applicationId, e.getMessage());
            }
        }

        return ResponseDTO.ok();
    }

    /**
     * 获取律所服务申请的成本
     * 根据传入的查询表单获取律所服务申请的成本，成本以万元为单位
     *
     * @param queryForm 查询表单，包含律所ID、年份、季度或月度等信息
     * @return 返回律所在指定查询条件下的成本，单位为万元
     */
    public BigDecimal getServiceApplicationsCost(ServiceLawyerQueryForm queryForm) {
        Long firmId = queryForm.getFirmId();
        // year is unboxed into an int, so a null year throws NullPointerException before the zero
        // check below.
        int year = queryForm.getYear();
        Integer quarter = queryForm.getQuarter();
        Integer month = queryForm.getMonth();
        // 如果律所ID或年份为空，则直接返回0
        if (firmId == null || year == 0) {
            // No firm, or a year of 0, returns zero without any query.
            return BigDecimal.ZERO;
        }

        // A positive month takes priority over the quarter. With neither, the year is the sum of
        // four quarters, which takes twelve monthly queries.
        BigDecimal totalCost;

        // 根据月度、季度或全年计算成本
        if (month != null && month > 0) {
            // 按月统计
            totalCost = calculateMonthlyCost(firmId, year, month);
            log.info("获取月度成本：firmId={}, year={}, month={}, 成本={}元", firmId, year, month, totalCost);
        } else if (quarter != null && quarter > 0) {
            // 按季度统计
            totalCost = calculateActualPublicWelfareCost(firmId, year, quarter);
            log.info("获取季度成本：firmId={}, year={}, quarter={}, 成本={}元", firmId, year, quarter, totalCost);
        } else {
            // 按全年统计：累计四个季度
            totalCost = BigDecimal.ZERO;
            for (int q = 1; q <= 4; q++) {
                BigDecimal quarterCost = calculateActualPublicWelfareCost(firmId, year, q);
                totalCost = totalCost.add(quarterCost);
            }
            log.info("获取全年累计成本：firmId={}, year={}, 全年累计={}元", firmId, year, totalCost);
        }

        // 将成本转换为万元
        BigDecimal costInWan = totalCost.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
        // Example: 123,456 yuan gives 12.35 wan, rounded HALF_UP to two places.
        return costInWan;
    }

    /**
     * 计算月度成本
     *
     * @param firmId 律所ID
     * @param year 年份
     * @param month 月份
     * @return 月度成本总额（元）
     */
    private BigDecimal calculateMonthlyCost(Long firmId, int year, int month) {
        // Prices one month with the same rules as calculateActualPublicWelfareCost: only
        // association-passed applications count, TIME uses activityPrice, AMOUT uses the amount
        // and DICT uses the duration.
        BigDecimal actualCost = BigDecimal.ZERO;

        // 构建月度时间范围
        java.time.LocalDateTime monthStart = java.time.LocalDateTime.of(year, month, 1, 0, 0, 0);
        // Example: month 4 runs from the 1st at 00:00:00 to the 30th at 23:59:59.
        java.time.LocalDateTime monthEnd = monthStart.plusMonths(1).minusSeconds(1);

        // 查询该律所本月的服务申请
        List<ServiceApplicationsVO> serviceApplications = this.serviceApplicationsDao.queryByFirmIdAndTimeRange(firmId, monthStart.toString(),monthEnd.toString());

        // 获取单小时费用
        DictEntity dictItem = dictService.getOne("FILECOST");
        // Here the query runs before the dictionary check, and a missing item returns zero for the
        // month.
        if (dictItem == null) {
            return actualCost;
        }

        // 计算每个通过的申请的金额
        for (ServiceApplicationsVO application : serviceApplications) {
            if (application.getAssociationAuditStatus() == ReviewEnum.PASS.getValue()) {
                String serviceType = application.getServiceType();
                if ("TIME".equals(serviceType)) {
                    // 时间类型：计算时长费用
                    double fixedHours = 0.0;
                    String activityPrice = application.getActivityPrice();
                    if (activityPrice != null && !activityPrice.isEmpty() && !activityPrice.contains("-")) {
                        try {
                            fixedHours = Double.parseDouble(activityPrice);
                        } catch (NumberFormatException e) {
                            fixedHours = 0.0;
                        }
                    }
                    BigDecimal cost = BigDecimal.valueOf(fixedHours * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                } else if ("AMOUT".equals(serviceType)) {
                    // 金额类型：使用服务金额
                    BigDecimal amount = application.getServiceAmount() != null ? application.getServiceAmount() : BigDecimal.ZERO;
                    actualCost = actualCost.add(amount);
                } else if ("DICT".equals(serviceType)) {
                    // 字典类型：使用服务时长计算费用
                    double duration = application.getServiceDuration() != null ? application.getServiceDuration().doubleValue() : 0.0;
                    BigDecimal cost = BigDecimal.valueOf(duration * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                }
            }
        }

        return actualCost;
    }

    /**
     * 根据部门ID批量审核服务申请
     * 此方法用于批量处理同一部门下的服务申请审核，将符合条件的申请按照规定进行处理
     *
     * @param updateForm 服务申请更新表单，包含部门ID、审核结果等
     * @return 返回批量审核结果的响应数据
     */
    public ResponseDTO<String> batchReviewByDepartmentId(@Valid ServiceApplicationsUpdateForm updateForm) {
        // 1. 获取当前登录人信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // 2. 获取审核结果
        Integer auditResult = updateForm.getAuditResult();

        // Only auditResult is checked before the batch update.
        if (auditResult == null) {
            return ResponseDTO.userErrorParam("审核结果不能为空");
        }

        // 3. 批量审核
        updateForm.setAssociationAuditUser(requestUser.getEmployeeId());
        updateForm.setAssociationAuditTime(LocalDateTime.now());
        // The reviewer and time are set on the form itself, which the DAO reads. No notice or cost
        // update follows this batch.
        serviceApplicationsDao.batchReviewByDepartmentId(updateForm);
        return ResponseDTO.ok();
    }

    /**
     * 查询未审核的服务申请数量
     * 根据当前上下文中的部门ID，返回未审核的服务申请总数
     *
     * @return 未审核服务申请的数量
     */
    public Long queryNoReview() {
        // 1. 获取当前上下文
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // 2. 获取当前部门ID
        Long departmentId = requestUser.getDepartmentId();
        // 3. 仅查看成本上报的用户按成本过滤查询，否则按部门查询
        Boolean costReportViewOnly = requestUser.getCostReportViewOnly();
        // View-only users get the DAO's cost-filtered count, which takes no department. Everyone
        // else gets the count for their own department.
        if (Boolean.TRUE.equals(costReportViewOnly)) {
            return this.serviceApplicationsDao.queryNoReviewWithCostFilter();
        }
        return this.serviceApplicationsDao.queryNoReview(departmentId);
    }

    /**
     * 驳回服务申报
     *
     * @param updateForm 更新表单
     * @return ResponseDTO<String> 响应结果
     */
    public ResponseDTO<String> noreview(@Valid ServiceApplicationsUpdateForm updateForm) {
        // 1. 验证当前用户角色权限
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // An empty role list is rejected here, so the roles.get(0) call in the final else branch
        // always has an element to read.
        List<RoleVO> roles = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        if (roles.isEmpty()) {
            log.warn("驳回失败：用户无角色, employeeId={}", requestUser.getEmployeeId());
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // The application is loaded before the role branches because both of them, and the
        // view-only check, need its firmId.
        ServiceApplicationsEntity serviceApplicationsEntity = serviceApplicationsDao.selectById(updateForm.getApplicationId());
        // A missing application returns DATA_NOT_EXIST before any permission check that needs its
        // firmId.
        if (serviceApplicationsEntity == null) {
            return ResponseDTO.error(UserErrorCode.DATA_NOT_EXIST);
        }

        // 软限制：仅查看标识用户驳回信息时校验所属律所是否在有权名单
        if (Boolean.TRUE.equals(requestUser.getCostReportViewOnly())
                && !isFirmHasCostPermission(serviceApplicationsEntity.getFirmId())) {
            // This check only applies to users flagged as cost-report view-only. Other users skip
            // it, whatever their firm's cost permission.
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // 2. 校验是否是律协角色
        if (AdminRequestUtil.isAssociationRole(roles)) {
            // 律协驳回
            Integer auditResult = updateForm.getAssociationAuditStatus();
            // The role-specific field takes priority. The generic auditResult is used only when
            // the role-specific status is null, so a client can send either one.
            if (auditResult == null && updateForm.getAuditResult() != null) {
                auditResult = updateForm.getAuditResult();
            }
            if (auditResult == null) {
                log.warn("律协驳回失败：associationAuditStatus和auditResult都为空");
                return ResponseDTO.userErrorParam("审核结果不能为空");
            }
            // The status is taken as given. Nothing here checks that it is a rejection value, so
            // the caller decides what status is stored.
            serviceApplicationsEntity.setAssociationAuditStatus(auditResult);
            serviceApplicationsEntity.setAssociationAuditUser(requestUser.getEmployeeId());
            // The reviewer and time are overwritten, so a rejection replaces the record of any
            // earlier association review.
            serviceApplicationsEntity.setAssociationAuditTime(LocalDateTime.now());
            serviceApplicationsEntity.setAssociationAuditOpinion(updateForm.getAssociationAuditOpinion());
            // The entity is persisted before the firm reports are updated and the notification is
            // sent, so both of those read the new association status and opinion.
            serviceApplicationsDao.updateById(serviceApplicationsEntity);
            // 更新对应律所报告中的实际花费
            updateActualCostInFirmReports(serviceApplicationsEntity);
            // 发送驳回通知
            sendNoReviewNotification(serviceApplicationsEntity, true);
        } else if (AdminRequestUtil.isFirmRole(roles)) {
            // 律所驳回：仅可处理本所的服务申报
            if (!Objects.equals(serviceApplicationsEntity.getFirmId(), requestUser.getDepartmentId())) {
                // Same own-firm rule as review, where two null ids also count as equal.
                log.warn("律所驳回失败：申报不属于本所, employeeId={}, applicationId={}",
                        requestUser.getEmployeeId(), serviceApplicationsEntity.getApplicationId());
                return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
            }
            Integer auditResult = updateForm.getFirmAuditStatus();
            if (auditResult == null && updateForm.getAuditResult() != null) {
                auditResult = updateForm.getAuditResult();
            }
            if (auditResult == null) {
                log.warn("律所驳回失败：firmAuditStatus和auditResult都为空");
                return ResponseDTO.userErrorParam("审核结果不能为空");
            }
            // Only the firm audit fields are written here. The association fields and the firm
            // reports are left untouched on the firm path.
            serviceApplicationsEntity.setFirmAuditStatus(auditResult);
            serviceApplicationsEntity.setFirmAuditUser(requestUser.getEmployeeId());
            serviceApplicationsEntity.setFirmAuditTime(LocalDateTime.now());
            serviceApplicationsEntity.setFirmAuditOpinion(updateForm.getFirmAuditOpinion());
            serviceApplicationsDao.updateById(serviceApplicationsEntity);
            // 发送驳回通知
            sendNoReviewNotification(serviceApplicationsEntity, false);
        } else {
            // The request reaches here when the user has roles but none of them count as
            // association or firm roles. Only the first role code is logged.
            log.warn("驳回失败：用户角色不是律协或律所, 角色={}", roles.get(0).getRoleCode());
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        return ResponseDTO.ok();
    }

    /**
     * 发送驳回通知
     *
     * @param entity              服务申报实体
     * @param isAssociationReject 是否是律协驳回
     */
    private void sendNoReviewNotification(ServiceApplicationsEntity entity, boolean isAssociationReject) {
        // Every failure is caught and logged so that a notification problem never reaches
        // noreview. The audit update has already been written by then and stays in place.
        try {
            String reviewerType = isAssociationReject ? "律协" : "律所";
            // Association rejections and firm rejections use different verbs, which gives two
            // different message titles.
            String statusText = isAssociationReject ? "驳回" : "拒绝";
            // This placeholder name is used when the application has no userId or no matching
            // employee is found.
            String lawyerName = "律师";
            if (entity.getUserId() != null) {
                EmployeeEntity employee = employeeDao.selectById(entity.getUserId());
                if (employee != null) {
                    // If the employee record exists but its name is null, the message text will
                    // contain "null".
                    lawyerName = employee.getActualName();
                }
            }
            // Content longer than 20 characters is cut to its first 20 characters plus "...". For
            // example, 25 characters of content become 20 characters followed by "...". Null
            // content becomes the generic label, and content of 20 characters or fewer is used
            // whole.
            String serviceBrief = entity.getServiceContent() != null && entity.getServiceContent().length() > 20
                    ? entity.getServiceContent().substring(0, 20) + "..."
                    : (entity.getServiceContent() != null ? entity.getServiceContent() : "服务申报");

            // Example: an association rejection gives the title 服务申报被律协驳回 and a firm rejection
            // gives 服务申报被律所拒绝.
            String title = "服务申报被" + reviewerType + statusText;

            MessageSendForm sendForm = new MessageSendForm();
            // Uses the same message type and receiver type as sendAuditNotification, so rejection
            // notices are listed together with the other audit messages.
            sendForm.setMessageType(MessageTypeEnum.AUDIT.getValue());
            sendForm.setReceiverUserType(UserTypeEnum.ADMIN_EMPLOYEE.getValue());
            sendForm.setTitle(title);
            sendForm.setDataId(entity.getApplicationId());

            // 从实体中读取已有的审核意见
            String firmOpinion = entity.getFirmAuditOpinion();
            String associationOpinion = entity.getAssociationAuditOpinion();
            StringBuilder opinions = new StringBuilder();
            // Both stored opinions are appended when not blank, so a firm-side rejection can still
            // show an earlier association opinion.
            if (firmOpinion != null && !firmOpinion.trim().isEmpty()) {
                opinions.append("\n律所审核意见：").append(firmOpinion);
            }
            if (associationOpinion != null && !associationOpinion.trim().isEmpty()) {
                opinions.append("\n律协审核意见：").append(associationOpinion);
            }

            // The two kinds of rejection notify different people. An association rejection goes to
            // the firm's admins, found by firmId. A firm rejection goes directly to the lawyer, by
            // userId.
            if (isAssociationReject) {
                // 律协驳回 → 通知本律所管理员
                String adminContent = "律师" + lawyerName + "的服务申报「" + serviceBrief + "」已被" + reviewerType + statusText + "。" + opinions;
                sendForm.setContent(adminContent);
                sendNotificationsToFirmAdmins(entity.getFirmId(), sendForm);
            } else {
                // 律所驳回 → 通知办理律师
                String lawyerContent = "您的服务申报「" + serviceBrief + "」已被" + reviewerType + statusText + "。" + opinions;
                sendForm.setContent(lawyerContent);
                // The receiver is set only on the lawyer path. On the admin path the receiver is
                // chosen per admin inside sendNotificationsToFirmAdmins.
                sendForm.setReceiverUserId(entity.getUserId());
                messageService.sendMessage(sendForm);
            }
        } catch (Exception e) {
            log.error("发送驳回通知失败: {}", e.getMessage(), e);
        }
    }

    /**
     * 自定义Sheet写入处理器，用于动态创建下拉框
     */
    public static class DropdownSheetWriteHandler implements SheetWriteHandler {
        /**
         * The option lists are captured at construction and written once, when EasyExcel creates
         * the template sheet.
         */
        private final List<String> categoryNames;
        private final List<String> goodsNames;
        private final List<String> organizationNames;
        private final List<String> employeeNames;

        /**
         * The lists are kept by reference. A null or empty list simply skips its dropdown.
         */
        public DropdownSheetWriteHandler(List<String> categoryNames, List<String> goodsNames, List<String> organizationNames, List<String> employeeNames) {
            this.categoryNames = categoryNames;
            this.goodsNames = goodsNames;
            this.organizationNames = organizationNames;
            this.employeeNames = employeeNames;
        }

        /**
         * Nothing is needed before the sheet exists. All the work happens in afterSheetCreate.
         */
        @Override
        public void beforeSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
        }

        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            // The sheet that receives the validations is the one EasyExcel is writing. The option
            // values live on the separate hidden sheet.
            Sheet sheet = writeSheetHolder.getSheet();
            Workbook workbook = writeWorkbookHolder.getWorkbook();
            DataValidationHelper validationHelper = sheet.getDataValidationHelper();

            // 为活动类别字段创建下拉列表（第D列，索引3）
            if (categoryNames != null && !categoryNames.isEmpty()) {
                // Each dropdown block has its own try/catch. If one list fails, the error is
                // logged and the remaining dropdowns are still created.
                try {
                    // POI's getSheet returns null for a missing name. The null check below, not
                    // the catch, is what creates the hidden sheet on first use.
                    Sheet hiddenSheet = null;
                    try {
                        // Whichever block runs first creates the hidden sheet, and the later
                        // blocks reuse it through this lookup.
                        hiddenSheet = workbook.getSheet("HiddenOptions");
                    } catch (Exception e) {
                    hiddenSheet = workbook.createSheet("HiddenOptions");
                    workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                }

                    if (hiddenSheet == null) {
                        // The options sheet is hidden rather than removed, because the named
                        // ranges must point at real cells.
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    // Row 0 holds categories, row 1 goods, row 2 organizations and row 3
                    // employees: one list per row of the shared hidden sheet.
                    Row categoryRow = hiddenSheet.createRow(0);
                    // At most 50 options are written, in columns A to AX. Any entries after the
                    // 50th are silently dropped from the dropdown.
                    for (int i = 0; i < Math.min(categoryNames.size(), 50); i++) {
                        Cell cell = categoryRow.createCell(i);
                        cell.setCellValue(categoryNames.get(i));
                    }

                    // Each list gets its own workbook-level name. POI rejects a second name with
                    // the same text in the same scope.
                    Name categoryListName = workbook.createName();
                    categoryListName.setNameName("CategoryList");
                    
                    // The last column index must match the 50-option cap used in the loop above.
                    // For example, 3 names give index 2, column "C", and the range
                    // HiddenOptions!$A$1:$C$1. With 80 names the index is capped at 49, column
                    // "AX". The list is known to be non-empty here, so the index is never
                    // negative.
                    int lastColIndex = Math.min(categoryNames.size() - 1, 49);
                    String lastColChar = CellReference.convertNumToColString(lastColIndex);
                    String categoryFormula = "HiddenOptions!$A$1:$" + lastColChar + "$1";
                    categoryListName.setRefersToFormula(categoryFormula);

                    // The constraint points to the Name rather than to the cell range directly, so
                    // the validation formula stays short whatever the list length is.
                    DataValidationConstraint constraint = validationHelper.createFormulaListConstraint("CategoryList");
                    // 第D列（索引3）：活动类别 - 从第2行开始到第1000行
                    CellRangeAddressList addressList = new CellRangeAddressList(1, 1000, 3, 3);
                    // Zero-based rows 1 to 1000 are sheet rows 2 to 1001, so the header row is
                    // left free. Column index 3 is column D.
                    DataValidation validation = validationHelper.createValidation(constraint, addressList);
                    // With the error box turned on, Excel rejects typed values that are not in the
                    // list. Blank cells are still accepted.
                    validation.setShowErrorBox(true);
                    validation.setEmptyCellAllowed(true);  // 允许空值
                    
                    sheet.addValidationData(validation);
                } catch (Exception e) {
                    // A failure is logged, and the template is still written without this
                    // dropdown.
                    log.error("创建活动类别下拉列表失败", e);
                }
            }

            // 为活动名称字段创建下拉列表（第E列，索引4）
            if (goodsNames != null && !goodsNames.isEmpty()) {
                try {
                    Sheet hiddenSheet = null;
                    try {
                        hiddenSheet = workbook.getSheet("HiddenOptions");
                    } catch (Exception e) {
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    if (hiddenSheet == null) {
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    // Goods options use the second hidden row, so the Name formula below must
                    // refer to row 2 ($A$2).
                    Row goodsRow = hiddenSheet.createRow(1);
                    // Same 50-entry cap as the categories.
                    for (int i = 0; i < Math.min(goodsNames.size(), 50); i++) {
                        Cell cell = goodsRow.createCell(i);
                        cell.setCellValue(goodsNames.get(i));
                    }

                    Name goodsListName = workbook.createName();
                    goodsListName.setNameName("GoodsList");
                    
                    int lastColIndex = Math.min(goodsNames.size() - 1, 49);
                    String lastColChar = CellReference.convertNumToColString(lastColIndex);
                    String goodsFormula = "HiddenOptions!$A$2:$" + lastColChar + "$2";
                    goodsListName.setRefersToFormula(goodsFormula);

                    DataValidationConstraint constraint = validationHelper.createFormulaListConstraint("GoodsList");
                    // 第E列（索引4）：活动名称 - 从第2行开始到第1000行
                    CellRangeAddressList addressList = new CellRangeAddressList(1, 1000, 4, 4);
                    DataValidation validation = validationHelper.createValidation(constraint, addressList);
                    validation.setShowErrorBox(true);
                    validation.setEmptyCellAllowed(true);  // 允许空值
                    
                    sheet.addValidationData(validation);
                } catch (Exception e) {
                    log.error("创建活动名称下拉列表失败", e);
                }
            }

            // 为执业机构字段创建下拉列表（第C列，索引2）
            if (organizationNames != null && !organizationNames.isEmpty()) {
                try {
                    Sheet hiddenSheet = null;
                    try {
                        hiddenSheet = workbook.getSheet("HiddenOptions");
                    } catch (Exception e) {
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    if (hiddenSheet == null) {
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    // Organization options use the third hidden row, and their formula refers to
                    // $A$3.
                    Row orgRow = hiddenSheet.createRow(2);
                    // As built by downloadTemplate, this list holds at most the caller's
                    // department, so the range is at most one cell.
                    for (int i = 0; i < Math.min(organizationNames.size(), 50); i++) {
                        Cell cell = orgRow.createCell(i);
                        cell.setCellValue(organizationNames.get(i));
                    }

                    Name orgListName = workbook.createName();
                    orgListName.setNameName("OrgList");
                    
                    int lastColIndex = Math.min(organizationNames.size() - 1, 49);
                    String lastColChar = CellReference.convertNumToColString(lastColIndex);
                    String orgFormula = "HiddenOptions!$A$3:$" + lastColChar + "$3";
                    orgListName.setRefersToFormula(orgFormula);

                    DataValidationConstraint constraint = validationHelper.createFormulaListConstraint("OrgList");
                    // 第C列（索引2）：执业机构 - 从第2行开始到第1000行
                    CellRangeAddressList addressList = new CellRangeAddressList(1, 1000, 2, 2);
                    DataValidation validation = validationHelper.createValidation(constraint, addressList);
                    validation.setShowErrorBox(true);
                    validation.setEmptyCellAllowed(true);
                    
                    sheet.addValidationData(validation);
                } catch (Exception e) {
                    log.error("创建执业机构下拉列表失败", e);
                }
            }

            // 为姓名字段创建下拉列表（第A列，索引0）
            if (employeeNames != null && !employeeNames.isEmpty()) {
                try {
                    Sheet hiddenSheet = null;
                    try {
                        hiddenSheet = workbook.getSheet("HiddenOptions");
                    } catch (Exception e) {
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    if (hiddenSheet == null) {
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    // Employee options use the fourth hidden row, and their formula refers to
                    // $A$4.
                    Row empRow = hiddenSheet.createRow(3);
                    // Names after the 50th employee of the department are not offered.
                    for (int i = 0; i < Math.min(employeeNames.size(), 50); i++) {
                        Cell cell = empRow.createCell(i);
                        cell.setCellValue(employeeNames.get(i));
                    }

                    Name empListName = workbook.createName();
                    empListName.setNameName("EmpList");
                    
                    int lastColIndex = Math.min(employeeNames.size() - 1, 49);
                    String lastColChar = CellReference.convertNumToColString(lastColIndex);
                    String empFormula = "HiddenOptions!$A$4:$" + lastColChar + "$4";
                    empListName.setRefersToFormula(empFormula);

                    DataValidationConstraint constraint = validationHelper.createFormulaListConstraint("EmpList");
                    // 第A列（索引0）：姓名 - 从第2行开始到第1000行
                    CellRangeAddressList addressList = new CellRangeAddressList(1, 1000, 0, 0);
                    DataValidation validation = validationHelper.createValidation(constraint, addressList);
                    validation.setShowErrorBox(true);
                    validation.setEmptyCellAllowed(true);  // 允许空值
                    
                    sheet.addValidationData(validation);
                } catch (Exception e) {
                    log.error("创建姓名下拉列表失败", e);
                }
            }
        }
    }

    /**
     * 获取律师服务统计
     */
    public List<LawyerStatisticsVO> getLawyerStatistics() {
        // Returns the DAO result as it is, with no form, no permission control and no cost
        // masking.
        return serviceApplicationsDao.getLawyerStatistics();
    }

    /**
     * 获取律师五项服务统计（支持年份参数，限定在年份范围内，支持角色权限控制）
     */
    public List<LawyerStatisticsVO> getLawyerStatistics(LawyerStatisticsQueryForm queryForm) {
        // 获取基础费用字典配置
        DictEntity fileCostDict = dictService.getOne("FILECOST");
        
        // 权限控制：律所角色只能看本所数据
        applyUserPermissionControl(queryForm);

        // 设置查询参数
        setAnnualTimeRange(queryForm);

        // 获取律师统计列表（无分页）
        List<LawyerStatisticsVO> lawyerStatisticsList = 
            serviceApplicationsDao.getLawyerStatisticsWithParamYearNoPage(queryForm);

        // 根据律师服务时长计算费用
        if (!lawyerStatisticsList.isEmpty()) {
            // In the else branch the list is empty, so that method receives an empty list.
            processLawyersWithServiceDuration(lawyerStatisticsList, queryForm, fileCostDict);
        } else {
            processLawyersWithAmountOnly(lawyerStatisticsList, queryForm, fileCostDict);
        }

        // 按当前用户权限对费用字段脱敏
        maskCostDataForUser(lawyerStatisticsList);

        // The list is the DAO's own list, changed in place with costs and, when it came back
        // empty, with amount-only rows.
        return lawyerStatisticsList;
    }

    /**
     * 权限控制：律所角色只能查询本所数据
     */
    private void applyUserPermissionControl(LawyerStatisticsQueryForm queryForm) {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // Only firm roles are restricted here. Association and other roles keep whatever firmId
        // the form already holds, and that may be null.
        if (AdminRequestUtil.isFirmRole(roleList)) {
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
    }

    /**
     * 权限控制：律所角色只能查询本所数据（分页查询）
     */
    private void applyUserPermissionControl(LawyerStatisticsQueryFormPage queryForm) {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // Same rule for the paged form: firm users are pinned to their own department.
        if (AdminRequestUtil.isFirmRole(roleList)) {
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
    }

    /**
     * 设置查询的年度时间范围
     */
    private void setAnnualTimeRange(LawyerStatisticsQueryForm queryForm) {
        // The year bounds come from DateTimeUtil.getYearStartAndEnd. The form's quarter field is
        // left untouched.
        TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
        queryForm.setStartTime(yearStartAndEnd.getStartTime());
        queryForm.setEndTime(yearStartAndEnd.getEndTime());
    }

    /**
     * 按季度设置时间范围，未指定季度时使用全年
     */
    private void setTimeRangeByQuarter(LawyerStatisticsQueryForm queryForm) {
        // When a quarter is given, the quarter's boundaries replace the yearly range. Both ends
        // are written with LocalDateTime.toString, which gives ISO-8601 text.
        if (queryForm.getQuarter() != null) {
            LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
            LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        } else {
            TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            queryForm.setStartTime(yearStartAndEnd.getStartTime());
            queryForm.setEndTime(yearStartAndEnd.getEndTime());
        }
    }

    /**
     * 按季度设置时间范围，未指定季度时使用全年（分页查询）
     */
    private void setTimeRangeByQuarter(LawyerStatisticsQueryFormPage queryForm) {
        // Same rule as the other overload, applied to the paged form.
        if (queryForm.getQuarter() != null) {
            LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
            LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        } else {
            TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            queryForm.setStartTime(yearStartAndEnd.getStartTime());
            queryForm.setEndTime(yearStartAndEnd.getEndTime());
        }
    }

    /**
     * 根据服务时长计算年度费用，指定季度时再计算季度费用，否则季度数据置零
     */
    private void processLawyersWithServiceDuration(List<LawyerStatisticsVO> lawyerStatisticsList,
            LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        // The annual cost is always calculated. Quarterly values are calculated only when a
        // quarter is given; otherwise they are set to zero, so the quarterly fields are never left
        // null.
        for (LawyerStatisticsVO statisticsVO : lawyerStatisticsList) {
            // The annual cost does not depend on the quarterly step, so it runs first for every
            // row.
            calculateAnnualServiceCost(statisticsVO, queryForm, fileCostDict);
            if (queryForm.getQuarter() != null) {
                calculateQuarterlyServiceCost(statisticsVO, queryForm, fileCostDict);
                continue;
            }
            statisticsVO.setQuarterlyServiceDuration(0.0);
            statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    /**
     * 计算年度服务成本
     */
    private void calculateAnnualServiceCost(LawyerStatisticsVO statisticsVO, LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        // 计算服务时长成本
        if (fileCostDict != null && fileCostDict.getRemark() != null) {
            // The remark of the FILECOST dictionary item is the unit rate. It is parsed as a Long,
            // so a non-numeric or decimal remark throws NumberFormatException. The product is a
            // double passed through BigDecimal.valueOf, so 2.5 hours at remark "200" gives 500.0.
            BigDecimal serviceDurationCost = BigDecimal.valueOf(
                statisticsVO.getAnnualServiceDuration() * Long.valueOf(fileCostDict.getRemark())
            );
            statisticsVO.setAnnualServiceCost(serviceDurationCost);
        } else {
            log.warn("FILECOST字典项为空或remark字段为空，无法计算服务时长成本");
            // Without a usable rate the duration part is zero, but the amount sum below is still
            // added.
            statisticsVO.setAnnualServiceCost(BigDecimal.ZERO);
        }
        
        // 添加amount字段数据
        LawyerStatisticsQueryForm amountQueryForm = createAmountQueryForm(queryForm, statisticsVO.getUserId());
        // The amount uses the caller's firm and range, which setAnnualTimeRange has set to the
        // whole year.
        BigDecimal amount = serviceApplicationsDao.getServiceAmount(amountQueryForm);
        // Only a strictly positive amount is added. A null, zero or negative amount leaves the
        // duration-based cost as it is.
        if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
            statisticsVO.setAnnualServiceCost(statisticsVO.getAnnualServiceCost().add(amount));
        }
    }

    /**
     * 计算季度服务成本
     */
    private void calculateQuarterlyServiceCost(LawyerStatisticsVO statisticsVO, LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        // The quarter form carries the user and the quarter range but no firm, so the quarter's
        // hours and amount are per user.
        LawyerStatisticsQueryForm quarterQueryForm = createQuarterQueryForm(queryForm, statisticsVO.getUserId());
        
        // Only the quarterlyServiceDuration of the returned row is read.
        LawyerStatisticsVO quarterData = serviceApplicationsDao.getLawyerStatistic(quarterQueryForm);
        if (quarterData != null && quarterData.getQuarterlyServiceDuration() != null) {
            statisticsVO.setQuarterlyServiceDuration(quarterData.getQuarterlyServiceDuration());
            
            // Unlike the annual path, fileCostDict and its remark are not checked here. The guard
            // above only ensures the quarterly duration is non-null.
            BigDecimal quarterServiceDurationCost = BigDecimal.valueOf(
                quarterData.getQuarterlyServiceDuration() * Long.valueOf(fileCostDict.getRemark())
            );
            statisticsVO.setQuarterlyServiceCost(quarterServiceDurationCost);
            
            // 添加季度amount数据
            BigDecimal quarterAmount = serviceApplicationsDao.getServiceAmount(quarterQueryForm);
            // Any non-null amount is added here, including zero or negative values, unlike the
            // positive-only rule in the annual calculation.
            if (quarterAmount != null) {
                statisticsVO.setQuarterlyServiceCost(statisticsVO.getQuarterlyServiceCost().add(quarterAmount));
            }
        } else {
            // When there is no quarter data, both quarterly fields are set to zero instead of left
            // null.
            statisticsVO.setQuarterlyServiceDuration(0.0);
            statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    /**
     * 处理只有amount数据的律师
     */
    private void processLawyersWithAmountOnly(List<LawyerStatisticsVO> resultList, LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        // The DAO result is used directly. It is expected to be non-null, since isEmpty is called
        // on it.
        List<LawyerStatisticsVO> amountOnlyLawyers = findLawyersWithAmountOnly(queryForm);
        
        // Amount-only rows are appended to the caller's list, so the result grows in place.
        if (!amountOnlyLawyers.isEmpty()) {
            resultList.addAll(amountOnlyLawyers);
        }
    }

    /**
     * 查找只有金额类型数据的律师
     */
    private List<LawyerStatisticsVO> findLawyersWithAmountOnly(LawyerStatisticsQueryForm queryForm) {
        // 查询amount数据
        List<LawyerStatisticsVO> amountOnlyLawyers = serviceApplicationsDao.getLawyerAmountStatistics(queryForm);
        
        // The per-lawyer defaults below run only when the amount-only list has entries.
        if (!amountOnlyLawyers.isEmpty()) {
            log.info("发现 {} 个只有金额类型数据的律师", amountOnlyLawyers.size());
            // 为这些律师设置默认值
            for (LawyerStatisticsVO lawyer : amountOnlyLawyers) {
                // These lawyers have no duration rows, so both durations are set to zero. Their
                // annual cost is left as the DAO filled it.
                lawyer.setAnnualServiceDuration(0.0);
                lawyer.setQuarterlyServiceDuration(0.0);
                
                // 如果是季度查询，需要获取季度的amount数据
                if (queryForm.getQuarter() != null) {
                    // Example: a quarterly amount of 800 becomes the quarterly cost, while a zero
                    // or null sum gives zero.
                    LawyerStatisticsQueryForm quarterQueryForm = createQuarterQueryForm(queryForm, lawyer.getUserId());
                    BigDecimal quarterAmount = serviceApplicationsDao.getServiceAmount(quarterQueryForm);
                    // Only a positive quarterly amount is kept; anything else becomes zero.
                    if (quarterAmount != null && quarterAmount.compareTo(BigDecimal.ZERO) > 0) {
                        lawyer.setQuarterlyServiceCost(quarterAmount);
                    } else {
                        lawyer.setQuarterlyServiceCost(BigDecimal.ZERO);
                    }
                } else {
                    // 如果是年度查询，季度成本为0
                    lawyer.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
            }
        }
        
        return amountOnlyLawyers;
    }

    /**
     * 创建金额查询表单
     */
    private LawyerStatisticsQueryForm createAmountQueryForm(LawyerStatisticsQueryForm originalForm, Long userId) {
        // Unlike createQuarterQueryForm, this copies firmId and the caller's times, so the amount
        // respects the original filter.
        LawyerStatisticsQueryForm amountQueryForm = new LawyerStatisticsQueryForm();
        amountQueryForm.setYear(originalForm.getYear());
        amountQueryForm.setQuarter(originalForm.getQuarter());
        amountQueryForm.setFirmId(originalForm.getFirmId());
        amountQueryForm.setUserId(userId);
        amountQueryForm.setStartTime(originalForm.getStartTime());
        amountQueryForm.setEndTime(originalForm.getEndTime());
        return amountQueryForm;
    }

    /**
     * 创建季度查询表单
     */
    private LawyerStatisticsQueryForm createQuarterQueryForm(LawyerStatisticsQueryForm originalForm, Long userId) {
        // firmId is not copied, so quarter lookups built here filter by user and period only.
        LawyerStatisticsQueryForm quarterQueryForm = new LawyerStatisticsQueryForm();
        quarterQueryForm.setYear(originalForm.getYear());
        quarterQueryForm.setQuarter(originalForm.getQuarter());
        quarterQueryForm.setUserId(userId);
        
        // With no quarter, startTime and endTime stay null on the new form.
        if (quarterQueryForm.getQuarter() != null) {
            java.time.LocalDateTime quarterStart = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterStart(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
            java.time.LocalDateTime quarterEnd = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterEnd(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
            // LocalDateTime.toString gives ISO text with a 'T' separator and drops zero seconds.
            // This differs from the "date 00:00:00" strings built from getStartQuarter.
            quarterQueryForm.setStartTime(quarterStart.toString());
            quarterQueryForm.setEndTime(quarterEnd.toString());
        }
        
        return quarterQueryForm;
    }

    /**
     * 导出律师统计信息Excel
     */
    public void exportLawyer(ServiceLawyerQueryForm queryForm, HttpServletResponse response) {
        // 获取当前登录用户信息
        net.drasalix.sa.admin.module.system.login.domain.RequestEmployee requestUser = net.drasalix.sa.admin.util.AdminRequestUtil.getRequestUser();
        // 判断是否是律所角色用户
        List<net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO> roleList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // Users holding a firm role are limited to their own department: any firmId sent by the
        // caller is replaced.
        if (AdminRequestUtil.isFirmRole(roleList)) {
            // 是律所角色，设置当前用户的部门ID作为firmId
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
        
        // FILECOST is looked up once per export and reused for every row.
        DictEntity one = dictService.getOne("FILECOST");
        
        // 创建年度查询表单（强制查询全年数据）
        ServiceLawyerQueryForm annualQueryForm = (ServiceLawyerQueryForm) SmartBeanUtil.copy(queryForm, ServiceLawyerQueryForm.class);
        // queryForm gets the quarter range when a quarter is given, while annualQueryForm always
        // gets the whole year. The copy was taken before either range was set.
        if (queryForm.getQuarter() == null) {
            // 如果没有指定季度，使用年度查询
            net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            String yearStart = yearStartAndEnd.getStartTime();
            String yearEnd = yearStartAndEnd.getEndTime();
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
            annualQueryForm.setStartTime(yearStart);
            annualQueryForm.setEndTime(yearEnd);
        } else {
            // 如果指定了季度，使用季度查询
            java.time.LocalDateTime quarterStart = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
            java.time.LocalDateTime quarterEnd = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
            
            // 年度查询使用全年时间范围
            net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            annualQueryForm.setStartTime(yearStartAndEnd.getStartTime());
            annualQueryForm.setEndTime(yearStartAndEnd.getEndTime());
            // With the quarter gone, getLawyerStatisticsWithParam filters only by the full-year
            // range. The quarter columns are filled per lawyer further down.
            annualQueryForm.setQuarter(null); // 清除季度条件
        }
        
        // One export row per lawyer row of the whole-year query.
        List<ServiceLawyerImportForm> lawyerStatisticsWithParamYear = serviceApplicationsDao.getLawyerStatisticsWithParam(annualQueryForm);
        if (!lawyerStatisticsWithParamYear.isEmpty()) {
            // For each lawyer this loop issues up to three more DAO calls: the annual amount, the
            // quarter statistics and the quarter amount.
            for (ServiceLawyerImportForm serviceLawyerImportForm : lawyerStatisticsWithParamYear) {
                // 计算年度服务成本 = 年度服务时长 × 单位小时费用
                serviceLawyerImportForm.setAnnualServiceCost(BigDecimal.valueOf(serviceLawyerImportForm.getAnnualServiceDuration() * Long.valueOf(one.getRemark())));
                
                // 添加年度amount数据
                LawyerStatisticsQueryForm annualAmountQueryForm = new LawyerStatisticsQueryForm();
                annualAmountQueryForm.setYear(queryForm.getYear());
                annualAmountQueryForm.setUserId(serviceLawyerImportForm.getUserId());
                // 设置全年时间范围
                net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
                annualAmountQueryForm.setStartTime(yearStartAndEnd.getStartTime());
                annualAmountQueryForm.setEndTime(yearStartAndEnd.getEndTime());
                // This amount lookup sets no firmId, so it is limited only by user, year and the
                // full-year range. It does not use the firm filter applied to the main query.
                BigDecimal annualAmount = serviceApplicationsDao.getServiceAmount(annualAmountQueryForm);
                // Any non-null annual amount is added here, not only a positive one as in the
                // on-screen statistics.
                if (annualAmount != null) {
                    serviceLawyerImportForm.setAnnualServiceCost(serviceLawyerImportForm.getAnnualServiceCost().add(annualAmount));
                }
                
                // 查询季度数据 - 通过serviceLawyerImportForm对象并调用mapper层方法
                LawyerStatisticsQueryForm quarterQueryForm = new LawyerStatisticsQueryForm();
                // The quarter form is rebuilt for each lawyer, with no firm set.
                quarterQueryForm.setYear(queryForm.getYear());
                quarterQueryForm.setQuarter(queryForm.getQuarter());
                quarterQueryForm.setUserId(serviceLawyerImportForm.getUserId());
                
                // 计算季度时间范围如果存在季度条件
                if (quarterQueryForm.getQuarter() != null) {
                    java.time.LocalDateTime quarterStart = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterStart(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
                    java.time.LocalDateTime quarterEnd = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterEnd(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
                    quarterQueryForm.setStartTime(quarterStart.toString());
                    quarterQueryForm.setEndTime(quarterEnd.toString());
                    
                    // 使用getLawyerStatistic方法而不是getLawyerStatisticsWithParam方法
                    LawyerStatisticsVO quarterData = serviceApplicationsDao.getLawyerStatistic(quarterQueryForm);
                    // The same quarter form is reused for the amount, so the duration and the
                    // amount cover the same user and quarter.
                    if (quarterData != null && quarterData.getQuarterlyServiceDuration() != null) {
                        // 设置季度列的数据
                        serviceLawyerImportForm.setQuarterlyServiceDuration(quarterData.getQuarterlyServiceDuration());
                        serviceLawyerImportForm.setQuarterlyServiceCost(BigDecimal.valueOf(quarterData.getQuarterlyServiceDuration() * Long.valueOf(one.getRemark())));
                        
                        // 添加季度amount数据
                        BigDecimal quarterAmount = serviceApplicationsDao.getServiceAmount(quarterQueryForm);
                        if (quarterAmount != null) {
                            serviceLawyerImportForm.setQuarterlyServiceCost(serviceLawyerImportForm.getQuarterlyServiceCost().add(quarterAmount));
                        }
                    } else {
                        // 如果没有季度数据，设置默认值
                        serviceLawyerImportForm.setQuarterlyServiceDuration(0.0);
                        serviceLawyerImportForm.setQuarterlyServiceCost(BigDecimal.ZERO);
                    }
                } else {
                    // 如果没有季度条件，季度数据设为0
                    serviceLawyerImportForm.setQuarterlyServiceDuration(0.0);
                    serviceLawyerImportForm.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
            }
        }
        
        // 数据脱敏：导出前处理费用相关数据
        maskCostDataForExport(lawyerStatisticsWithParamYear);
        
        // The masked list is what reaches the file, written with the shared cell style.
        exportExcel(response, "律师统计信息.xlsx", "律师统计信息", ServiceLawyerImportForm.class, lawyerStatisticsWithParamYear);
    }
    /**
     * Results are written into the passed lists in place and nothing is returned. When
     * lawyerStatisticsVOPageResult is non-null, only that list is processed and the second list is
     * ignored. When both are null, the service amount is only queried and logged.
     */
    public void monthStatisticsDepartment(LawyerStatisticsQueryForm queryForm, List<LawyerStatisticsVO> lawyerStatisticsVOPageResult, List<ServiceDepartmentImportForm> lawyerStatisticsWithParamYear) {
        // Read once. Both list branches dereference it, while the final branch does not use it.
        DictEntity dictItem = dictService.getOne("FILECOST");
    
        // The lawyer-row branch takes priority. The firm-row branch runs only when the first list
        // is null.
        if (lawyerStatisticsVOPageResult != null) {
            for (LawyerStatisticsVO statisticsVO : lawyerStatisticsVOPageResult) {
    
                // A fresh copy is made per row, so setting firmId, userId and the times never
                // leaks into the caller's queryForm or into the next row.
                LawyerStatisticsQueryForm queryForm1 = SmartBeanUtil.copy(queryForm, LawyerStatisticsQueryForm.class);
                queryForm1.setFirmId(statisticsVO.getFirmId());
                // Without a quarter, the quarter columns use the range from
                // DateTimeUtil.getStartQuarter, with fixed start-of-day and end-of-day times
                // appended.
                if (queryForm1.getQuarter() == null) {
                    // 未指定季度时季度列使用 getStartQuarter 的时间范围
                    net.drasalix.sa.admin.util.TimeVo startQuarter = DateTimeUtil.getStartQuarter();
                    String quarterStart = startQuarter.getStartTime();
                    String quarterEnd = startQuarter.getEndTime();
                    // Example: start text S becomes S 00:00:00 and end text E becomes E 23:59:59,
                    // unlike the LocalDateTime text used when a quarter is given.
                    queryForm1.setStartTime(quarterStart + " 00:00:00");
                    queryForm1.setEndTime(quarterEnd + " 23:59:59");
                } else {
                    // 计算季度时间范围
                    java.time.LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm1.getYear(), queryForm1.getQuarter());
                    java.time.LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm1.getYear(), queryForm1.getQuarter());
                    queryForm1.setStartTime(quarterStart.toString());
                    queryForm1.setEndTime(quarterEnd.toString());
                }
                // userId is set last, narrowing both the quarter amount and the quarter duration
                // lookup to this lawyer.
                queryForm1.setUserId(statisticsVO.getUserId());
                
                // 计算年度服务成本 = 年度服务时长 × 单位小时费用
                statisticsVO.setAnnualServiceCost(BigDecimal.valueOf(statisticsVO.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark())));
                
                // 计算总的服务金额
                BigDecimal amount = serviceApplicationsDao.getServiceAmount(queryForm1);
                
    
                // 查询季度数据
                LawyerStatisticsVO quarterStatisticsVO = serviceApplicationsDao.getdepartmentMothStatistic(queryForm1);
                // A missing row or a null quarterly duration gives zeros before the amount step.
                if (quarterStatisticsVO != null && quarterStatisticsVO.getQuarterlyServiceDuration() != null) {
                    // 设置季度列的数据
                    statisticsVO.setQuarterlyServiceDuration(quarterStatisticsVO.getQuarterlyServiceDuration());
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.valueOf(quarterStatisticsVO.getQuarterlyServiceDuration() * Long.valueOf(dictItem.getRemark())));
                } else {
                    // 如果没有季度数据，设置默认值
                    statisticsVO.setQuarterlyServiceDuration(0.0);
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
                
                // 年度服务成本加上全年的amount
                net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm1.getYear());
                // The same form is switched to the year range for the second amount call. The
                // quarter-range amount read earlier is still held in amount.
                queryForm1.setStartTime(yearStartAndEnd.getStartTime());
                queryForm1.setEndTime(yearStartAndEnd.getEndTime());
                // The year amount is added without a null check, and BigDecimal.add throws
                // NullPointerException when given null.
                statisticsVO.setAnnualServiceCost(statisticsVO.getAnnualServiceCost().add(serviceApplicationsDao.getServiceAmount(queryForm1)));
                // 季度查询：将季度的amount分配给季度服务成本
                if (queryForm1.getQuarter() != null) {
                    // The quarter amount is added only when a quarter was requested. Otherwise the
                    // quarter columns hold the duration cost alone.
                    BigDecimal currentQuarterlyCost = statisticsVO.getQuarterlyServiceCost();
                    if (currentQuarterlyCost != null) {
                        statisticsVO.setQuarterlyServiceCost(currentQuarterlyCost.add(amount));
                    } else {
                        statisticsVO.setQuarterlyServiceCost(amount);
                    }
                }
    
            }
        } else if (lawyerStatisticsWithParamYear != null) {
            for (ServiceDepartmentImportForm statisticsVO : lawyerStatisticsWithParamYear) {
    
                // In this branch no userId is set, so the amount and quarter figures are looked up
                // per firm only.
                LawyerStatisticsQueryForm queryForm1 = new LawyerStatisticsQueryForm();
                // A fresh form with only year and quarter, so the firm rows are not filtered by
                // userId or by the caller's other fields.
                queryForm1.setYear(queryForm.getYear());
                queryForm1.setQuarter(queryForm.getQuarter());
                if (queryForm1.getQuarter() == null) {
                    // 未指定季度时季度列使用 getStartQuarter 的时间范围
                    net.drasalix.sa.admin.util.TimeVo startQuarter = DateTimeUtil.getStartQuarter();
                    String quarterStart = startQuarter.getStartTime();
                    String quarterEnd = startQuarter.getEndTime();
                    queryForm1.setStartTime(quarterStart + " 00:00:00");
                    queryForm1.setEndTime(quarterEnd + " 23:59:59");
                } else {
                    // 计算季度时间范围
                    java.time.LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm1.getYear(), queryForm1.getQuarter());
                    java.time.LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm1.getYear(), queryForm1.getQuarter());
                    queryForm1.setStartTime(quarterStart.toString());
                    queryForm1.setEndTime(quarterEnd.toString());
                }
                // firmId is set after the range, so each firm's lookups are scoped to that firm.
                queryForm1.setFirmId(statisticsVO.getFirmId());
                
                // 计算年度服务成本 = 年度服务时长 × 单位小时费用
                statisticsVO.setAnnualServiceCost(BigDecimal.valueOf(statisticsVO.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark())));
                
                // 计算总的服务金额
                BigDecimal amount = serviceApplicationsDao.getServiceAmount(queryForm1);
                
    
                // 查询季度数据
                LawyerStatisticsVO quarterStatisticsVO = serviceApplicationsDao.getdepartmentMothStatistic(queryForm1);
                if (quarterStatisticsVO != null && quarterStatisticsVO.getQuarterlyServiceDuration() != null) {
                    // 设置季度列的数据
                    statisticsVO.setQuarterlyServiceDuration(quarterStatisticsVO.getQuarterlyServiceDuration());
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.valueOf(quarterStatisticsVO.getQuarterlyServiceDuration() * Long.valueOf(dictItem.getRemark())));
                } else {
                    // 如果没有季度数据，设置默认值
                    statisticsVO.setQuarterlyServiceDuration(0.0);
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
                
                // 年度服务成本加上全年的amount
                net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm1.getYear());
                queryForm1.setStartTime(yearStartAndEnd.getStartTime());
                queryForm1.setEndTime(yearStartAndEnd.getEndTime());
                // Same year-amount step as the lawyer branch, applied here per firm.
                statisticsVO.setAnnualServiceCost(statisticsVO.getAnnualServiceCost().add(serviceApplicationsDao.getServiceAmount(queryForm1)));
                // 季度查询：将季度的amount分配给季度服务成本
                if (queryForm1.getQuarter() != null) {
                    BigDecimal currentQuarterlyCost = statisticsVO.getQuarterlyServiceCost();
                    if (currentQuarterlyCost != null) {
                        statisticsVO.setQuarterlyServiceCost(currentQuarterlyCost.add(amount));
                    } else {
                        statisticsVO.setQuarterlyServiceCost(amount);
                    }
                }
    
            }
        } else {
            // 处理只有amount数据而没有服务时长数据的情况
            LawyerStatisticsQueryForm queryForm1 = new LawyerStatisticsQueryForm();
            // Reached only when both lists are null. It computes the amount for the period and
            // only logs it.
            queryForm1.setYear(queryForm.getYear());
            queryForm1.setQuarter(queryForm.getQuarter());
            if (queryForm1.getQuarter() == null) {
                // 未指定季度时使用 getStartQuarter 的时间范围（只用于下面的日志）
                net.drasalix.sa.admin.util.TimeVo startQuarter = DateTimeUtil.getStartQuarter();
                String quarterStart = startQuarter.getStartTime();
                String quarterEnd = startQuarter.getEndTime();
                queryForm1.setStartTime(quarterStart + " 00:00:00");
                queryForm1.setEndTime(quarterEnd + " 23:59:59");
            } else {
                // 计算季度时间范围
                java.time.LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm1.getYear(), queryForm1.getQuarter());
                java.time.LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm1.getYear(), queryForm1.getQuarter());
                queryForm1.setStartTime(quarterStart.toString());
                queryForm1.setEndTime(quarterEnd.toString());
            }
            
            // 计算总的服务金额
            BigDecimal amount = serviceApplicationsDao.getServiceAmount(queryForm1);
            // Orphan amounts are only logged. They are not added to either list.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
                log.warn("发现孤立的 amount 数据: {}，但没有对应的统计数据", amount);
            }
        }
    }

    /**
     * Shared writer for class-mapped exports. It sets the xlsx content type and an RFC 5987
     * filename header, then writes one sheet styled by CellStyleStrategy.
     */
    public void exportExcel(HttpServletResponse response, String fileName, String sheetName, Class<?> clazz, List<?> data) {
        try {
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            // URLEncoder turns spaces into '+'. They are rewritten as %20 so the RFC 5987
            // filename* value shows spaces when the file is saved.
            String encodedFileName = java.net.URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
            // Example: a file name with a space is sent with %20 rather than +.
            response.setHeader("Content-disposition", "attachment; filename*=UTF-8''" + encodedFileName);
            // autoCloseStream(false) leaves the servlet output stream open for the container to
            // close.
            com.alibaba.excel.EasyExcel.write(response.getOutputStream(), clazz)
                    .autoCloseStream(false)
                    .registerWriteHandler(CellStyleStrategy.styleStrategy())
                    .sheet(sheetName)
                    .doWrite(data);
        } catch (java.io.IOException e) {
            log.error("Excel导出失败", e);
            // An IOException while writing is logged and rethrown as a BusinessException carrying
            // the original message. Headers may already have been sent by then.
            throw new BusinessException("Excel导出失败：" + e.getMessage());
        }
    }

    /**
     * 获取服务报告统计列表
     */
    public PageResult<ServiceReportStatisticsVO> getServiceReportStatistics(ServiceApplicationsQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        // 检查当前用户是否为只读权限
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // The read-only flag is only ever set to true here, never cleared, so a value already on
        // the form is kept for other users.
        if (Boolean.TRUE.equals(requestUser.getCostReportViewOnly())) {
            // 在查询参数中标记为只读权限
            queryForm.setCostReportViewOnly(true);
        }
        
        // 计算季度的起止时间
        if (queryForm.getQuarter() == null) {
            // 全年数据
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            // The year defaults to the current year only for the range. The form's year field is
            // not filled in.
            String yearStart = targetYear + "-01-01";
            String yearEnd = targetYear + "-12-31";
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
        } else {
            // 季度数据
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            // A given quarter replaces the year range with LocalDateTime quarter bounds from
            // DateTimeEnum.
            LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(targetYear, queryForm.getQuarter());
            LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(targetYear, queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        }
        // The DAO applies paging through page and receives the range just set.
        List<ServiceReportStatisticsVO> list = serviceApplicationsDao.getServiceReportStatistics(page, queryForm);
        return SmartPageUtil.convert2PageResult(page, list);
    }


    // ==================== 律师公益活动统计相关方法 ====================


    /**
     * 获取律师公益活动统计数据（分页）
     */
    public PageResult<LawyerActivityCountVO> getLawyerActivityCount(LawyerStatisticsQueryFormPage queryForm) {
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        // The range is written onto the form, which both the page query and each lawyer's detail
        // query read.
        setTimeRangeByQuarter(queryForm);
        
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        // The page query returns the lawyers. Their activity counts are filled in one lawyer at a
        // time below.
        List<LawyerActivityCountVO> lawyerList = serviceApplicationsDao.getLawyerActivityCount(page, queryForm);
        
        // 为每个律师填充活动统计数据并计算总次数
        if (lawyerList != null && !lawyerList.isEmpty()) {
            // One detail query runs per lawyer on the page, so query count grows with page size.
            for (LawyerActivityCountVO lawyer : lawyerList) {
                // 获取单个律师的活动统计
                List<LawyerActivityCountVO> activityStats = serviceApplicationsDao.getLawyerActivityDetail(
                    lawyer.getUserId(), queryForm);
                
                
                // 构建活动列表并计算总次数
                List<LawyerActivityCountVO.ActivityParticipationVO> activityList = new ArrayList<>();
                // Example: activity counts of 2, 0 and 5 give a total of 7.
                int totalCount = 0;
                
                if (activityStats != null && !activityStats.isEmpty()) {
                    for (LawyerActivityCountVO stat : activityStats) {
                        LawyerActivityCountVO.ActivityParticipationVO activityVO = new LawyerActivityCountVO.ActivityParticipationVO();
                        activityVO.setActivityId(stat.getActivityId());
                        // A null count becomes 0 so the int total never unboxes a null.
                        activityVO.setCount(stat.getCount() != null ? stat.getCount().intValue() : 0);
                        activityList.add(activityVO);
                        totalCount += activityVO.getCount();
                    }
                }
                
                // 设置活动列表和总次数
                lawyer.setActivityList(activityList);
                lawyer.setTotalCount(totalCount);
            }
        }
        
        // 按总次数降序排序
        lawyerList.sort((a, b) -> {
            // Sorting happens after the page fetch, so it reorders only this page. Equal totals
            // keep the DAO order because List.sort is stable.
            int countA = a.getTotalCount() != null ? a.getTotalCount() : 0;
            int countB = b.getTotalCount() != null ? b.getTotalCount() : 0;
            return Integer.compare(countB, countA); // 降序
        });
        
        return SmartPageUtil.convert2PageResult(page, lawyerList);
    }

    /**
     * 获取律所公益活动统计数据（分页）
     */
    public PageResult<FirmActivityCountVO> getFirmActivityCount(LawyerStatisticsQueryFormPage queryForm) {
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        setTimeRangeByQuarter(queryForm);
        
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        // 获取律所列表
        List<FirmActivityCountVO> firmList = serviceApplicationsDao.getFirmActivityCount(page, queryForm);
        
        if (firmList != null && !firmList.isEmpty()) {
            // 获取所有活动列表
            List<GoodsEntity> allGoods = goodsService.getAllGoods();
            
            // 为每个律所填充律师列表
            for (FirmActivityCountVO firm : firmList) {
                // One lawyer query per firm and one detail query per lawyer, so the work grows
                // with the number of firms plus lawyers on the page.
                List<LawyerActivityCountVO> firmLawyers = serviceApplicationsDao.getLawyersByFirmId(firm.getFirmId(), queryForm);
                
                if (firmLawyers != null && !firmLawyers.isEmpty()) {
                    // 为每个律师填充活动统计数据
                    for (LawyerActivityCountVO lawyer : firmLawyers) {
                        List<LawyerActivityCountVO> activityStats = serviceApplicationsDao.getLawyerActivityDetail(
                            lawyer.getUserId(), queryForm);
                        
                        
                        // 构建活动列表并计算总次数
                        List<LawyerActivityCountVO.ActivityParticipationVO> activityList = new ArrayList<>();
                        int lawyerTotalCount = 0;
                        
                        if (activityStats != null && !activityStats.isEmpty()) {
                            for (LawyerActivityCountVO stat : activityStats) {
                                LawyerActivityCountVO.ActivityParticipationVO activityVO = new LawyerActivityCountVO.ActivityParticipationVO();
                                activityVO.setActivityId(stat.getActivityId());
                                activityVO.setCount(stat.getCount() != null ? stat.getCount().intValue() : 0);
                                activityList.add(activityVO);
                                lawyerTotalCount += activityVO.getCount();
                            }
                        }
                        
                        // 设置活动列表和总次数
                        lawyer.setActivityList(activityList);
                        lawyer.setTotalCount(lawyerTotalCount);
                    }
                    
                    // 按总次数降序排序
                    firmLawyers.sort((a, b) -> {
                        int countA = a.getTotalCount() != null ? a.getTotalCount() : 0;
                        int countB = b.getTotalCount() != null ? b.getTotalCount() : 0;
                        return Integer.compare(countB, countA); // 降序
                    });
                }
                
                firm.setLawyerList(firmLawyers);
                
                // 先计算律所活动统计（通过累加律师数据）
                Map<Long, Integer> firmActivityCount = new HashMap<>();
                // This loop runs even when firmLawyers is empty, but it throws
                // NullPointerException if the DAO returns null.
                for (LawyerActivityCountVO lawyer : firmLawyers) {
                    if (lawyer.getActivityList() != null) {
                        for (LawyerActivityCountVO.ActivityParticipationVO activity : lawyer.getActivityList()) {
                            // Counts for the same activity are summed over the firm's lawyers.
                            // Example: 3 and 4 give 7.
                            firmActivityCount.merge(activity.getActivityId(), activity.getCount(), Integer::sum);
                        }
                    }
                }
                
                // 确保所有活动都在Map中（即使计数为0）
                for (GoodsEntity goods : allGoods) {
                    // Activities with no participation are added with 0, so every firm lists the
                    // same activity set. firmActivityCount is a HashMap, so activityList order is
                    // not defined.
                    firmActivityCount.putIfAbsent(goods.getGoodsId(), 0);
                }
                
                // 计算该律所的总次数并构建活动列表
                int totalCount = 0;
                List<FirmActivityCountVO.ActivityParticipationVO> activityList = new ArrayList<>();
                for (Map.Entry<Long, Integer> entry : firmActivityCount.entrySet()) {
                    FirmActivityCountVO.ActivityParticipationVO vo = new FirmActivityCountVO.ActivityParticipationVO();
                    vo.setActivityId(entry.getKey());
                    // Each name is found by a linear search over all goods, so this step grows
                    // with the number of activities times goods.
                    vo.setActivityName(getGoodsNameById(allGoods, entry.getKey()));
                    vo.setCount(entry.getValue());
                    activityList.add(vo);
                    totalCount += entry.getValue();
                }
                
                firm.setActivityList(activityList);
                // The map holding every activity id, zero counts included, is stored next to the
                // list.
                firm.setActivityCountMap(firmActivityCount);
                firm.setTotalCount(totalCount);
            }
            
            return SmartPageUtil.convert2PageResult(page, firmList);
        }
        
        // An empty page still goes through convert2PageResult, so the paging totals come from the
        // page object.
        return SmartPageUtil.convert2PageResult(page, new ArrayList<>());
    }


    /**
     * 导出律师公益活动统计Excel
     */
    public void exportLawyerActivityStatistics(LawyerStatisticsQueryForm queryForm, HttpServletResponse response) {
        log.info("开始导出律师活动统计，year={}, quarter={}", 
                 queryForm.getYear(), queryForm.getQuarter());
        
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        // 设置时间范围
        setTimeRangeByQuarter(queryForm);
        
        // 查询数据 - 直接查询律师活动统计数据
        List<LawyerActivityCountVO> lawyerList = serviceApplicationsDao.exportLawyerActivity(queryForm);
        // Unpaged rows, one per lawyer and activity. exportLawyerActivityExcel folds them into one
        // row per lawyer.
        log.info("查询到律师活动统计数据条数: {}", lawyerList != null ? lawyerList.size() : 0);
        
        // 导出Excel
        exportLawyerActivityExcel(lawyerList, response);
        
        log.info("律师活动统计导出完成");
    }


    /**
     * 导出律所公益活动统计Excel
     */
    public void exportFirmActivityStatistics(LawyerStatisticsQueryForm queryForm, HttpServletResponse response) {
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        // 设置时间范围
        setTimeRangeByQuarter(queryForm);
        
        // 查询数据 - 使用专用的导出SQL
        List<FirmActivityCountVO> firmList = serviceApplicationsDao.exportFirmActivity(queryForm);
        
        // 导出Excel
        exportFirmActivityExcel(firmList, response);
    }


    /**
     * 导出律师活动统计Excel
     */
    private void exportLawyerActivityExcel(List<LawyerActivityCountVO> rawList, HttpServletResponse response) {
        log.info("导出律师活动统计，原始数据条数: {}", rawList != null ? rawList.size() : 0);
        
        // 设置响应头
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder encodes spaces as "+", which is replaced by "%20" for the RFC 5987 filename*
        // parameter.
        String fileName = URLEncoder.encode("律师公益活动统计", StandardCharsets.UTF_8).replaceAll("\\+", "%20");
        // .xlsx is appended after encoding, so only the title is percent-encoded.
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
        
        // The whole workbook is built in memory and written only when finish() runs, so a failure
        // while building rows leaves the response body empty. Only IOException from
        // getOutputStream or the writer is caught and rethrown unchecked; other runtime errors
        // propagate as they are.
        try (ExcelWriter excelWriter = EasyExcel.write(response.getOutputStream()).inMemory(true).build()) {
            // 从原始数据构建律师活动数据
            Map<Long, LawyerActivityCountVO> lawyerMap = new LinkedHashMap<>();
            // The goods are read once and serve both as the column source and as the name lookup.
            List<GoodsEntity> allGoods = goodsService.getAllGoods();
            // Collectors.toMap throws IllegalStateException if two goods share an ID, and throws
            // NullPointerException on a null value.
            Map<Long, GoodsEntity> goodsMap = allGoods.stream()
                .collect(Collectors.toMap(GoodsEntity::getGoodsId, g -> g));
            
            // 获取分类映射
            Map<Long, String> categoryMap = getActivityCategoryMap(allGoods);
            
            // 收集所有活动ID
            Set<Long> activityIds = new LinkedHashSet<>();
            
            // 从原始数据构建律师活动数据
            if (rawList != null && !rawList.isEmpty()) {
                // Raw rows are one per lawyer and activity pair. They are folded into one entry
                // per userId, and LinkedHashMap keeps first-seen order so row order follows the
                // query order. Name and firm are taken from the first row seen for each user.
                for (LawyerActivityCountVO record : rawList) {
                    Long userId = record.getUserId();
                    
                    // 获取或创建律师信息
                    LawyerActivityCountVO lawyer = lawyerMap.get(userId);
                    // A null userId is a valid LinkedHashMap key, so all rows without a user fold
                    // into a single entry.
                    if (lawyer == null) {
                        lawyer = new LawyerActivityCountVO();
                        lawyer.setUserId(userId);
                        lawyer.setLawyerName(record.getLawyerName());
                        lawyer.setFirmId(record.getFirmId());
                        lawyer.setFirmName(record.getFirmName());
                        lawyer.setCertificateNumber(record.getCertificateNumber());
                        lawyer.setActivityList(new ArrayList<>());
                        lawyerMap.put(userId, lawyer);
                    }
                    
                    // 添加活动统计
                    if (record.getActivityId() != null && record.getCount() != null) {
                        // Rows without an activity or count have still created the lawyer entry
                        // above, so such a lawyer is exported as a row of zeros.
                        LawyerActivityCountVO.ActivityParticipationVO activity = 
                            new LawyerActivityCountVO.ActivityParticipationVO();
                        activity.setActivityId(record.getActivityId());
                        activity.setActivityName(record.getActivityName());
                        activity.setCount(record.getCount());
                        lawyer.getActivityList().add(activity);
                        activityIds.add(record.getActivityId());
                    }
                }
            }
            
            
                    // 按分类组织活动的列
            Map<String, List<Long>> categoryActivities = new LinkedHashMap<>();
            // Columns come from every goods entry, not only activities that appear in rawList.
            // Every activity therefore gets a column, with 0 where no lawyer took part. Goods
            // whose category is missing from categoryMap fall into "未分类".
            for (GoodsEntity goods : allGoods) {
                String categoryName = categoryMap.getOrDefault(
                    goods.getCategoryId(), "未分类"
                );
                categoryActivities.computeIfAbsent(categoryName, k -> new ArrayList<>())
                    .add(goods.getGoodsId());
            }
            
            // 构建表头（两行）
            List<List<String>> head = new ArrayList<>();
            // Each head entry is one column described top-down over two header rows. The blank
            // second cell gives the row a value; SubtotalMergeHandler merges the header cells.
            head.add(Arrays.asList("序号", " "));
            head.add(Arrays.asList("律师名称", " "));
            
            // 第二行：活动列表（每个活动单独的列）
            // 先记录所有列的信息（包括分类和活动）
            List<ColumnMetaInfo> columnMetaList = new ArrayList<>();
            
            // Categories follow the order of their first goods row, and goods keep their list
            // order within a category.
            for (Map.Entry<String, List<Long>> entry : categoryActivities.entrySet()) {
                String categoryName = entry.getKey();
                List<Long> activities = entry.getValue();
                
                // 如果该分类有多个activity，先添加合计列
                if (activities.size() > 1) {
                    // A subtotal column exists only for categories with two or more activities. A
                    // category with one activity has none.
                    head.add(Arrays.asList("合计", " "));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, true, null));
                }
                
                // 添加该分类下的所有activity列
                for (Long activityId : activities) {
                    GoodsEntity goods = goodsMap.get(activityId);
                    String activityName = goods != null ? goods.getGoodsName() : "未知活动";
                    // The category name sits in the first header row and the activity name in the
                    // second. Columns of one category therefore share the same top text and can be
                    // grouped.
                    head.add(Arrays.asList(categoryName, activityName));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, false, activityId));
                }
            }
            
            // 添加总计列
            head.add(Arrays.asList("服务总次数", " "));
            
            // 构建数据行
            List<List<Object>> data = new ArrayList<>();
            log.info("导出律师活动统计，律师数量: {}", lawyerMap.size());
            
            // Sequence numbers start at 1 and follow the order in which lawyers were first seen.
            int rowIndex = 0;
            for (LawyerActivityCountVO lawyer : lawyerMap.values()) {
                List<Object> row = new ArrayList<>();
                
                // 序号（从1开始）
                rowIndex++;
                row.add(rowIndex);
                
                // 律师名称
                row.add(lawyer.getLawyerName());
                
                // 创建活动ID到次数的映射
                Map<Long, Integer> activityCountMap = lawyer.getActivityList().stream()
                    .collect(Collectors.toMap(
                        LawyerActivityCountVO.ActivityParticipationVO::getActivityId,
                        LawyerActivityCountVO.ActivityParticipationVO::getCount,
                        (v1, v2) -> v1
                    ));
                
                // 统计每个分类的小计
                Map<String, Integer> categorySubtotalMap = new LinkedHashMap<>();
                // Subtotals are summed before the row is written because the subtotal column
                // precedes its activity columns.
                for (ColumnMetaInfo meta : columnMetaList) {
                    // Example: a category with activities counted 3 and 2 gets a subtotal of 5.
                    if (!meta.isSubtotal && meta.activityId != null) {
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        categorySubtotalMap.merge(meta.categoryName, count, Integer::sum);
                    }
                }
                
                // 填充该律师在各个活动中的参与次数（包括合计列）
                int totalCount = 0;
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (meta.isSubtotal) {
                        // 这是合计列
                        row.add(categorySubtotalMap.getOrDefault(meta.categoryName, 0));
                    } else {
                        // 这是活动列
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        row.add(count);
                        // Only activity columns feed the total, so subtotals are never counted
                        // twice. Example: activities 3 and 2 in one category give subtotal 5 and
                        // total 5, not 10.
                        totalCount += count;
                    }
                }
                
                // 服务总次数
                row.add(totalCount);
                data.add(row);
            }
            
            log.info("导出律师活动统计，数据行数: {}", data.size());
            
            // 添加总计行
            List<Object> totalRow = new ArrayList<>();
            // Placeholders fill the two fixed columns, so the totals line up with the data
            // columns.
            totalRow.add("-");
            totalRow.add("合计");
            
            // 遍历所有activity列，统计该活动的总次数
            int grandTotal = 0;
            Map<String, Integer> categoryGrandTotalMap = new LinkedHashMap<>();
            
            // 先计算所有分类的总计
            for (ColumnMetaInfo meta : columnMetaList) {
                // The per-lawyer maps are rebuilt for every activity column, so this pass costs
                // columns times lawyers map builds. The fill loop below does the same again.
                if (!meta.isSubtotal && meta.activityId != null) {
                    // 统计该activity在所有律师中的总次数
                    int activityTotal = 0;
                    for (LawyerActivityCountVO lawyer : lawyerMap.values()) {
                        Map<Long, Integer> activityCountMap = lawyer.getActivityList().stream()
                            .collect(Collectors.toMap(
                                LawyerActivityCountVO.ActivityParticipationVO::getActivityId,
                                LawyerActivityCountVO.ActivityParticipationVO::getCount,
                                (v1, v2) -> v1
                            ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    
                    // 累加到分类总计中
                    categoryGrandTotalMap.merge(meta.categoryName, activityTotal, Integer::sum);
                }
            }
            
            // 填充总计行
            for (ColumnMetaInfo meta : columnMetaList) {
                if (meta.isSubtotal) {
                    totalRow.add(categoryGrandTotalMap.getOrDefault(meta.categoryName, 0));
                } else {
                    // 统计该activity在所有律师中的总次数
                    int activityTotal = 0;
                    for (LawyerActivityCountVO lawyer : lawyerMap.values()) {
                        Map<Long, Integer> activityCountMap = lawyer.getActivityList().stream()
                            .collect(Collectors.toMap(
                                LawyerActivityCountVO.ActivityParticipationVO::getActivityId,
                                LawyerActivityCountVO.ActivityParticipationVO::getCount,
                                (v1, v2) -> v1
                            ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    
                    totalRow.add(activityTotal);
                    grandTotal += activityTotal;
                }
            }
            // grandTotal adds only activity columns, so it equals the sum of the per-row service
            // totals.
            totalRow.add(grandTotal);
            // The totals row is the last data row, after all lawyers.
            data.add(totalRow);
            
            log.info("导出律师活动统计，总行数（含合计）: {}", data.size());
            log.info("导出律师活动统计，表头列数: {}", head.size());
            
            // 构建样式策略
            HorizontalCellStyleStrategy horizontalCellStyleStrategy =
                    new HorizontalCellStyleStrategy(getHeadStyle(), getContentStyle());
            
            // 构建Sheet
            WriteSheet writeSheet = EasyExcel.writerSheet("律师公益活动统计")
                .head(head)
                .automaticMergeHead(false)  // 表头合并只由 SubtotalMergeHandler 完成
                .registerWriteHandler(horizontalCellStyleStrategy)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(12))
                .registerWriteHandler(new SubtotalMergeHandler(columnMetaList, 2))  // 从第2列开始合并
                .registerWriteHandler(new CustomRowHeightHandler((short) 500)) // 所有行高固定为25
                .build();
            
            // 写入数据
            excelWriter.write(data, writeSheet);
            // finish writes the workbook to the response, and try-with-resources then closes the
            // writer.
            excelWriter.finish();
            
            log.info("Excel写入完成，准备输出到响应流");
            
        } catch (IOException e) {
            log.error("导出律师活动统计失败", e);
            // The IOException is logged and replaced by an unchecked exception with a short
            // message.
            throw new RuntimeException("导出失败");
        }
    }

    /**
     * 列元数据信息，用于追踪每列的分类归属
     */
    private static class ColumnMetaInfo {
        String categoryName;      // 列属于哪个分类
        boolean isSubtotal;       // 是否是小计列
        Long activityId;          // 活动列的ID（小计列为null）

        /**
         * Subtotal entries carry a category and a null id. Activity entries carry both a category
         * and an id.
         */
        ColumnMetaInfo(String categoryName, boolean isSubtotal, Long activityId) {
            this.categoryName = categoryName;
            this.isSubtotal = isSubtotal;
            this.activityId = activityId;
        }
    }

    /**
     * 小计列合并处理器（用于单个sheet内的垂直合并）
     * 在sheet创建后立即添加合并和边框
     * 支持自定义前置固定列数量
     */
    private static class SubtotalMergeHandler implements SheetWriteHandler {

        /**
         * Entries are in sheet order starting after the fixed columns. Entry i sits at sheet
         * column fixedColCount + i, and the "服务总次数" column follows the last entry.
         */
        private final List<ColumnMetaInfo> columnMetaList;
        private final int fixedColCount; // 前置固定列数，默认为2

        /**
         * The one-argument form assumes the lawyer sheet's two fixed columns.
         */
        SubtotalMergeHandler(List<ColumnMetaInfo> columnMetaList) {
            this.columnMetaList = columnMetaList;
            this.fixedColCount = 2;
        }

        SubtotalMergeHandler(List<ColumnMetaInfo> columnMetaList, int fixedColCount) {
            this.columnMetaList = columnMetaList;
            this.fixedColCount = fixedColCount;
        }

        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            // Merges are added when the sheet is created, before any header cell is written,
            // because automatic head merging is turned off for these sheets.
            Sheet sheet = writeSheetHolder.getSheet();
            Workbook workbook = writeWorkbookHolder.getWorkbook();

            // 创建边框样式
            CellStyle borderStyle = workbook.createCellStyle();
            borderStyle.setBorderTop(BorderStyle.THIN);
            borderStyle.setBorderBottom(BorderStyle.THIN);
            borderStyle.setBorderLeft(BorderStyle.THIN);
            borderStyle.setBorderRight(BorderStyle.THIN);
            borderStyle.setAlignment(HorizontalAlignment.CENTER);
            borderStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            // 频率唯一的列的合并（包括固定列、小计列等因为只有1个所以是唯一的列）
            int col;

            // 前置固定列（垂直合并表头并加边框）
            for (col = 0; col < fixedColCount; col++) {
                // Fixed columns span both header rows. Example with two fixed columns: A1:A2 and
                // B1:B2.
                CellRangeAddress region = new CellRangeAddress(0, 1, col, col);
                // The unsafe variant skips the overlap check. The regions built here never
                // overlap: fixed, subtotal and total columns are distinct single columns, and the
                // category spans lie only on row 0 over activity columns.
                sheet.addMergedRegionUnsafe(region);
                setRegionBorder(sheet, region, borderStyle);
            }


            // 小计列（垂直合并：第0行到第1行，单独一列）
            for (int i = 0; i < columnMetaList.size(); i++) {
                ColumnMetaInfo meta = columnMetaList.get(i);
                if (meta.isSubtotal) {
                    // Example: with 2 fixed columns, entry 0 sits at index 2, which is column C.
                    int actualCol = fixedColCount + i;  // 列索引要加上固定列数
                    CellRangeAddress region = new CellRangeAddress(0, 1, actualCol, actualCol);
                    sheet.addMergedRegionUnsafe(region);
                    setRegionBorder(sheet, region, borderStyle);
                }
            }


            // 分类一级表头合并
            String currentCategory = null;
            // -1 means no category run has started yet.
            int categoryStartCol = -1;
            int activityCount = 0;

            // Example after 2 fixed columns: entries [subtotal X, X1, X2, Y1] sit in C, D, E and
            // F. X's run is merged as D1:E1 across row 0, while Y1, being alone, gets no merge.
            for (int i = 0; i < columnMetaList.size(); i++) {
                ColumnMetaInfo meta = columnMetaList.get(i);
                int actualCol = fixedColCount + i;  // 列索引要加上固定列数

                // Only activity columns count toward a category span. A subtotal column comes
                // before its category's activities, so it never breaks a run of same-category
                // activity columns.
                if (!meta.isSubtotal) {
                    // 活动列
                    if (currentCategory != null && meta.categoryName.equals(currentCategory)) {
                        // 同一分类，继续计数
                        activityCount++;
                    } else {
                        // 新分类开始或第一个分类
                        if (currentCategory != null && categoryStartCol >= 0 && activityCount > 1) {
                            // 前一个分类有多列，需要合并
                            CellRangeAddress region = new CellRangeAddress(0, 0, categoryStartCol, categoryStartCol + activityCount - 1);
                            sheet.addMergedRegionUnsafe(region);
                            setRegionBorder(sheet, region, borderStyle);
                        }
                        // 重置为新分类
                        currentCategory = meta.categoryName;
                        categoryStartCol = actualCol;
                        activityCount = 1;
                    }
                }
                // 小计列不处理
            }

            // 处理最后一个分类
            if (currentCategory != null && categoryStartCol >= 0 && activityCount > 1) {
                // The last run is closed after the loop, because no following category triggers
                // its merge.
                CellRangeAddress region = new CellRangeAddress(0, 0, categoryStartCol, categoryStartCol + activityCount - 1);
                sheet.addMergedRegionUnsafe(region);
                setRegionBorder(sheet, region, borderStyle);
            }


            // 服务总次数表头（垂直合并：第0行到第1行，单独一列）
            int lastCol = fixedColCount + columnMetaList.size();
            // Example: 2 fixed columns and 4 entries put the total at index 6, column G, merged as
            // G1:G2.
            CellRangeAddress region = new CellRangeAddress(0, 1, lastCol, lastCol);
            sheet.addMergedRegionUnsafe(region);
            setRegionBorder(sheet, region, borderStyle);
        }

        /**
         * 为合并区域的所有单元格设置边框样式
         */
        private void setRegionBorder(Sheet sheet, CellRangeAddress region, CellStyle borderStyle) {
            // Missing rows and cells are created so that every cell of the region gets the border.
            // The same style object is shared by every bordered cell.
            for (int row = region.getFirstRow(); row <= region.getLastRow(); row++) {
                Row sheetRow = sheet.getRow(row);
                if (sheetRow == null) {
                    sheetRow = sheet.createRow(row);
                }
                for (int col = region.getFirstColumn(); col <= region.getLastColumn(); col++) {
                    Cell cell = sheetRow.getCell(col);
                    if (cell == null) {
                        cell = sheetRow.createCell(col);
                    }
                    cell.setCellStyle(borderStyle);
                }
            }
        }
    }

    /**
     * 获取表头样式
     */
    private WriteCellStyle getHeadStyle(){
        // The head and content styles are identical: centered both ways, no wrapping, 11-point
        // font.
        WriteCellStyle headStyle = new WriteCellStyle();
        headStyle.setWrapped(false); // 不换行
        headStyle.setHorizontalAlignment(HorizontalAlignment.CENTER); // 居中对齐
        headStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        WriteFont headFont = new WriteFont();
        headFont.setFontHeightInPoints((short) 11);
        headStyle.setWriteFont(headFont);
        return headStyle;
    }

    private WriteCellStyle getContentStyle(){
        WriteCellStyle contentStyle = new WriteCellStyle();
        contentStyle.setWrapped(false);
        contentStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        contentStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        WriteFont contentFont = new WriteFont();
        contentFont.setFontHeightInPoints((short) 11);
        contentStyle.setWriteFont(contentFont);
        return contentStyle;
    }

    /**
     * 行高度自定义处理器
     * 用于设置sheet的默认行高
     *
     */
    private static class CustomRowHeightHandler implements SheetWriteHandler {

        private final short rowHeight;  // 行高（单位：1/20 点）

        /**
         * 构造函数
         * @param rowHeight 行高，单位 1/20 点
         */
        CustomRowHeightHandler(short rowHeight) {
            this.rowHeight = rowHeight;
        }

        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            // Only the default height is set, so rows given their own height keep it.
            Sheet sheet = writeSheetHolder.getSheet();

            // 设置默认行高为自定义高度
            // 行高单位：point，setDefaultRowHeightInPoints 接受 float 类型
            // rowHeight 单位是 1/20 point，所以转换：rowHeight / 20.0f
            sheet.setDefaultRowHeightInPoints(rowHeight / 20.0f);
        }
    }

    /**
     * 获取活动所属品类映射
     * 逻辑：Goods -> 直接获取 CategoryId -> 从 Category 表查名称
     * Map: 品类ID -> 品类名称
     */
    private Map<Long, String> getActivityCategoryMap(List<GoodsEntity> goodsList) {
        // The result has entries only for categories that some goods row references. Null category
        // ids are dropped, so those goods fall back to the caller's default label.
        Map<Long, String> categoryMap = new HashMap<>();

        // 提取所有涉及到的分类ID
        Set<Long> categoryIds = goodsList.stream()
                .map(GoodsEntity::getCategoryId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // 从 Category 表中查询出对应的名称
        List<CategoryEntity> categories = categoryService.getAllCategory();
        // Duplicate category ids keep the first name, through the merge function.
        Map<Long, String> categoryNameMap = categories.stream()
                .collect(Collectors.toMap(CategoryEntity::getCategoryId, CategoryEntity::getCategoryName, (v1, v2) -> v1));

        // 组装映射关系
        for (Long categoryId : categoryIds) {
            // An id with no matching category row is given the label "未分类", so it still forms a
            // column group.
            categoryMap.put(categoryId, categoryNameMap.getOrDefault(categoryId, "未分类"));
        }

        return categoryMap;
    }


    /**
     * 导出律所公益活动统计
     * 行：律所
     * 列：动态活动明细
     *
     */
    private void exportFirmActivityExcel(List<FirmActivityCountVO> rawList, HttpServletResponse response) {
        // 设置响应头
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder turns spaces into '+', but the RFC 5987 filename* form expects %20, so every
        // '+' is rewritten. Any literal '+' in the name was already encoded as %2B, so this
        // replacement cannot clash with it.
        String fileName = URLEncoder.encode("律所公益活动统计", StandardCharsets.UTF_8).replaceAll("\\+", "%20");
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");

        // The workbook is built in memory and streamed to the response only when the writer closes
        // at the end of this try block. This is why the response headers must be set before it
        // opens, since they cannot change once bytes are sent.
        try (ExcelWriter excelWriter = EasyExcel.write(response.getOutputStream()).inMemory(true).build()) {

            // 数据预处理：按律所分组
            Map<Long, FirmActivityCountVO> firmMap = new LinkedHashMap<>();

            // With no rows, firmMap stays empty. The sheet then gets the full header and a single
            // totals row of zeros.
            if (rawList == null || rawList.isEmpty()) {
                // 即使没有活动数据，也要生成表头
            } else {
                // Rows are grouped per firmId in first-seen order, and each firm's first row
                // supplies its name.
                for (FirmActivityCountVO record : rawList) {
                    Long firmId = record.getFirmId();

                    FirmActivityCountVO firm = firmMap.get(firmId);
                    if (firm == null) {
                        firm = new FirmActivityCountVO();
                        firm.setFirmId(firmId);
                        firm.setFirmName(record.getFirmName());
                        firm.setActivityList(new ArrayList<>());
                        firmMap.put(firmId, firm);
                    }

                    // 添加活动数据（跳过LEFT JOIN可能产生的空数据）
                    if (record.getActivityId() != null && record.getCount() != null) {
                        FirmActivityCountVO.ActivityParticipationVO activity = new FirmActivityCountVO.ActivityParticipationVO();
                        activity.setActivityId(record.getActivityId());
                        activity.setActivityName(record.getActivityName());
                        activity.setCount(record.getCount());
                        firm.getActivityList().add(activity);
                    }
                }
            }

            // 获取所有活动列表（直接从 goods 表查询，包含所有活动）
            List<GoodsEntity> allGoods = goodsService.getAllGoods();
            // The goods are read after the grouping. A duplicate goods id makes toMap throw
            // IllegalStateException before anything is written.
            Map<Long, GoodsEntity> goodsMap = allGoods.stream()
                    .collect(Collectors.toMap(GoodsEntity::getGoodsId, g -> g));

            // 直接获取活动所属品类信息（而不是基于 rawList）
            Map<Long, String> categoryMap = getActivityCategoryMap(allGoods);

            // 构建分类活动映射：categoryName -> List<activityId>
            Map<String, List<Long>> categoryActivities = new LinkedHashMap<>();
            for (GoodsEntity goods : allGoods) {
                // A goods row with a null categoryId has no key in categoryMap, so it also lands
                // under "未分类". The LinkedHashMap keeps the categories in the order they first
                // appear in allGoods, and this order fixes the column order.
                String categoryName = categoryMap.getOrDefault(goods.getCategoryId(), "未分类");
                categoryActivities.computeIfAbsent(categoryName, k -> new ArrayList<>()).add(goods.getGoodsId());
            }

            // -----------------------------------------------------------------
            // 1. 两行表头
            // 第一行：顶部基础列 + 分类名称
            // 第二行：活动名称
            // -----------------------------------------------------------------
            List<List<String>> head = new ArrayList<>();
            // The " " second-level cells are placeholders. The handler merges rows 0-1 for these
            // columns, so only the top label shows.
            head.add(Arrays.asList("序号", " "));
            // This sheet has three fixed columns, which is why the merge handler below is given 3.
            head.add(Arrays.asList("律所名称", " "));
            head.add(Arrays.asList("律师名称", " "));

            // 记录列元数据（用于后续合并和数据对齐）
            List<ColumnMetaInfo> columnMetaList = new ArrayList<>();

            // 动态创建两级表头结构
            for (Map.Entry<String, List<Long>> entry : categoryActivities.entrySet()) {
                String categoryName = entry.getKey();
                List<Long> activities = entry.getValue();

                // 如果该分类有多个活动，先添加"合计"列
                if (activities.size() > 1) {
                    head.add(Arrays.asList("合计", " "));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, true, null));
                }

                // 添加该分类下的所有活动列
                for (Long activityId : activities) {
                    GoodsEntity goods = goodsMap.get(activityId);
                    String activityName = goods != null ? goods.getGoodsName() : "未知活动";
                    head.add(Arrays.asList(categoryName, activityName));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, false, activityId));
                }
            }

            // 添加最后的"服务总次数"列
            head.add(Arrays.asList("服务总次数", " "));

            // -----------------------------------------------------------------
            // 2. 数据填充
            // -----------------------------------------------------------------
            List<List<Object>> data = new ArrayList<>();
            int rowIndex = 0;

            // 遍历律所列表
            for (FirmActivityCountVO firm : firmMap.values()) {
                List<Object> row = new ArrayList<>();

                // The sequence number starts at 1 and follows the order of first appearance of
                // each firmId in rawList.
                rowIndex++;
                // --- 填充固定基础数据 ---
                row.add(rowIndex);
                row.add(firm.getFirmName());
                // 律师名称列填占位符
                row.add("-");

                // --- 填充动态活动数据 ---
                // 将该律所的活动列表转为 Map (activityId -> count) 以便快速查找
                Map<Long, Integer> activityCountMap = firm.getActivityList().stream()
                        .collect(Collectors.toMap(FirmActivityCountVO.ActivityParticipationVO::getActivityId, FirmActivityCountVO.ActivityParticipationVO::getCount, (v1, v2) -> v1));

                // 第一遍：计算每个分类下的小计
                Map<String, Integer> categorySubtotalMap = new LinkedHashMap<>();
                // Example: a firm with counts of 1 and 4 in one category gets a subtotal of 5 in
                // that category's 合计 column.
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (!meta.isSubtotal && meta.activityId != null) {
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        categorySubtotalMap.merge(meta.categoryName, count, Integer::sum);
                    }
                }

                // 第二遍：填充数据（包括小计列），同时累加服务总次数
                int totalCount = 0;
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (meta.isSubtotal) {
                        // 小计列：使用计算好的分类总数
                        row.add(categorySubtotalMap.getOrDefault(meta.categoryName, 0));
                    } else {
                        // 活动列：查询并填入
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        row.add(count);
                        // Subtotal columns are not added here, so the total counts each activity
                        // once.
                        totalCount += count;
                    }
                }

                // 填充"服务总次数"列
                row.add(totalCount);

                data.add(row);
            }

            // -----------------------------------------------------------------
            // 3. 添加合计行
            // -----------------------------------------------------------------
            List<Object> totalRow = new ArrayList<>();
            // The first three cells line up with the three fixed columns, so the dynamic cells
            // that follow start at column index 3.
            totalRow.add("-");
            // 合计 sits under the firm-name column.
            totalRow.add("合计");
            totalRow.add("-");

            int grandTotal = 0;
            // 先计算每个分类下的小计
            Map<String, Integer> categoryGrandTotalMap = new LinkedHashMap<>();
            for (ColumnMetaInfo meta : columnMetaList) {
                if (!meta.isSubtotal && meta.activityId != null) {
                    int activityTotal = 0;
                    for (FirmActivityCountVO firm : firmMap.values()) {
                        // The firm's activity map is rebuilt here for every activity column, once
                        // per firm. Its result is the same as the per-row totals, so each cell
                        // equals the sum of the matching column above it.
                        Map<Long, Integer> activityCountMap = firm.getActivityList().stream()
                                .collect(Collectors.toMap(
                                        FirmActivityCountVO.ActivityParticipationVO::getActivityId,
                                        FirmActivityCountVO.ActivityParticipationVO::getCount,
                                        (v1, v2) -> v1
                                ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    categoryGrandTotalMap.merge(meta.categoryName, activityTotal, Integer::sum);
                }
            }

            // 从第4列开始添加数据
            for (ColumnMetaInfo meta : columnMetaList) {
                if (meta.isSubtotal) {
                    // 小计列：使用计算好的分类总数
                    totalRow.add(categoryGrandTotalMap.getOrDefault(meta.categoryName, 0));
                } else {
                    // 活动列：计算该活动所有律所的总次数
                    int activityTotal = 0;
                    for (FirmActivityCountVO firm : firmMap.values()) {
                        Map<Long, Integer> activityCountMap = firm.getActivityList().stream()
                                .collect(Collectors.toMap(
                                        FirmActivityCountVO.ActivityParticipationVO::getActivityId,
                                        FirmActivityCountVO.ActivityParticipationVO::getCount,
                                        (v1, v2) -> v1
                                ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    totalRow.add(activityTotal);
                    // Like the row totals, grandTotal adds only the activity columns, so it equals
                    // the sum of the rows' "服务总次数" cells.
                    grandTotal += activityTotal;
                }
            }

            // 添加"服务总次数"的合计
            totalRow.add(grandTotal);
            data.add(totalRow);

            // -----------------------------------------------------------------
            // 4. 生成 Sheet 并写入
            // -----------------------------------------------------------------

            HorizontalCellStyleStrategy horizontalCellStyleStrategy =
                    new HorizontalCellStyleStrategy(getHeadStyle(), getContentStyle());

            WriteSheet writeSheet = EasyExcel.writerSheet("律所公益活动统计")
                    .head(head)
                    .automaticMergeHead(false)  // 表头合并只由 SubtotalMergeHandler 完成
                    .registerWriteHandler(horizontalCellStyleStrategy)
                    .registerWriteHandler(new SimpleColumnWidthStyleStrategy(12))
                    .registerWriteHandler(new SubtotalMergeHandler(columnMetaList, 3))  // 在sheet创建时添加表头合并（包括边框），3个固定列
                    .registerWriteHandler(new CustomRowHeightHandler((short) 500))  // 自定义行高（500/20=25点）
                    .build();

            // The head and all rows are written in one call. Nothing reaches the response until
            // the writer closes.
            excelWriter.write(data, writeSheet);

        } catch (IOException e) {
            log.error("导出律所活动统计失败", e);
            // Only IOException is wrapped here. The response may already be partly written when
            // this is thrown.
            throw new RuntimeException("导出失败");
        }
    }


    /**
     * 根据活动ID获取活动名称
     */
    private String getGoodsNameById(List<GoodsEntity> goodsList, Long goodsId) {
        // A null list or null id yields the same "未知活动" label as an id that is not found.
        if (goodsList == null || goodsId == null) {
            return "未知活动";
        }
        // The first goods row with the id wins, and null entries in the list are skipped.
        return goodsList.stream()
                .filter(g -> g != null && goodsId.equals(g.getGoodsId()))
                .map(GoodsEntity::getGoodsName)
                .findFirst()
                .orElse("未知活动");
    }

    /**
     * 导出公益活动明细
     */
    public void exportActivityDetail(ServiceApplicationsQueryForm queryForm, HttpServletResponse response) {
        // 根据当前用户角色添加数据权限过滤
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // Roles are read by employeeId, while the lawyer filter below uses userId.
        List<RoleVO> roleList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());

        // 律师角色：只能查看自己的数据
        if (AdminRequestUtil.isLawyerRole(roleList)) {
            // The lawyer role is tested first, so a user holding both lawyer and firm roles is
            // limited to their own data.
            queryForm.setUserId(requestUser.getUserId());
        }
        // 律所角色：只能查看本律所的数据
        else if (AdminRequestUtil.isFirmRole(roleList)) {
            // For firm users, the firm is taken from the employee's departmentId. Any firmId
            // already in the form is replaced.
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
        // 其他用户：可以查看所有数据

        if (queryForm.getServiceStart() != null) {
            queryForm.setServiceStart(queryForm.getServiceStart());
        }
        if (queryForm.getServiceEnd() != null) {
            queryForm.setServiceEnd(queryForm.getServiceEnd());
        }
        if (queryForm.getActivityNameId() != null) {
            queryForm.setActivityNameId(queryForm.getActivityNameId());
        }
        if (queryForm.getFirmAuditStatus() != null) {
            queryForm.setFirmAuditStatus(queryForm.getFirmAuditStatus());
        }
        if (queryForm.getUserId() != null) {
            queryForm.setUserId(queryForm.getUserId());
        }
        if (queryForm.getFirmId() != null) {
            queryForm.setFirmId(queryForm.getFirmId());
        }
        // The filtered form goes straight to the export query, and the rows are then flattened
        // into ActivityDetailExportForm.
        List<ServiceApplicationsVO> dataList = serviceApplicationsDao.exportActivityDetail(queryForm);

        // 转换为导出表单格式
        List<ActivityDetailExportForm> exportList = convertToExportForm(dataList);
        // 导出Excel
        exportExcel(response, "活动明细.xlsx", "活动明细", ActivityDetailExportForm.class, exportList);
    }

    /**
     * 将ServiceApplicationsVO列表转换为ActivityDetailExportForm列表
     */
    private List<ActivityDetailExportForm> convertToExportForm(List<ServiceApplicationsVO> dataList) {
        List<ActivityDetailExportForm> exportList = new ArrayList<>();
        // A null or empty result gives an empty list, so an export with only the header is still
        // produced.
        if (dataList == null || dataList.isEmpty()) {
            return exportList;
        }

        for (ServiceApplicationsVO vo : dataList) {
            // Only these eleven fields reach the export, so the audit fields and ids are left out.
            ActivityDetailExportForm form = new ActivityDetailExportForm();
            form.setRecordNo(vo.getRecordNo());
            form.setUserName(vo.getUserName());
            form.setDepartmentName(vo.getDepartmentName());
            form.setActivityName(vo.getActivityName());
            form.setServiceStart(vo.getServiceStart());
            form.setServiceEnd(vo.getServiceEnd());
            form.setServiceDuration(vo.getServiceDuration());
            form.setBeneficiaryCount(vo.getBeneficiaryCount());
            form.setOrganizerName(vo.getOrganizerName());
            form.setOrganizerContact(vo.getOrganizerContact());
            form.setOrganizerPhone(vo.getOrganizerPhone());
            exportList.add(form);
        }
        return exportList;
    }

    /**
     * 获取审核状态文本
     */
    private String getAuditStatusText(Integer status) {
        // Any code outside 0-3, or null, is shown as "未知".
        if (status == null) return "未知";
        // Example: 2 gives 已通过, and 4 gives 未知.
        switch (status) {
            case 0: return "待审核";
            case 1: return "审核中";
            case 2: return "已通过";
            case 3: return "已拒绝";
            default: return "未知";
        }
    }

    /**
     * 检查律所是否有费用配置权限
     *
     * @param firmId 律所ID
     * @return true表示有权限，false表示无权限
     */
    private boolean isFirmHasCostPermission(Long firmId) {
        // 防止空指针异常
        if (firmId == null) {
            // A null firm is never permitted, so view-only users are refused on applications that
            // have no firm.
            return false;
        }

        // A firm counts as permitted when at least one matching row exists.
        return serviceApplicationsDao.countFirmWithCostPermission(firmId) > 0;
    }
}
