package net.drasalix.sa.admin.module.service.service;

import com.alibaba.excel.EasyExcel;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import net.drasalix.sa.admin.common.enums.ReviewEnum;
import net.drasalix.sa.admin.module.business.category.domain.entity.CategoryEntity;
import net.drasalix.sa.admin.module.business.category.service.CategoryService;
import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;
import net.drasalix.sa.admin.module.business.goods.service.GoodsService;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.entity.ServiceApplicationsEntity;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsAddForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsUpdateForm;
import net.drasalix.sa.admin.module.service.domain.vo.ActivityCategoryConverter;
import net.drasalix.sa.admin.module.service.domain.vo.ActivityNameConverter;
import net.drasalix.sa.admin.module.service.domain.vo.EmployeeNameConverter;
import net.drasalix.sa.admin.module.service.domain.vo.OrganizationNameConverter;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsTemplateVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsVO;
import net.drasalix.sa.admin.module.system.department.domain.entity.DepartmentEntity;
import net.drasalix.sa.admin.module.system.department.service.DepartmentService;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.employee.service.EmployeeService;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.RequestUser;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.common.util.SmartResponseUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ServiceApplicationsService {

    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private EmployeeService employeeService;

    @Resource
    private DepartmentService departmentService;

    @Resource
    private CategoryService categoryService;

    @Resource
    private GoodsService goodsService;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    /**
     * 删除（逻辑删除）
     */
    public ResponseDTO<String> delete(Long applicationId) {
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
            List<GoodsEntity> goodsList = goodsService.getAllGoods();
            RequestUser requestUser = AdminRequestUtil.getRequestUser();
            List<EmployeeEntity> employeesInDepartment = new ArrayList<>();
            List<DepartmentEntity> departmentList = new ArrayList<>();

            if (requestUser != null) {
                EmployeeEntity currentUser = employeeService.queryById(requestUser.getUserId());
                if (currentUser != null) {
                    // 获取当前用户所在部门的员工和部门信息
                    employeesInDepartment = employeeService.getByDepartmentId(currentUser.getDepartmentId());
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
            EmployeeNameConverter.updateEmployeeNameCache(employeesInDepartment);
            OrganizationNameConverter.updateOrganizationNameCache(departmentList);

            // 读取 Excel 数据（EasyExcel 默认读取首行为标题）
            List<ServiceApplicationsTemplateVO> dataList;
            try {
                dataList = EasyExcel.read(file.getInputStream())
                        .head(ServiceApplicationsTemplateVO.class)
                        .sheet()
                        .doReadSync();
            } catch (IOException e) {
                throw new BusinessException("数据格式存在问题，无法读取");
            }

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
                for (ServiceApplicationsEntity serviceApplicationsEntity : entityList) {
                    serviceApplicationsDao.insert(serviceApplicationsEntity);
                }
            }

            return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }

    /**
     * 按类属性复制，并将ID字段转换为 Long
     * @param form 表单
     * @return 实体类
     */
    private ServiceApplicationsEntity convertImportFormToEntity(ServiceApplicationsTemplateVO form) {
        if (form == null) {
            return null;
        }

        ServiceApplicationsEntity entity = SmartBeanUtil.copy(form, ServiceApplicationsEntity.class);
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
            List<ServiceApplicationsTemplateVO> templateList = new ArrayList<>();

            // 创建模板数据
            ServiceApplicationsTemplateVO exampleVO = new ServiceApplicationsTemplateVO();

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
                EmployeeEntity employeeEntity = employeeService.queryById(requestUser.getUserId());
                templateVO.setUserId(employeeEntity.getActualName());
                templateVO.setFirmId(departmentService.queryByFirmId(employeeEntity.getDepartmentId()).getDepartmentName());
                templateList.add(templateVO);
            }

            // 设置响应头
            SmartResponseUtil.setDownloadFileHeader(response, "服务申报模板.xlsx");

            // 从数据库动态获取数据
            List<CategoryEntity> categoryList = categoryService.getAllCategory();
            List<GoodsEntity> goodsList = goodsService.getAllGoods();

            // 构建下拉框数据
            List<String> categoryNames = categoryList.stream().map(CategoryEntity::getCategoryName).collect(Collectors.toList());
            List<String> goodsNames = goodsList.stream().map(GoodsEntity::getGoodsName).collect(Collectors.toList());
            List<String> organizationNames = new ArrayList<>();
            List<String> employeeNames = new ArrayList<>();

            if (requestUser != null) {
                EmployeeEntity currentUser = employeeService.queryById(requestUser.getUserId());
                if (currentUser != null) {
                    // 获取并添加当前用户的部门名称
                    String currentUserOrganization = departmentService.queryByFirmId(currentUser.getDepartmentId()).getDepartmentName();
                    organizationNames.add(currentUserOrganization);

                    // 获取同一部门的所有员工
                    List<EmployeeEntity> employeesInDepartment = employeeService.getByDepartmentId(currentUser.getDepartmentId());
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
                if (!serviceApplicationsEntity.isEmpty()) {
                    throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + serviceApplicationsEntity.get(0).getUserName() + UserErrorCode.HAS_EXIST1.getMsg());
                }
            }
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
                    if (!isCurrentUserRecord || !(existingRecords.size() <= 1)) {
                        throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + existingRecords.get(0).getUserName() + UserErrorCode.HAS_EXIST1.getMsg());
                    }
                }
            }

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
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        
        // 验证用户是否有角色
        List<RoleVO> roles = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        if (roles.isEmpty()) {
            log.warn("审核失败：用户无角色, employeeId={}", requestUser.getEmployeeId());
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        log.info("审核请求：applicationId={}, 用户角色={}, firmAuditStatus={}, associationAuditStatus={}, auditResult={}",
                updateForm.getApplicationId(), roles.get(0).getRoleCode(), 
                updateForm.getFirmAuditStatus(), updateForm.getAssociationAuditStatus(), updateForm.getAuditResult());

        ServiceApplicationsEntity serviceApplicationsEntity = serviceApplicationsDao.selectById(updateForm.getApplicationId());
        if (serviceApplicationsEntity == null) {
            return ResponseDTO.error(UserErrorCode.DATA_NOT_EXIST);
        }

        // 标记了 costReportViewOnly 的用户，需按申报记录所属 firmId 校验费用权限
        if (Boolean.TRUE.equals(requestUser.getCostReportViewOnly())
                && !isFirmHasCostPermission(serviceApplicationsEntity.getFirmId())) {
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

            if (auditResult == null) {
                return ResponseDTO.userErrorParam("审核结果不能为空");
            }

            serviceApplicationsEntity.setAssociationAuditStatus(auditResult);
            serviceApplicationsEntity.setAssociationAuditUser(requestUser.getEmployeeId());
            serviceApplicationsEntity.setAssociationAuditTime(LocalDateTime.now());
            serviceApplicationsEntity.setAssociationAuditOpinion(updateForm.getAssociationAuditOpinion());

            serviceApplicationsDao.updateById(serviceApplicationsEntity);

            // 如果协会审批通过，更新实际费用
            if (ReviewEnum.PASS.getValue().equals(auditResult)) {
                updateActualCostInFirmReports(serviceApplicationsEntity);
            }

            sendAuditNotification(serviceApplicationsEntity, auditResult, updateForm.getAssociationAuditOpinion(), true);

        } else if (AdminRequestUtil.isFirmRole(roles)) {
            // ===== 律所审核逻辑 =====
            Integer auditResult = updateForm.getFirmAuditStatus();

            // 兼容性处理：如果律所审核状态为空，但传入了审核结果，使用该值
            if (auditResult == null && updateForm.getAuditResult() != null) {
                auditResult = updateForm.getAuditResult();
            }

            if (auditResult == null) {
                log.warn("律所审核失败：firmAuditStatus和auditResult都为空");
                return ResponseDTO.userErrorParam("审核结果不能为空");
            }

            serviceApplicationsEntity.setFirmAuditStatus(auditResult);
            serviceApplicationsEntity.setFirmAuditUser(requestUser.getEmployeeId());
            serviceApplicationsEntity.setFirmAuditTime(LocalDateTime.now());
            serviceApplicationsEntity.setFirmAuditOpinion(updateForm.getFirmAuditOpinion());

            serviceApplicationsDao.updateById(serviceApplicationsEntity);
            sendAuditNotification(serviceApplicationsEntity, auditResult, updateForm.getFirmAuditOpinion(), false);

        } else {
            log.warn("审核失败：用户角色不是律协或律所, 角色={}", roles.get(0).getRoleCode());
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        return ResponseDTO.ok();
    }
}
