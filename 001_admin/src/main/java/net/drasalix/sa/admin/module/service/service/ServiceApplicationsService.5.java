package net.drasalix.sa.admin.module.service.service;
import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.common.enums.DateTimeEnum;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.entity.ServiceApplicationsEntity;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormPage;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsUpdateForm;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerStatisticsVO;
import net.drasalix.sa.admin.module.system.employee.dao.EmployeeDao;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.admin.util.TimeVo;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import net.drasalix.sa.base.module.support.dict.service.DictService;
import net.drasalix.sa.base.module.support.message.constant.MessageTypeEnum;
import net.drasalix.sa.base.module.support.message.domain.MessageSendForm;
import net.drasalix.sa.base.module.support.message.service.MessageService;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ServiceApplicationsService {

    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private EmployeeDao employeeDao;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    @Resource
    private DictService dictService;

    @Resource
    private MessageService messageService;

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

            String title = "服务申报被" + reviewerType + statusText;

            MessageSendForm sendForm = new MessageSendForm();
            sendForm.setMessageType(MessageTypeEnum.AUDIT.getValue());
            sendForm.setReceiverUserType(UserTypeEnum.ADMIN_EMPLOYEE.getValue());
            sendForm.setTitle(title);
            sendForm.setDataId(entity.getApplicationId());

            // 从实体中读取已有的审核意见
            String firmOpinion = entity.getFirmAuditOpinion();
            String associationOpinion = entity.getAssociationAuditOpinion();
            StringBuilder opinions = new StringBuilder();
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
        private final List<String> categoryNames;
        private final List<String> goodsNames;
        private final List<String> organizationNames;
        private final List<String> employeeNames;

        public DropdownSheetWriteHandler(List<String> categoryNames, List<String> goodsNames, List<String> organizationNames, List<String> employeeNames) {
            this.categoryNames = categoryNames;
            this.goodsNames = goodsNames;
            this.organizationNames = organizationNames;
            this.employeeNames = employeeNames;
        }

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
                        hiddenSheet = workbook.createSheet("HiddenOptions");
                        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
                    }

                    Row categoryRow = hiddenSheet.createRow(0);
                    // At most 50 options are written, in columns A to AX. Any entries after the
                    // 50th are silently dropped from the dropdown.
                    for (int i = 0; i < Math.min(categoryNames.size(), 50); i++) {
                        Cell cell = categoryRow.createCell(i);
                        cell.setCellValue(categoryNames.get(i));
                    }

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
                    DataValidation validation = validationHelper.createValidation(constraint, addressList);
                    // With the error box turned on, Excel rejects typed values that are not in the
                    // list. Blank cells are still accepted.
                    validation.setShowErrorBox(true);
                    validation.setEmptyCellAllowed(true);  // 允许空值
                    
                    sheet.addValidationData(validation);
                } catch (Exception e) {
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
        if (AdminRequestUtil.isFirmRole(roleList)) {
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
    }

    /**
     * 设置查询的年度时间范围
     */
    private void setAnnualTimeRange(LawyerStatisticsQueryForm queryForm) {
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
            calculateAnnualServiceCost(statisticsVO, queryForm, fileCostDict);
            if (queryForm.getQuarter() != null) {
                calculateQuarterlyServiceCost(statisticsVO, queryForm, fileCostDict);
                continue;
            }
            statisticsVO.setQuarterlyServiceDuration(0.0);
            statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

}
