/*
 * Runs the service-application workflow straight against the service bean, switching the request
 * user between the seeded roles. Rows are created through add and submit and through the two
 * review stages. Some are then patched by SQL to change activity, firm or audit status. The tests
 * read results back through the service, through JdbcTemplate, or by parsing the Excel bytes
 * written to a mock response. setUp derives the previous quarter and a start time inside it, and
 * every form built by the helpers uses that start time. tearDown unbinds the request user and
 * removes the firm report row that some tests insert.
 */
package net.drasalix.sa.admin.module.service;

import com.alibaba.excel.EasyExcel;
import net.drasalix.sa.admin.ApiTestSupport;
import net.drasalix.sa.admin.module.service.domain.form.*;
import net.drasalix.sa.admin.module.service.domain.vo.*;
import net.drasalix.sa.admin.module.service.service.ServiceApplicationsService;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.login.service.LoginService;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartRequestUtil;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs of the ServiceApplicationsService bean, called with the seeded accounts bound as the request user.
 * FILECOST is 500 per hour; firm 1 is 示例律师事务所; lawyer 5 is 王律师.
 */
class ServiceApplicationsServiceTest extends ApiTestSupport {

    /**
     * Seeded employee ids handed to as(). STAFF is only checked as a receiver of association
     * rejections.
     */
    static final long ASSOCIATION = 2, DIRECTOR = 3, STAFF = 4, LAWYER = 5;

    @Autowired
    ServiceApplicationsService service;
    @Autowired
    LoginService loginService;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Filled by setUp for every test. Tests that need a service outside the quarter reassign start
     * before building more forms.
     */
    int year;
    int quarter;
    LocalDateTime start;

    @BeforeEach
    void setUp() {
        // The table is emptied so that the counts, totals and single-row reads below see only this
        // test's rows.
        jdbc.update("DELETE FROM t_service_applications");
        // A report made now is charged to the previous quarter, so the services are dated there.
        LocalDate today = LocalDate.now();
        // Worked example: in May, year stays, and quarter is (5-1)/3 = 1, so start is 10 January
        // 09:00. In February, year drops by one and quarter is 4, so start is 10 October.
        year = today.getMonthValue() <= 3 ? today.getYear() - 1 : today.getYear();
        quarter = today.getMonthValue() <= 3 ? 4 : (today.getMonthValue() - 1) / 3;
        start = LocalDateTime.of(year, quarter * 3 - 2, 10, 9, 0);
    }

    @AfterEach
    void tearDown() {
        // Without this the last bound user would remain set for whatever code runs next.
        SmartRequestUtil.remove();
        jdbc.update("DELETE FROM t_firm_reports WHERE firm_id = 1 AND user_id = 999");
    }

    /**
     * Loads the seeded employee with this id, binds it as the current request user, and returns
     * it. Tests may then adjust the returned user, as in
     * as(ASSOCIATION).setCostReportViewOnly(true).
     */
    RequestEmployee as(long employeeId) {
        RequestEmployee user = loginService.getRequestEmployee(String.valueOf(employeeId));
        SmartRequestUtil.setRequestUser(user);
        return user;
    }

    /**
     * End time is start plus the hours cast to long. For 1.5 hours, the end is one hour after
     * start while the duration field still holds 1.5.
     */
    ServiceApplicationsAddForm form(String recordNo, double hours) {
        ServiceApplicationsAddForm form = new ServiceApplicationsAddForm();
        form.setUserId(LAWYER);
        form.setFirmId(1L);
        form.setServiceStart(start);
        form.setServiceEnd(start.plusHours((long) hours));
        form.setServiceDuration(hours);
        form.setActivityCategoryId(1L);
        form.setActivityNameId(1L);
        form.setPositionId(2L);
        form.setRecordNo(recordNo);
        form.setServiceType("TIME");
        form.setServiceContent("社区法律咨询");
        return form;
    }

    /**
     * queryForObject fails unless exactly one row has the record number, so record numbers must be
     * unique within a test.
     */
    Long idOf(String recordNo) {
        return jdbc.queryForObject("SELECT application_id FROM t_service_applications WHERE record_no = ?", Long.class, recordNo);
    }

    Integer column(String column, Long id) {
        return jdbc.queryForObject("SELECT " + column + " FROM t_service_applications WHERE application_id = ?", Integer.class, id);
    }

    /**
     * Starts an update form with the id set, and lets the lambda choose the audit field and value.
     */
    ServiceApplicationsUpdateForm review(Long id, Consumer<ServiceApplicationsUpdateForm> fill) {
        ServiceApplicationsUpdateForm form = new ServiceApplicationsUpdateForm();
        form.setApplicationId(id);
        fill.accept(form);
        return form;
    }

    /**
     * Submitting as the lawyer puts the row straight into firm review (firm_audit_status 1),
     * without a draft step.
     */
    Long submitted(String recordNo, double hours) {
        as(LAWYER);
        assertTrue(service.submit(form(recordNo, hours)).getOk());
        return idOf(recordNo);
    }

    /**
     * Runs both approvals in order, director then association. The association review would not be
     * reached if the firm had not approved first.
     */
    Long approved(String recordNo, double hours) {
        Long id = submitted(recordNo, hours);
        as(DIRECTOR);
        assertTrue(service.review(review(id, f -> f.setFirmAuditStatus(2))).getOk());
        as(ASSOCIATION);
        assertTrue(service.review(review(id, f -> f.setAssociationAuditStatus(2))).getOk());
        return id;
    }

    /**
     * Inserts revenue 100 for firm 1 in the computed quarter. User 999 marks the row for tearDown.
     * The quarter is written as a string to match declare_quarter.
     */
    void firmReport() {
        jdbc.update("INSERT INTO t_firm_reports (firm_id, user_id, declare_year, declare_quarter, revenue) VALUES (1, 999, ?, ?, 100)",
                year, String.valueOf(quarter));
    }

    int messages(long receiver, Long dataId) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM t_message WHERE receiver_user_id = ? AND data_id = ?", Integer.class, receiver, dataId);
    }

    /**
     * Page 1 of 10 with no filters, so visibility rules alone decide what comes back.
     */
    static ServiceApplicationsQueryForm list() {
        ServiceApplicationsQueryForm form = new ServiceApplicationsQueryForm();
        form.setPageNum(1L);
        form.setPageSize(10L);
        return form;
    }

    /**
     * headRowNumber(0) returns the header rows as data too. Each row prints as a map such as
     * {0=name, 1=3, 2=1500}, and the rows are joined by newlines.
     */
    static String cells(MockHttpServletResponse response) {
        return EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).sheet().headRowNumber(0).doReadSync()
                .stream().map(String::valueOf).collect(Collectors.joining("\n"));
    }

    /**
     * compareTo ignores scale, so 0.2 equals 0.20 and 1500.00 equals 1500.
     */
    static void assertCost(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), "cost " + actual);
    }

    @Test
    void draftSubmitAndBothReviewsUpdateTheFirmReport() {
        firmReport();
        as(LAWYER);
        // add stores a draft with firm_audit_status 0; only submit moves it on.
        assertTrue(service.add(form("R-1", 3)).getOk());
        Long id = idOf("R-1");
        assertEquals(0, column("firm_audit_status", id));
        ServiceApplicationsVO detail = service.queryDetail(id);
        assertEquals("王律师", detail.getUserName());
        assertEquals("示例律师事务所", detail.getDepartmentName());
        assertEquals("法律援助案件代理", detail.getActivityName());
        assertEquals("专职律师", detail.getPositionName());

        ServiceApplicationsUpdateForm update = review(id, f -> f.setServiceDuration(4.0));
        update.setRecordNo("R-1");
        update.setServiceType("TIME");
        assertTrue(service.update(update).getOk());
        // Passing the existing id makes submit act on the draft instead of inserting a second R-1
        // row.
        ServiceApplicationsAddForm submit = form("R-1", 4);
        submit.setApplicationId(id);
        assertTrue(service.submit(submit).getOk());
        assertEquals(1, column("firm_audit_status", id));

        as(DIRECTOR);
        assertTrue(service.review(review(id, f -> f.setFirmAuditStatus(2))).getOk());
        as(ASSOCIATION);
        assertTrue(service.review(review(id, f -> f.setAssociationAuditStatus(2))).getOk());
        assertEquals(2, column("association_audit_status", id));
        // 4 h x 500 = 2000 yuan = 0.20 (10k yuan), against a revenue of 100
        assertEquals(List.of(new BigDecimal("0.20"), new BigDecimal("0.20")), jdbc.query(
                "SELECT actual_public_welfare_cost, actual_cost_income_ratio FROM t_firm_reports WHERE user_id = 999",
                (rs, i) -> Arrays.asList(rs.getBigDecimal(1), rs.getBigDecimal(2))).get(0));
        // Two messages to the lawyer, one for each approval.
        assertEquals(2, messages(LAWYER, id));
    }

    @Test
    void statisticsBillEachActivityByItsServiceType() {
        // INSERT IGNORE leaves existing goods rows untouched. Goods 97 is billed as TIME with 3
        // fixed hours, and goods 98 as an AMOUT of 800.
        jdbc.update("INSERT IGNORE INTO t_goods (goods_id, goods_name, category_id, service_type, activity_price) VALUES (97, '调解', 3, 'TIME', '3'), (98, '讲座', 2, 'AMOUT', '800')");
        approved("S-1", 2);
        approved("S-2", 1);
        // S-3 stays pending; it counts as a report but adds no cost and no duration.
        submitted("S-3", 5);
        Long lecture = approved("S-4", 2);
        // Moves start into another quarter of the same year: April when the quarter is 1,
        // otherwise January. S-5 and S-6 therefore add to the annual figures only.
        start = start.withMonth(quarter == 1 ? 4 : 1);
        Long fixed = approved("S-5", 4), amount = approved("S-6", 1.5);
        // DICT 2 h + 1 h in the quarter; TIME (3 fixed h) + AMOUT 800 in another; a second lawyer of firm 2 has only 800
        jdbc.update("UPDATE t_service_applications SET activity_name_id = 97 WHERE application_id = ?", fixed);
        jdbc.update("UPDATE t_service_applications SET activity_name_id = 98 WHERE application_id IN (?, ?)", amount, lecture);
        // S-4 is reassigned to user 6 at firm 2, which takes its 800 out of firm 1 and makes the
        // second lawyer row.
        jdbc.update("UPDATE t_service_applications SET user_id = 6, firm_id = 2 WHERE application_id = ?", lecture);
        as(ASSOCIATION);
        LawyerStatisticsQueryForm query = new LawyerStatisticsQueryForm();
        query.setYear(year);
        query.setQuarter(quarter);
        List<LawyerStatisticsVO> lawyers = service.getLawyerStatistics(query);
        LawyerStatisticsVO lawyer = lawyers.get(0);
        assertEquals("王律师", lawyer.getLawyerName());
        // 2 h + 1 h + the 3 fixed hours of goods 97 = 6; the AMOUT item adds no hours. Annual cost
        // is 1500 + 1500 + 800 = 3800, and the quarter holds only 3 h x 500 = 1500.
        assertEquals(6.0, lawyer.getAnnualServiceDuration());
        assertCost("3800", lawyer.getAnnualServiceCost());
        assertCost("1500", lawyer.getQuarterlyServiceCost());
        assertCost("800", lawyers.get(1).getAnnualServiceCost());
        // The overload without a form is expected to return the same 6-hour row.
        assertEquals(6.0, service.getLawyerStatistics().get(0).getAnnualServiceDuration());

        LawyerStatisticsQueryFormList list = new LawyerStatisticsQueryFormList();
        list.setYear(year);
        list.setQuarter(quarter);
        LawyerStatisticsVO firm = service.getLawyerStatisticsByDepartment(list).get(0);
        assertCost("3800", firm.getAnnualServiceCost());
        assertEquals(2, service.getLawyerStatisticsByDepartment(list).size());
        as(DIRECTOR);  // a firm sees its own row only
        assertEquals(1, service.getLawyerStatisticsByDepartment(list).size());
        as(ASSOCIATION);
        assertEquals(3.0, firm.getQuarterlyServiceDuration());
        assertCost("1500", firm.getLawyerServiceVOList().get(0).getQuarterlyServiceCost());
        LawyerStatisticsQueryFormPage page = new LawyerStatisticsQueryFormPage();
        page.setYear(year);
        page.setQuarter(quarter);
        page.setPageNum(1L);
        page.setPageSize(10L);
        assertCost("3800", service.getLawyerStatisticsByDepartmentPage(page).getList().get(0).getAnnualServiceCost());

        ServiceLawyerQueryForm cost = new ServiceLawyerQueryForm();
        cost.setFirmId(1L);
        cost.setYear(year);
        // 3800 yuan expressed in units of 10k yuan gives 0.38.
        assertCost("0.38", service.getServiceApplicationsCost(cost));
        for (Integer q : Arrays.asList(quarter, null)) {  // the firm export's annual columns, with and without a quarter
            cost.setQuarter(q);
            MockHttpServletResponse firms = new MockHttpServletResponse();
            service.exportLawyerByDepartment(cost, firms);
            assertTrue(cells(firms).contains("{0=示例律师事务所, 1=3, 2=1500, 3=6, 4=3800}"), cells(firms));
        }

        ServiceApplicationsQueryForm report = list();
        report.setYear(year);
        report.setQuarter(quarter);
        ServiceReportStatisticsVO firmReport = service.getServiceReportStatistics(report).getList().get(0);
        // Firm 1 has three reports in the quarter (S-1, S-2, S-3), two approved and one pending.
        // The duration is 3.0 because the pending S-3's 5 hours are left out.
        assertEquals(List.of(3L, 2L, 1L, 3.0), List.of(firmReport.getReportCount(), firmReport.getApprovedCount(),
                firmReport.getPendingCount(), firmReport.getTotalServiceDuration()));
        assertEquals(2, service.getLawyerActivityCount(page).getList().get(0).getTotalCount());
        assertEquals(2, service.getFirmActivityCount(page).getList().get(0).getTotalCount());

        as(LAWYER);  // no cost visibility
        assertCost("0", service.getLawyerStatistics(query).get(0).getAnnualServiceCost());
    }

    @Test
    void pagedQuarterlyCostCountsOnlyTheQuartersAmounts() {
        jdbc.update("INSERT IGNORE INTO t_goods (goods_id, goods_name, category_id, service_type, activity_price) VALUES (99, '普法讲座', 1, 'AMOUT', '300')");
        // Both rows are 2-hour submissions, then the SQL below marks them approved at both levels
        // under goods 99 priced 300.
        Long inQuarter = submitted("A-1", 2);
        start = start.withMonth(quarter == 1 ? 4 : 1);
        Long otherQuarter = submitted("A-2", 2);
        jdbc.update("UPDATE t_service_applications SET activity_name_id = 99, firm_audit_status = 2, association_audit_status = 2 WHERE application_id IN (?, ?)", inQuarter, otherQuarter);
        as(ASSOCIATION);
        LawyerStatisticsQueryFormPage page = new LawyerStatisticsQueryFormPage();
        page.setYear(year);
        page.setQuarter(quarter);
        page.setPageNum(1L);
        page.setPageSize(10L);
        LawyerStatisticsVO firm = service.getLawyerStatisticsByDepartmentPage(page).getList().get(0);
        // Only A-1 falls in the quarter, so the quarterly cost is 300, not 600.
        assertCost("300", firm.getLawyerServiceVOList().get(0).getQuarterlyServiceCost());
    }

    @Test
    void exportsCarryTheFigures() throws Exception {
        approved("E-1", 2);
        as(ASSOCIATION);
        ServiceLawyerQueryForm query = new ServiceLawyerQueryForm();
        query.setYear(year);
        query.setQuarter(quarter);
        MockHttpServletResponse lawyers = new MockHttpServletResponse();
        service.exportLawyer(query, lawyers);
        // 2 h x 500 = 1000 must appear after the lawyer's name in the lawyer export, and after the
        // firm name in the firm export.
        assertTrue(cells(lawyers).matches("(?s).*王律师.*1000.*"), cells(lawyers));
        MockHttpServletResponse firms = new MockHttpServletResponse();
        service.exportLawyerByDepartment(query, firms);
        assertTrue(cells(firms).matches("(?s).*示例律师事务所.*1000.*"), cells(firms));

        LawyerStatisticsQueryForm activity = new LawyerStatisticsQueryForm();
        activity.setYear(year);
        MockHttpServletResponse lawyerActivity = new MockHttpServletResponse();
        service.exportLawyerActivityStatistics(activity, lawyerActivity);
        assertTrue(cells(lawyerActivity).matches("(?s).*王律师.*1.*"), cells(lawyerActivity));
        MockHttpServletResponse firmActivity = new MockHttpServletResponse();
        service.exportFirmActivityStatistics(activity, firmActivity);
        assertTrue(cells(firmActivity).contains("示例律师事务所"), cells(firmActivity));
        for (MockHttpServletResponse file : List.of(lawyerActivity, firmActivity)) {  // no two merged header cells overlap
            try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(file.getContentAsByteArray()))) {
                List<CellRangeAddress> merged = workbook.getSheetAt(0).getMergedRegions();
                // Each merged region may intersect only itself, so the count of 1 means no two
                // merged ranges share a cell.
                assertTrue(merged.stream().allMatch(a -> merged.stream().filter(a::intersects).count() == 1), merged.toString());
            }
        }

        MockHttpServletResponse detail = new MockHttpServletResponse();
        // An empty query form, so the one approved E-1 row should appear with its record number,
        // lawyer, firm and activity.
        service.exportActivityDetail(new ServiceApplicationsQueryForm(), detail);
        assertTrue(cells(detail).matches("(?s).*E-1.*王律师.*示例律师事务所.*法律援助案件代理.*"), cells(detail));
    }

    @Test
    void batchJobsAndListsFollowTheRoles() {
        as(LAWYER);
        for (String no : List.of("B-1", "B-2", "B-3")) {
            service.add(form(no, 1));
        }
        Long b1 = idOf("B-1"), b2 = idOf("B-2"), b3 = idOf("B-3");
        // B-3 is left as a draft: the lawyer still lists all three, while the director sees only
        // the two submitted.
        assertTrue(service.batchSubmit(List.of(b1, b2)).getOk());
        assertEquals(3, service.queryPage(list()).getTotal());
        as(DIRECTOR);
        assertEquals(2, service.queryNoReview());
        assertEquals(2, service.queryPage(list()).getTotal());
        ServiceApplicationsUpdateForm batch = new ServiceApplicationsUpdateForm();
        // Batch review takes the ids as one comma-separated string.
        batch.setApplicationIds(b1 + "," + b2);
        batch.setAuditResult(2);
        assertTrue(service.batchReview(batch).getOk());
        assertEquals(2, column("firm_audit_status", b2));

        as(LAWYER);
        // Run as the lawyer, this moves B-1 on to association review (status 1), leaving B-2 at
        // firm approval.
        assertTrue(service.batchSubmitAsFirm(List.of(b1)).getOk());
        assertEquals(1, column("association_audit_status", b1));
        assertEquals(1, service.queryPageReport(list()).getList().stream()
                .filter(vo -> vo.getAssociationAuditStatus() != null).count());
        firmReport();
        // A view-only association user still counts and lists the two pending rows.
        as(ASSOCIATION).setCostReportViewOnly(true);
        assertEquals(2, service.queryNoReview());
        assertEquals(2, service.queryPage(list()).getTotal());
        ServiceApplicationsUpdateForm firm = new ServiceApplicationsUpdateForm();
        firm.setFirmId(1L);
        firm.setAuditResult(2);
        // Reviews firm 1 as a whole by firm id; afterwards B-2 also has association status 2.
        assertTrue(service.batchReviewByDepartmentId(firm).getOk());
        assertEquals(2, column("association_audit_status", b2));

        as(LAWYER);
        assertTrue(service.batchDelete(List.of(b3)).getOk());
        assertTrue(service.delete(b1).getOk());
        // After B-3 and B-1 are deleted, only B-2 remains in the lawyer's list.
        assertEquals(List.of(b2), service.queryPage(list()).getList().stream()
                .map(ServiceApplicationsVO::getApplicationId).collect(Collectors.toList()));
    }

    @Test
    void templateDownloadAndImport() throws Exception {
        as(LAWYER);
        MockHttpServletResponse template = new MockHttpServletResponse();
        service.downloadTemplate(template);
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(template.getContentAsByteArray()))) {
            // The template sheet must carry data validations and list the lawyer's name.
            assertFalse(workbook.getSheet("服务申报模板").getDataValidations().isEmpty());
        }
        assertTrue(cells(template).contains("王律师"));

        // Builds a 13-column header with one single-cell list per column, the shape EasyExcel
        // expects for a dynamic head.
        List<List<String>> head = Arrays.stream("姓名,执业证号,执业机构,活动类别,活动名称,受益人数,开始时间,结束时间,服务时长,组织单位名称,负责人姓名,联系方式,服务内容"
                .split(",")).map(List::of).collect(Collectors.toList());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        EasyExcel.write(file).head(head).sheet().doWrite(List.of(List.of("王律师", "A2025", "示例律师事务所", "法律援助",
                "值班律师", "10", "2025-01-15 09:00:00", "2025-01-15 12:00:00", "3", "司法局", "李主任", "13800000000", "值班")));
        ResponseDTO<String> result = service.importService(new MockMultipartFile("file", "a.xlsx", null, file.toByteArray()));
        assertEquals("成功导入1条数据", result.getMsg());
        // CONCAT_WS joins each row's fields with '|', and the split flattens them. The expected
        // list of five values therefore also proves that exactly one row was imported: user 5,
        // firm 1, activity 2, certificate A2025 and 3 hours.
        assertEquals(List.of("5", "1", "2", "A2025", "3"), jdbc.queryForList("SELECT CONCAT_WS('|', user_id, firm_id, "
                + "activity_name_id, certificate_number, service_duration) FROM t_service_applications", String.class)
                .stream().flatMap(s -> Arrays.stream(s.split("\\|"))).collect(Collectors.toList()));
    }

    @Test
    void rejectionsNotifyTheLawyerOrTheFirm() {
        Long byFirm = submitted("N-1", 1);
        as(DIRECTOR);
        // A firm rejection (status 3) notifies the lawyer once.
        assertTrue(service.noreview(review(byFirm, f -> f.setFirmAuditStatus(3))).getOk());
        assertEquals(3, column("firm_audit_status", byFirm));
        assertEquals(1, messages(LAWYER, byFirm));

        Long byAssociation = submitted("N-2", 1);
        as(DIRECTOR);
        service.review(review(byAssociation, f -> f.setFirmAuditStatus(2)));
        as(ASSOCIATION);
        // After firm approval, an association rejection sets association_audit_status 3 and
        // notifies the director and STAFF once each.
        assertTrue(service.noreview(review(byAssociation, f -> f.setAuditResult(3))).getOk());
        assertEquals(3, column("association_audit_status", byAssociation));
        assertEquals(List.of(1, 1), List.of(messages(DIRECTOR, byAssociation), messages(STAFF, byAssociation)));
    }

    @Test
    void aRecordNumberOfAnotherUserIsRefused() {
        Long own = submitted("D-1", 1);
        as(DIRECTOR);
        ServiceApplicationsAddForm other = form("D-1", 1);
        other.setUserId(DIRECTOR);
        // Reusing another user's record number throws, and the message names the lawyer who owns
        // it; addSubmit refuses it too.
        assertTrue(assertThrows(BusinessException.class, () -> service.add(other)).getMessage().contains("王律师"));
        assertThrows(BusinessException.class, () -> service.addSubmit(other));
        as(LAWYER);
        ServiceApplicationsAddForm again = form("D-1", 2);
        // The owner may reuse D-1 when the form carries the existing application id.
        again.setApplicationId(own);
        assertTrue(service.add(again).getOk());
    }

    @Test
    void reviewsAreRefusedWithoutTheRightRoleOrFirm() {
        as(LAWYER);
        ServiceApplicationsAddForm form = form("P-1", 1);
        form.setFirmId(77L);  // a firm without a business report
        service.submit(form);
        Long id = idOf("P-1");
        // Each refused call must return this code as its result rather than throw.
        int refused = UserErrorCode.NO_PERMISSION.getCode();
        as(LAWYER);
        assertEquals(refused, service.review(review(id, f -> f.setAuditResult(2))).getCode());
        assertEquals(refused, service.noreview(review(id, f -> f.setAuditResult(3))).getCode());
        assertEquals(refused, service.batchReview(review(id, f -> {
            f.setApplicationIds(String.valueOf(id));
            f.setAuditResult(2);
        })).getCode());
        // The director's department is changed on the bound user to one other than the
        // application's firm, so firm review is refused.
        as(DIRECTOR).setDepartmentId(99L);
        assertEquals(refused, service.noreview(review(id, f -> f.setAuditResult(3))).getCode());
        assertEquals(refused, service.review(review(id, f -> f.setAuditResult(2))).getCode());
        as(ASSOCIATION).setCostReportViewOnly(true);
        assertEquals(refused, service.review(review(id, f -> f.setAuditResult(2))).getCode());
        // No refused call changed the row; it is still waiting for firm review.
        assertEquals(1, column("firm_audit_status", id));
    }
}
