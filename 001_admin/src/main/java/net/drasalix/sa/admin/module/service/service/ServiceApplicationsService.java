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

@Service
public class ServiceApplicationsService {

    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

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

    @Resource
    private DictService dictService;

    @Resource
    private FirmReportsDao firmReportsDao;

    @Resource
    private MessageService messageService;

    /**
     * 为 submit() 方法校验记录编号唯一性
     * 仅对"定时"服务类型且记录编号非空时校验
     */
    private void validateRecordNoUniquenessForSubmit(ServiceApplicationsAddForm addForm) {
        if (!"TIME".equals(addForm.getServiceType())) {
            // 限定服务类型，只有"定时"服务才进行记录编号唯一性校验
            return;
        }
        String recordNo = addForm.getRecordNo();
        if (recordNo == null || recordNo.trim().isEmpty()) {
            return;
        }
        // 获取当前提交用户的信息
        Long currentUserId = AdminRequestUtil.getRequestUser().getEmployeeId();

        // 场景 1: 这是一条新记录 (applicationId 为 null)
        if (addForm.getApplicationId() == null) {
            // 新记录，只要该编号已存在（无论是谁的），就禁止提交。
            List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(recordNo);
            if (!existingRecords.isEmpty()) {
                throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg()
                        + existingRecords.get(0).getUserName()
                        + UserErrorCode.HAS_EXIST1.getMsg());
            }
        }
        // 场景 2: 这是一条已存在的记录 (applicationId 不为 null)，正在修改并提交
        else {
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
        ServiceApplicationsVO serviceApplicationsVO = new ServiceApplicationsVO();
        ServiceApplicationsEntity item = serviceApplicationsDao.selectById(applicationId);
        SmartBeanUtil.copyProperties(item, serviceApplicationsVO);
        // 目前是把部门id也作为所属律所存入。所有可以直接用其查找相关信息
        if(item.getFirmId() != null) {
            serviceApplicationsVO.setDepartmentName(departmentService.queryByFirmId(item.getFirmId()).getDepartmentName());
        }
        if(item.getUserId() != null) {
            serviceApplicationsVO.setUserName(employeeService.queryById(item.getUserId()).getActualName());
        }
        if(item.getFirmAuditUser() != null) {
            serviceApplicationsVO.setFirmAuditUserName(employeeService.queryById(item.getFirmAuditUser()).getActualName());
        }
        if(item.getActivityCategoryId() != null) {
            serviceApplicationsVO.setActivityCategory(categoryService.queryById(item.getActivityCategoryId()).getCategoryName());
        }
        if(item.getActivityNameId() != null) {
            serviceApplicationsVO.setActivityName(goodsService.queryById(item.getActivityNameId()).getGoodsName());
        }
        if(item.getPositionId() != null) {
            serviceApplicationsVO.setPositionName(positionService.queryById(item.getPositionId()).getPositionName());
        }
        return serviceApplicationsVO;
    }

    /**
     * 分页查询服务报备
     */
    public PageResult<ServiceApplicationsVO> queryPage(ServiceApplicationsQueryForm queryForm) {
        List<Long> longs = new ArrayList<>();

        // 构建分页查询参数
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);

        // 获得当前登录人信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleIdList = roleEmployeeService.getRoleIdList(requestUser.getUserId());

        // 1. 数据权限判断
        String roleCode = AdminRequestUtil.getRoleCode(roleIdList);
        boolean isAssociationRole = AdminRequestUtil.isAssociationRole(roleIdList);
        boolean isFirmRole = AdminRequestUtil.isFirmRole(roleIdList);

        if (!UserTypeEnum.Admin.getDesc().equals(roleCode)) {
            if (isAssociationRole) {
                queryForm.setIncludeAssociationReviewed(true);
                RequestEmployee requestEmployee = requestUser;
                if (Boolean.TRUE.equals(requestEmployee.getCostReportViewOnly())) {
                    queryForm.setCostReportViewOnly(true);
                }
            } else if (isFirmRole) {
                // 2. 律所角色的数据权限逻辑
                Integer oneByRoleId = dataScopeViewService.getOneByRoleId(roleIdList.get(0).getRoleId());
                List<Long> departmentEmployees = new ArrayList<>();

                if (DataScopeViewTypeEnum.ME.getValue().equals(oneByRoleId)) {
                    departmentEmployees = dataScopeViewService.getCanViewEmployeeId(DataScopeViewTypeEnum.ME, requestUser.getUserId());
                } else if (DataScopeViewTypeEnum.DEPARTMENT.getValue().equals(oneByRoleId)) {
                    departmentEmployees = dataScopeViewService.getCanViewEmployeeId(DataScopeViewTypeEnum.DEPARTMENT, requestUser.getUserId());
                }

                if (departmentEmployees == null) {
                    departmentEmployees = new ArrayList<>();
                }

                if (!departmentEmployees.contains(requestUser.getUserId())) {
                    departmentEmployees.add(requestUser.getUserId());
                }

                queryForm.setEmployeeIdList(departmentEmployees);
                queryForm.setIncludeFirmReviewed(true);

            } else {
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
                queryForm.setNoStatusFilter(true);
            }
            queryForm.setCurrentUserId(requestUser.getUserId());
        }

        // 3. 执行查询
        List<ServiceApplicationsVO> list = serviceApplicationsDao.queryPage(page, queryForm);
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
        return SmartPageUtil.convert2PageResult(page, list);
    }

    /**
     * 分页查询服务报备账本填报信息
     */
    public PageResult<ServiceApplicationsVO> queryPageReport(@Valid ServiceApplicationsQueryForm queryForm) {
        // 构建分页查询参数  构造 mybatisplus 的 Page 查询对象
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        queryForm.setUserId(requestUser.getUserId());
        // 查询分页数据
        List<ServiceApplicationsVO> list = serviceApplicationsDao.queryPage(page, queryForm);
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

                List<ServiceApplicationsVO> existingRecords = serviceApplicationsDao.selectByRecordNo(addForm.getRecordNo());
                if (!existingRecords.isEmpty()) {
                    boolean isCurrentUserRecord = existingRecords.stream()
                            .anyMatch(record -> record.getUserId().equals(userId));

                    if (!isCurrentUserRecord || existingRecords.size() > 1) {
                        throw new BusinessException(UserErrorCode.HAS_EXIST.getMsg() + existingRecords.get(0).getUserName()+UserErrorCode.HAS_EXIST1.getMsg());
                    }

                }
            }
            serviceApplicationsDao.updateById(serviceApplicationsEntity);
        }
        return ResponseDTO.ok();
    }

    /**
     * 修改服务报备信息
     */
    public ResponseDTO<String> update(ServiceApplicationsUpdateForm updateForm) {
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
        try {
            // 几种场景：
            // 1. 律所通过：通知律师"你提交的{服务申报标识}律所通过"
            // 2. 律所不通过：通知律师"你提交的{服务申报标识}律所不通过"
            // 3. 律协通过：通知律师"你提交的{服务申报标识}律协通过"
            // 4. 律协不通过：通知同律所主任和管理人员"律师{律师名}提交的{服务申报标识}律协不通过"

            boolean isPass = ReviewEnum.PASS.getValue().equals(auditStatus);
            String statusText = isPass ? "通过" : "拒绝";
            String reviewerType = isAssociationReview ? "律协" : "律所";

            // 获取律师名称
            String lawyerName = "律师";
            if (entity.getUserId() != null) {
                EmployeeEntity employee = employeeDao.selectById(entity.getUserId());
                if (employee != null) {
                    lawyerName = employee.getActualName();
                }
            }

            // 生成服务申报标识 - 根据服务开始时间、结束时间
            String serviceBrief = "";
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
            sendForm.setMessageType(MessageTypeEnum.AUDIT.getValue());
            sendForm.setReceiverUserType(UserTypeEnum.ADMIN_EMPLOYEE.getValue());
            sendForm.setTitle(title);
            sendForm.setDataId(entity.getApplicationId());

            // 构建消息内容，包含审核意见
            String firmOpinion = entity.getFirmAuditOpinion();
            String associationOpinion = entity.getAssociationAuditOpinion();
            StringBuilder opinions = new StringBuilder();

            if (firmOpinion != null && !firmOpinion.trim().isEmpty()) {
                opinions.append("\n律所审核意见：").append(firmOpinion);
            }
            if (associationOpinion != null && !associationOpinion.trim().isEmpty()) {
                opinions.append("\n律协审核意见：").append(associationOpinion);
            }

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
        sendNotificationsToFirmAdmins(firmId, baseSendForm, null);
    }

    /**
     * 向律所的所有律所主任和管理人员发送通知，可选择自定义内容
     */
    private void sendNotificationsToFirmAdmins(Long firmId, MessageSendForm baseSendForm, String customContent) {
        if (firmId == null) {
            return;
        }
        // 查询该部门下的员工
        List<EmployeeEntity> employees = employeeDao.selectByDepartmentId(firmId, false);

        for (EmployeeEntity emp : employees) {
            Long empId = emp.getEmployeeId();

            // 为每个员工获取其角色
            List<RoleVO> empRoles = roleEmployeeService.getRoleIdList(empId);

            // 判断是否为律所主任或管理人员
            boolean isCto = AdminRequestUtil.isFirmDirectorRole(empRoles);
            boolean isStaff = AdminRequestUtil.isFirmStaffRole(empRoles);

            if (isCto || isStaff) {
                MessageSendForm sendForm = new MessageSendForm();
                SmartBeanUtil.copyProperties(baseSendForm, sendForm);
                sendForm.setReceiverUserId(empId);
                // 如果提供了自定义内容，使用自定义内容
                if (customContent != null) {
                    sendForm.setContent(customContent);
                }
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
            ServiceApplicationsEntity serviceApplications = new ServiceApplicationsEntity();
            SmartBeanUtil.copyProperties(addForm, serviceApplications);
            serviceApplications.setFirmAuditStatus(ReviewEnum.APPROVAL.getValue());
            serviceApplications.setReportTime(LocalDateTime.now());
            serviceApplicationsDao.insert(serviceApplications);
        } else {
            ServiceApplicationsEntity serviceApplications = serviceApplicationsDao.selectById(addForm.getApplicationId());
            SmartBeanUtil.copyProperties(addForm, serviceApplications);
            serviceApplications.setFirmAuditStatus(ReviewEnum.APPROVAL.getValue());
            serviceApplicationsDao.updateById(serviceApplications);
        }
        return ResponseDTO.ok();
    }

    /**
     * 批量删除服务报备
     */
    public ResponseDTO<String> batchDelete(List<Long> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        serviceApplicationsDao.batchUpdateDeleted(idList, true);
        return ResponseDTO.ok();
    }

}
