/*
 * Exposes HTTP endpoints for a law firm's annual operating reports and passes each request to
 * FirmReportsService. The paging, add, update, delete, commit and reject endpoints forward the
 * validated body or path id. The fill-in check first works out the year and quarter of the date
 * three months back. The income and cost totals use the current year when no year is sent.
 */
package net.drasalix.sa.admin.module.cost.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Month;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsAddForm;
import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsQueryForm;
import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsUpdateForm;
import net.drasalix.sa.admin.module.cost.domain.vo.FirmReportsCountVO;
import net.drasalix.sa.admin.module.cost.domain.vo.FirmReportsVO;
import net.drasalix.sa.admin.module.cost.service.FirmReportsService;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 律师事务所年度经营报表 Controller
 */
@RestController
@Tag(name = "律师事务所年度经营报表")
public class FirmReportsController {

    @Resource
    private FirmReportsService firmReportsService;

    /**
     * Checks the quarter before the current one. The date three months back sets both year and
     * quarter, so a request in February looks at November and asks about quarter 4 of the previous
     * year.
     */
    @Operation(summary = "查询有无填报 @author devuser")
    @GetMapping("/firmReports/query")
    public ResponseDTO<Boolean> query() {
        // 获取当前日期
        LocalDate now = LocalDate.now();
        // 减去3个月
        LocalDate previousDate = now.minusMonths(3);

        // 获取往前3个月的年份
        int previousYear = previousDate.getYear();

        // Only the month is passed, and the helper fixes the day at 1. A look-back that lands in
        // May gives quarter 2, while one that lands in April gives quarter 1.
        int previousQuarter = getQuarterByYearMonth(previousYear, previousDate.getMonthValue());

        return firmReportsService.query(previousQuarter, previousYear);
    }

    @Operation(summary = "分页查询 @author devuser")
    @PostMapping("/firmReports/queryPage")
    public ResponseDTO<PageResult<FirmReportsVO>> queryPage(@RequestBody @Valid FirmReportsQueryForm queryForm) {
        // The service returns a bare PageResult, so it is wrapped here. The write endpoints
        // instead return the ResponseDTO the service builds.
        return ResponseDTO.ok(firmReportsService.queryPage(queryForm));
    }

    @Operation(summary = "添加 @author devuser")
    @PostMapping("/firmReports/add")
    public ResponseDTO<String> add(@RequestBody @Valid FirmReportsAddForm addForm) {
        return firmReportsService.add(addForm);
    }

    @Operation(summary = "更新 @author devuser")
    @PostMapping("/firmReports/update")
    public ResponseDTO<String> update(@RequestBody @Valid FirmReportsUpdateForm updateForm) {
        return firmReportsService.update(updateForm);
    }

    @Operation(summary = "批量删除 @author devuser")
    @PostMapping("/firmReports/batchDelete")
    public ResponseDTO<String> batchDelete(@RequestBody ValidateList<Integer> idList) {
        return firmReportsService.batchDelete(idList);
    }

    /**
     * Reuses the name batchDelete but reads one id from the path over GET and calls the service's
     * single delete.
     */
    @Operation(summary = "单个删除 @author devuser")
    @GetMapping("/firmReports/delete/{id}")
    public ResponseDTO<String> batchDelete(@PathVariable Integer id) {
        return firmReportsService.delete(id);
    }

    /**
     * Commit and reject both take a list of report ids and pass it unchanged to the service.
     */
    @Operation(summary = "提交 @author devuser")
    @PostMapping("/firmReports/commit")
    public ResponseDTO<String> commit(@RequestBody ValidateList<Integer> idList) {
        return firmReportsService.commit(idList);
    }

    @Operation(summary = "驳回 @author devuser")
    @PostMapping("/firmReports/reject")
    public ResponseDTO<String> reject(@RequestBody ValidateList<Integer> idList) {
        return firmReportsService.reject(idList);
    }


    /**
     * 查询指定年份已经提交的收入
     */
    @Operation(summary = "查询指定年份已经提交的收入 @author devuser")
    @PostMapping("/firmReports/income")
    public ResponseDTO<FirmReportsCountVO> income(@RequestBody(required = false) FirmReportsQueryForm queryForm) {
        // The body is optional. With no body, or no declareYear, DateTimeUtil's current year is
        // used, so an empty POST returns this year's submitted income.
        Integer year = (queryForm != null && queryForm.getDeclareYear() != null) ? queryForm.getDeclareYear() : DateTimeUtil.getCurrentYear();
        return ResponseDTO.ok(firmReportsService.income(year));
    }


    /**
     * 查询指定年份已经提交的成本
     */
    @Operation(summary = "查询指定年份已经提交的成本 @author devuser")
    @PostMapping("/firmReports/cost")
    public ResponseDTO<BigDecimal> firmReportsCost(@RequestBody(required = false) FirmReportsQueryForm queryForm) {
        // Uses the same year fallback as income. The service's BigDecimal total is wrapped in
        // ResponseDTO.ok.
        Integer year = (queryForm != null && queryForm.getDeclareYear() != null) ? queryForm.getDeclareYear() : DateTimeUtil.getCurrentYear();
        return ResponseDTO.ok(firmReportsService.firmReportsCost(year));
    }


    // 根据年份和月份计算季度的方法
    private int getQuarterByYearMonth(Integer year, Integer month) {
        // Rejecting null first stops the unboxing comparisons below from throwing
        // NullPointerException.
        if (year == null || month == null) {
            throw new IllegalArgumentException("年份和月份参数不能为空");
        }
        // Checking the range first gives this message, rather than the exception Month.of would
        // raise.
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("月份必须在1-12之间");
        }

        // 判断月份属于哪个季度
        Month targetMonth = Month.of(month);
        // With the day fixed at 1, every dayOfMonth < 5 test is true. Months 1–4 give 1, 5–7 give
        // 2, 8–10 give 3 and 11–12 give 4.
        int dayOfMonth = 1; // 这里我们只需要月份和年份，所以设定为固定日期

        if ((targetMonth.getValue() < 4) || (targetMonth.getValue() == 4 && dayOfMonth < 5)) {
            return 1; // 第一季度
        } else if ((targetMonth.getValue() == 4 && dayOfMonth >= 5) || (targetMonth.getValue() > 4 && targetMonth.getValue() < 7) || (targetMonth.getValue() == 7 && dayOfMonth < 5)) {
            return 2; // 第二季度
        } else if ((targetMonth.getValue() == 7 && dayOfMonth >= 5) || (targetMonth.getValue() > 7 && targetMonth.getValue() < 10) || (targetMonth.getValue() == 10 && dayOfMonth < 5)) {
            return 3; // 第三季度
        } else {
            return 4; // 第四季度
        }
    }


    // 计算当前季度的方法
    private int getCurrentQuarter() {
        // Uses today's real day of month, so the quarter changes on the 5th of April, July and
        // October. Day 4 of April still counts as quarter 1, and day 5 counts as quarter 2.
        LocalDate today = LocalDate.now();
        Month month = today.getMonth();
        int dayOfMonth = today.getDayOfMonth();

        if ((month.getValue() < 4) || (month.getValue() == 4 && dayOfMonth < 5)) {
            return 1; // 第一季度
        } else if ((month.getValue() == 4 && dayOfMonth >= 5) || (month.getValue() > 4 && month.getValue() < 7) || (month.getValue() == 7 && dayOfMonth < 5)) {
            return 2; // 第二季度
        } else if ((month.getValue() == 7 && dayOfMonth >= 5) || (month.getValue() > 7 && month.getValue() < 10) || (month.getValue() == 10 && dayOfMonth < 5)) {
            return 3; // 第三季度
        } else {
            return 4; // 第四季度
        }
    }
}
