/*
 * Turns a user's imported month data into summary rows. Each series gets its latest period's
 * value, plus the percent change against an earlier period (stored as HB) and against the same
 * period a year before (TB). It also gets a year-to-date figure and that figure's change against
 * the prior year up to the same month. Four public methods read series through MonthDataDao, pick
 * monthly, quarterly or yearly handling from the imported statement periods, and run each series
 * through a shared static calculator. They then move lagging rows onto the newest period with
 * zeroed current values. Further calculators work directly on order, cost and statement rows.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmfmodel.dao.MonthDataDao;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CostMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CwbbMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.GlbbData;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.GlbbDataTwo;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.MaoriMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.OrderMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.QueryField;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.CwbbTime;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.GlbbDataN;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.GlbbDataN2;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.MonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.utils.ReportTypeService;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GlbbService {
    private static final Logger log = LoggerFactory.getLogger(GlbbService.class);
    /**
     * The only collaborator, and the source of every figure. Each public method converts userId
     * with Long.parseLong before querying, so a non-numeric id ends in NumberFormatException
     * rather than an error response.
     */
    @Resource
    private MonthDataDao monthDataDao;

    /**
     * Returns eight flat summary rows in a fixed display order, one per series, each labelled by
     * the type string passed to the calculator. The grading code chosen from the statement periods
     * is copied into every row's cwbbType, so a caller can tell whether months, quarters or years
     * were compared.
     */
    public ResponseDTO<List<GlbbDataN>> getMonthDataNorm(String userId, String selectedValue){
        // The series queries return MonthEntity rows keyed by dataMonth. Their order does not
        // matter, because the calculator collects and sorts the months itself.
        List<MonthEntity> srmonthEntities = monthDataDao.querySrFromCwbb(Long.parseLong(userId));
        List<MonthEntity> cbmonthEntities = monthDataDao.queryCbFromCwbb(Long.parseLong(userId));
        List<MonthEntity> mlmonthEntities = monthDataDao.queryMlFromCwbb(Long.parseLong(userId));
        List<MonthEntity> mllmonthEntities = monthDataDao.queryMllFromCwbb(Long.parseLong(userId));
        List<MonthEntity>  fymonthEntities = monthDataDao.queryFyDataById(Long.parseLong(userId));
        List<MonthEntity> fylmonthEntities = monthDataDao.queryFylDataById(Long.parseLong(userId));
        List<MonthEntity>  jlmonthEntities = monthDataDao.queryJlDataById(Long.parseLong(userId));
        List<MonthEntity> jllmonthEntities = monthDataDao.queryJllDataById(Long.parseLong(userId));
        List<GlbbDataN> glbbDataNList = new ArrayList<>();
        List<CwbbTime> cwbbTimeList = monthDataDao.queryCwbbTimeById(Long.parseLong(userId));
        // Without imported statement periods there is nothing to classify, so the method stops
        // with a user error even when the series queries returned rows.
        if (cwbbTimeList == null || cwbbTimeList.isEmpty()) {
            return ResponseDTO.userErrorParam("财务报表未导入，请导入财务报表");
        }
        String grading = "";
        // determineReportType is asked again in each branch with the same list. The first matching
        // type sets grading: "2" for yearly, "1" for quarterly, "0" for monthly. Any other result
        // returns a user error before any series is computed.
        if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.YEARLY) {
            grading = "2";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.QUARTERLY) {
            grading = "1";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.MONTHLY) {
            grading = "0";
        } else {
            return ResponseDTO.userErrorParam("财务报表类型不匹配，请导入月度/季度/年度报表");
        }
        // Method "A" treats the value as an amount. "B" builds a margin as (assist1 - assist2) /
        // assist1. "C" builds a ratio as assist2 / assist1. Each entity list must be non-empty,
        // because the alignment below reads every row's currentTime.
        GlbbDataN Sr = calculateYoYAndMoM_NCP(srmonthEntities, "收入","A",grading);
        glbbDataNList.add(Sr);
        GlbbDataN Cb = calculateYoYAndMoM_NCP(cbmonthEntities, "成本","A",grading);
        glbbDataNList.add(Cb);
        GlbbDataN Ml = calculateYoYAndMoM_NCP(mlmonthEntities, "毛利","A",grading);
        glbbDataNList.add(Ml);
        // 毛利率 uses method B. Under quarterly grading, and for the year-to-date figure, the
        // entities' two assist values are read instead of the single data value.
        GlbbDataN Mll = calculateYoYAndMoM_NCP(mllmonthEntities, "毛利率","B",grading);
        glbbDataNList.add(Mll);
        GlbbDataN Fy = calculateYoYAndMoM_NCP(fymonthEntities, "费用","A",grading);
        glbbDataNList.add(Fy);
        // 费用率 and 净利率 below use method C. Under monthly or yearly grading their current and
        // comparison values still come from the single value of each month. Only quarterly grading
        // and the year-to-date step branch on the method.
        GlbbDataN Fyl = calculateYoYAndMoM_NCP(fylmonthEntities, "费用率","C",grading);
        glbbDataNList.add(Fyl);
        GlbbDataN Jl = calculateYoYAndMoM_NCP(jlmonthEntities, "净利","A",grading);
        glbbDataNList.add(Jl);
        GlbbDataN Jll = calculateYoYAndMoM_NCP(jllmonthEntities, "净利率","C",grading);
        glbbDataNList.add(Jll);

        // The newest currentTime among the rows becomes the common period. For example, rows at
        // months 5, 6 and 6 of one year all report month 6 afterwards. Null times are not filtered
        // out here, which is why the non-empty rule above applies.
        YearMonth maxTime = glbbDataNList.stream()
                .map(GlbbDataN::getCurrentTime)
                .max(Comparator.naturalOrder())
                .orElseThrow(() -> new NoSuchElementException("未找到最大的 currentTime"));

        // 步骤2: 更新不匹配 currentTime 的数据项
        for (GlbbDataN data : glbbDataNList) {
            // A lagging row keeps its label, grading and year-to-date fields, but its current
            // value and both changes become zero. No row then shows an earlier period's figures
            // under the newer period.
            if (!data.getCurrentTime().equals(maxTime)) {
                data.setCurrentTime(maxTime);
                data.setCurrentmonthData(BigDecimal.ZERO);
                data.setCurrentmonthDataHB(BigDecimal.ZERO);
                data.setCurrentmonthDataTB(BigDecimal.ZERO);
            }
        }

        return ResponseDTO.ok(glbbDataNList);
    }

    /**
     * Builds eleven flat rows: the 订单数, 订单额 and 回款额 series are added to the eight series of
     * getMonthDataNorm, whose first row is labelled 收入额 here. Grading, calculator and alignment
     * match getMonthDataNorm, except that empty series are tolerated during alignment.
     */
    public ResponseDTO<List<GlbbDataN>> getMonthDataNotNorm(String userId, String selectedValue){
        // The three querynXxx series come first. The remaining eight reuse the same DAO queries as
        // getMonthDataNorm.
        List<MonthEntity> ddsmonthEntities = monthDataDao.querynDdsDataById(Long.parseLong(userId));
        List<MonthEntity> ddemonthEntities = monthDataDao.querynDdeDataById(Long.parseLong(userId));
        List<MonthEntity> hkemonthEntities = monthDataDao.querynHkeDataById(Long.parseLong(userId));
        List<MonthEntity> sremonthEntities = monthDataDao.querySrFromCwbb(Long.parseLong(userId));
        List<MonthEntity> ncbmonthEntities = monthDataDao.queryCbFromCwbb(Long.parseLong(userId));
        List<MonthEntity> nmlmonthEntities = monthDataDao.queryMlFromCwbb(Long.parseLong(userId));
        List<MonthEntity> nmllmonthEntities = monthDataDao.queryMllFromCwbb(Long.parseLong(userId));
        List<MonthEntity>  fymonthEntities = monthDataDao.queryFyDataById(Long.parseLong(userId));
        List<MonthEntity> fylmonthEntities = monthDataDao.queryFylDataById(Long.parseLong(userId));
        List<MonthEntity>  jlmonthEntities = monthDataDao.queryJlDataById(Long.parseLong(userId));
        List<MonthEntity> jllmonthEntities = monthDataDao.queryJllDataById(Long.parseLong(userId));

        List<GlbbDataN> glbbDataNList = new ArrayList<>();
        List<CwbbTime> cwbbTimeList = monthDataDao.queryCwbbTimeById(Long.parseLong(userId));
        if (cwbbTimeList == null || cwbbTimeList.isEmpty()) {
            return ResponseDTO.userErrorParam("财务报表未导入，请导入财务报表");
        }
        String grading = "";

        if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.YEARLY) {
            grading = "2";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.QUARTERLY) {
            grading = "1";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.MONTHLY) {
            grading = "0";
        } else {
            return ResponseDTO.userErrorParam("未知报表，请导入月度/季度/年度报表");
        }
        // Rows are added in display order. Their position in the returned list is the only
        // ordering, because no sort follows.
        GlbbDataN Sre = calculateYoYAndMoM_NCP(sremonthEntities, "收入额","A",grading);
        glbbDataNList.add(Sre);
        GlbbDataN Dds = calculateYoYAndMoM_NCP(ddsmonthEntities, "订单数","A",grading);
        glbbDataNList.add(Dds);
        GlbbDataN Dde = calculateYoYAndMoM_NCP(ddemonthEntities, "订单额","A",grading);
        glbbDataNList.add(Dde);
        GlbbDataN Hke = calculateYoYAndMoM_NCP(hkemonthEntities, "回款额","A",grading);
        glbbDataNList.add(Hke);
        GlbbDataN nCb = calculateYoYAndMoM_NCP(ncbmonthEntities, "成本","A",grading);
        glbbDataNList.add(nCb);
        GlbbDataN nMl = calculateYoYAndMoM_NCP(nmlmonthEntities, "毛利","A",grading);
        glbbDataNList.add(nMl);
        GlbbDataN nMll = calculateYoYAndMoM_NCP(nmllmonthEntities, "毛利率","B",grading);
        glbbDataNList.add(nMll);

        GlbbDataN Fy = calculateYoYAndMoM_NCP(fymonthEntities, "费用","A",grading);
        glbbDataNList.add(Fy);
        GlbbDataN Fyl = calculateYoYAndMoM_NCP(fylmonthEntities, "费用率","C",grading);
        glbbDataNList.add(Fyl);
        GlbbDataN Jl = calculateYoYAndMoM_NCP(jlmonthEntities, "净利","A",grading);
        glbbDataNList.add(Jl);
        GlbbDataN Jll = calculateYoYAndMoM_NCP(jllmonthEntities, "净利率","C",grading);
        glbbDataNList.add(Jll);

        // 步骤1: 找到最大的 currentTime
        YearMonth maxTime = glbbDataNList.stream()
                .map(GlbbDataN::getCurrentTime)
                .filter(Objects::nonNull)
                .max(Comparator.naturalOrder())
                .orElseThrow(() -> new NoSuchElementException("未找到最大的 currentTime"));

        // 步骤2: 更新不匹配 currentTime 的数据项
        for (GlbbDataN data : glbbDataNList) {
            // maxTime is the receiver of equals, so a row with a null currentTime (from an empty
            // series) also counts as lagging. It receives maxTime and zeroed current values, while
            // its year-to-date fields keep the zeros set for empty input. If every series was
            // empty, the null filter above leaves nothing and orElseThrow raises
            // NoSuchElementException instead of returning a response.
            if (!maxTime.equals(data.getCurrentTime())) {
                data.setCurrentTime(maxTime);
                data.setCurrentmonthData(BigDecimal.ZERO);
                data.setCurrentmonthDataHB(BigDecimal.ZERO);
                data.setCurrentmonthDataTB(BigDecimal.ZERO);
            }
        }

        return ResponseDTO.ok(glbbDataNList);
    }

    /**
     * Computes one summary row from a flat month list. method selects amount ("A"), margin ("B")
     * or ratio ("C") handling. grading selects monthly, quarterly or yearly comparison.
     * An empty monthEntities gives a row of zeros whose currentTime is null. A method other
     * than A, B or C leaves the year-to-date fields at
     * zero.
     */
    public static GlbbDataN calculateYoYAndMoM_NCP(List<MonthEntity> monthEntities,String type,String method,String grading) {

        // 提取并排序所有月份
        List<YearMonth> months = new ArrayList<>();
        // Every entity's dataMonth is collected, duplicates included. After sorting, the last
        // element is the latest month present.
        for (MonthEntity monthEntity : monthEntities) {
            months.add(monthEntity.getDataMonth());

        }
        Collections.sort(months);
        // An empty series returns early with no currentTime. The caller's alignment step then
        // decides which period the row shows.
        if (months.isEmpty()) {
            GlbbDataN emptyData = new GlbbDataN();
            emptyData.setDataType(type);
            emptyData.setCurrentmonthData(BigDecimal.ZERO);
            emptyData.setCurrentmonthDataHB(BigDecimal.ZERO);
            emptyData.setCurrentmonthDataTB(BigDecimal.ZERO);
            emptyData.setCurrentYearData(BigDecimal.ZERO);
            emptyData.setCurrentYearDataTB(BigDecimal.ZERO);
            emptyData.setCwbbType(grading);
            return emptyData;
        }
        // 获取当前月、上月和上年同期的年月
        YearMonth currentTime = months.get(months.size() - 1);
        YearMonth previousMonthTime = currentTime.minusMonths(1);
        // Stepping back three months always lands in the preceding calendar quarter. Month 5
        // (quarter 2) gives month 2 (quarter 1), and month 1 gives month 10 of the previous year
        // (quarter 4).
        YearMonth previousQuarterTime = currentTime.minusMonths(3); // 上季度
        YearMonth previousYearTime = currentTime.minusYears(1);

        // 根据给定的 YearMonth 获取对应月份的数据值
        BigDecimal currentMonthData = new BigDecimal(0);
        BigDecimal previousMonthData = new BigDecimal(0);
        BigDecimal previousYearData = new BigDecimal(0);
        // Monthly grading looks up single months. getMonthData returns zero when a month has no
        // value, so no change is computed against it.
        if(grading.equals("0")){
            currentMonthData = getMonthData(monthEntities, currentTime);
            previousMonthData = getMonthData(monthEntities, previousMonthTime);
            previousYearData = getMonthData(monthEntities, previousYearTime);
        }else if(grading.equals("1")){
            if(method.equals("A")){
                currentMonthData = getQuarterData(monthEntities, currentTime);
                previousMonthData = getQuarterData(monthEntities, previousQuarterTime);
                previousYearData = getQuarterData(monthEntities, previousYearTime);
            }else if(method.equals("B")){
                BigDecimal currentSr = getQuarterAssist1(monthEntities, currentTime);
                BigDecimal previousSr = getQuarterAssist1(monthEntities, previousQuarterTime);
                BigDecimal previousYearSr = getQuarterAssist1(monthEntities, previousYearTime);
                BigDecimal currentCb = getQuarterAssist2(monthEntities, currentTime);
                BigDecimal previousCb = getQuarterAssist2(monthEntities, previousQuarterTime);
                BigDecimal previousYearCb = getQuarterAssist2(monthEntities, previousYearTime);
                if( currentSr.compareTo(BigDecimal.ZERO) == 0){
                    currentMonthData  = BigDecimal.ZERO;
                }else{
                    currentMonthData = (currentSr.subtract(currentCb)).divide(currentSr, 10, java.math.RoundingMode.HALF_UP);
                }
                if( previousSr.compareTo(BigDecimal.ZERO) == 0){
                    previousMonthData  = BigDecimal.ZERO;
                }else{
                    previousMonthData = (previousSr.subtract(previousCb)).divide(previousSr, 10, java.math.RoundingMode.HALF_UP);
                }
                if( previousYearSr.compareTo(BigDecimal.ZERO) == 0){
                    previousYearData  = BigDecimal.ZERO;
                }else {
                    previousYearData = (previousYearSr.subtract(previousYearCb)).divide(previousYearSr, 10, java.math.RoundingMode.HALF_UP);
                }
            }else if(method.equals("C")){
                BigDecimal currentSr = getQuarterAssist1(monthEntities, currentTime);
                BigDecimal previousSr = getQuarterAssist1(monthEntities, previousQuarterTime);
                BigDecimal previousYearSr = getQuarterAssist1(monthEntities, previousYearTime);
                BigDecimal currentFyorJl = getQuarterAssist2(monthEntities, currentTime);
                BigDecimal previousFyorJl = getQuarterAssist2(monthEntities, previousQuarterTime);
                BigDecimal previousYearFyorJl = getQuarterAssist2(monthEntities, previousYearTime);

                if( currentSr.compareTo(BigDecimal.ZERO) == 0){
                    currentMonthData  = BigDecimal.ZERO;
                }else{
                    currentMonthData = currentFyorJl.divide(currentSr, 10, java.math.RoundingMode.HALF_UP);
                }
                if( previousSr.compareTo(BigDecimal.ZERO) == 0){
                    previousMonthData  = BigDecimal.ZERO;
                }else{
                    previousMonthData = previousFyorJl.divide(previousSr, 10, java.math.RoundingMode.HALF_UP);
                }
                if( previousYearSr.compareTo(BigDecimal.ZERO) == 0){
                    previousYearData  = BigDecimal.ZERO;
                }else {
                    previousYearData = previousYearFyorJl.divide(previousYearSr, 10, java.math.RoundingMode.HALF_UP);
                }
            }
        } else if(grading.equals("2")){

            // Yearly grading compares the latest month with the same month a year earlier. The
            // month-on-month base is set to that year-ago value, so HB and TB come out equal for
            // yearly reports. The method makes no difference here: margins and ratios are read as
            // single values.
            currentMonthData = getMonthData(monthEntities, currentTime);
            previousYearData = getMonthData(monthEntities, previousYearTime);
            previousMonthData = previousYearData;
        }
        // 计算环比和同比
        BigDecimal yoy = new BigDecimal(0);
        BigDecimal mom = new BigDecimal(0);
        // Example: current 120 against previous 100 gives (120 - 100) / 100 = 0.2, times 100 = 20.
        // A zero base skips the division and leaves the change at zero.
        if (previousMonthData.compareTo(BigDecimal.valueOf(0)) != 0) {
            mom = (currentMonthData.subtract(previousMonthData))
                    .divide(previousMonthData, 10, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(10, RoundingMode.HALF_UP);
        } else {
            mom = BigDecimal.ZERO;
            System.out.println("上个月没有数据无法计算同比");
        }

        // TB uses the year-ago value as its base: 90 against 100 gives (90 - 100) / 100 * 100 =
        // -10. Intermediate results keep scale 10, and rounding to two decimals happens only when
        // the row is filled.
        if (previousYearData.compareTo(BigDecimal.valueOf(0)) != 0) {
            yoy = (currentMonthData.subtract(previousYearData))
                    .divide(previousYearData, 10, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(10, RoundingMode.HALF_UP);
        } else {
            yoy = BigDecimal.ZERO;
            System.out.println("上年同期没有数据无法计算环比");
        }
        // * 本年1-本月累计 / 上年同期累计
        BigDecimal currentYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearyoy = BigDecimal.ZERO;
        // Method A looks up each month's single value again through getMonthData. With the current
        // period at month 3: months 1 to 3 of this year summing to 300, against 250 for last year,
        // give (300 - 250) / 250 * 100 = 20 as the year-to-date change.
        if(method.equals("A")){
            for (YearMonth yearMonth : months) {
                if (yearMonth.getYear() == currentTime.getYear()) {
                    currentYearCumulative = currentYearCumulative.add(getMonthData(monthEntities, yearMonth));
                } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                    previousYearCumulative = previousYearCumulative.add(getMonthData(monthEntities, yearMonth));
                }
            }

            if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
                previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative))
                        .divide(previousYearCumulative, 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(10, RoundingMode.HALF_UP);
            } else {
                previousYearyoy = BigDecimal.ZERO;
                System.out.println("无法计算");
            }
        }else if(method.equals("B")){
            BigDecimal currentYearSr = BigDecimal.ZERO;
            BigDecimal currentYearCb = BigDecimal.ZERO;
            BigDecimal previousYearSr = BigDecimal.ZERO;
            BigDecimal previousYearCb = BigDecimal.ZERO;
            for (YearMonth yearMonth : months) {
                // Months lacking either assist value are skipped before the getMonthDataAssist
                // calls. Otherwise those calls' -1 fallback would enter the sums.
                if (!hasAssists(monthEntities, yearMonth)) {
                    continue;
                }
                if (yearMonth.getYear() == currentTime.getYear()) {
                    currentYearSr = currentYearSr.add(getMonthDataAssist1(monthEntities, yearMonth));
                    currentYearCb = currentYearCb.add(getMonthDataAssist2(monthEntities, yearMonth));
                } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                    previousYearSr = previousYearSr.add(getMonthDataAssist1(monthEntities, yearMonth));
                    previousYearCb = previousYearCb.add(getMonthDataAssist2(monthEntities, yearMonth));
                }
            }
            // A zero assist1 total for either year leaves that year's margin at zero. A zero
            // previous-year margin then leaves the change at zero as well.
            if(currentYearSr.compareTo(BigDecimal.valueOf(0)) != 0){
                currentYearCumulative = (currentYearSr.subtract(currentYearCb)).divide(currentYearSr,10,RoundingMode.HALF_UP);
            }else{
                currentYearCumulative = BigDecimal.ZERO;
            }
            if(previousYearSr.compareTo(BigDecimal.valueOf(0)) != 0){
                previousYearCumulative = (previousYearSr.subtract(previousYearCb)).divide(previousYearSr,10,RoundingMode.HALF_UP);
            }else{
                previousYearCumulative = BigDecimal.ZERO;
            }
            if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
                previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative))
                        .divide(previousYearCumulative, 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(10, RoundingMode.HALF_UP);
            } else {
                previousYearyoy = BigDecimal.ZERO;
            }
        }else if(method.equals("C")){
            BigDecimal currentYearSr = BigDecimal.ZERO;
            BigDecimal currentYearFyorJl = BigDecimal.ZERO;
            BigDecimal previousYearSr = BigDecimal.ZERO;
            BigDecimal previousYearFyorJl = BigDecimal.ZERO;
            for (YearMonth yearMonth : months) {
                if (!hasAssists(monthEntities, yearMonth)) {
                    continue;
                }
                if (yearMonth.getYear() == currentTime.getYear()) {
                    currentYearSr = currentYearSr.add(getMonthDataAssist1(monthEntities, yearMonth));
                    currentYearFyorJl = currentYearFyorJl.add(getMonthDataAssist2(monthEntities, yearMonth));
                } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                    previousYearSr = previousYearSr.add(getMonthDataAssist1(monthEntities, yearMonth));
                    previousYearFyorJl = previousYearFyorJl.add(getMonthDataAssist2(monthEntities, yearMonth));
                }
            }
            if(currentYearSr.compareTo(BigDecimal.valueOf(0)) != 0){
                currentYearCumulative = currentYearFyorJl.divide(currentYearSr,10,RoundingMode.HALF_UP);
            }else{
                currentYearCumulative = BigDecimal.ZERO;
            }
            if(previousYearSr.compareTo(BigDecimal.valueOf(0)) != 0){
                previousYearCumulative = previousYearFyorJl.divide(previousYearSr,10,RoundingMode.HALF_UP);
            }else{
                previousYearCumulative = BigDecimal.ZERO;
            }
            if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
                previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative))
                        .divide(previousYearCumulative, 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(10, RoundingMode.HALF_UP);
            } else {
                previousYearyoy = BigDecimal.ZERO;
            }
        }


        // 创建并填充GlbbDataN对象
        GlbbDataN glbbDataN = new GlbbDataN();
        glbbDataN.setDataType(type);
        glbbDataN.setCurrentTime(currentTime);
        // Every figure leaves the calculator rounded HALF_UP to two decimals. B and C values are
        // fractions, so a margin of 0.254 is reported as 0.25, while HB, TB and the year-to-date
        // change are already percents.
        glbbDataN.setCurrentmonthData(currentMonthData.setScale(2, BigDecimal.ROUND_HALF_UP));
        glbbDataN.setCurrentmonthDataHB(mom.setScale(2, BigDecimal.ROUND_HALF_UP));
        glbbDataN.setCurrentmonthDataTB(yoy.setScale(2, BigDecimal.ROUND_HALF_UP));
        glbbDataN.setCurrentYearData(currentYearCumulative.setScale(2, BigDecimal.ROUND_HALF_UP));
        glbbDataN.setCurrentYearDataTB(previousYearyoy.setScale(2, BigDecimal.ROUND_HALF_UP));
        // cwbbType carries the grading code, which is the same value for every row of one request.
        glbbDataN.setCwbbType(grading);
        return glbbDataN;
    }

    /**
     * Builds per-name rows for four series. Returns them as a map from name to that name's rows,
     * ordered by each name's current 收入 value, largest first. Every DAO call here passes null as
     * its second argument.
     */
    public ResponseDTO<Map<String,List<GlbbDataN2>>> getNameMonthDataNorm(String userId, String selectedValue) {
        List<MonthEntity> srmonthEntities = monthDataDao.querySrNameDataById(Long.parseLong(userId),null);
        List<MonthEntity> cbmonthEntities = monthDataDao.queryCbNameDataById(Long.parseLong(userId),null);
        List<MonthEntity> mlmonthEntities = monthDataDao.queryMlNameDataById(Long.parseLong(userId),null);
        List<MonthEntity> mllmonthEntities = monthDataDao.queryMllNameDataById(Long.parseLong(userId),null);
        List<CwbbTime> cwbbTimeList = monthDataDao.queryCwbbTimeById(Long.parseLong(userId));
        if (cwbbTimeList == null || cwbbTimeList.isEmpty()) {
            return ResponseDTO.userErrorParam("财务报表未导入，请导入财务报表");
        }
        String grading = "";
        if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.YEARLY) {
            grading = "2";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.QUARTERLY) {
            grading = "1";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.MONTHLY) {
            grading = "0";
        } else {
            return ResponseDTO.userErrorParam("未知报表，请导入月度/季度/年度报表");
        }


        // Each calculator call returns one row per name present in its series. A name missing from
        // one series simply has fewer rows in its group.
        List<GlbbDataN2> sr = calculateYoYAndMoM_CP(srmonthEntities,"收入","A",grading);
        List<GlbbDataN2> cb = calculateYoYAndMoM_CP(cbmonthEntities, "成本","A",grading);
        List<GlbbDataN2> ml = calculateYoYAndMoM_CP(mlmonthEntities, "毛利","A",grading);
        List<GlbbDataN2> mll = calculateYoYAndMoM_CP(mllmonthEntities, "毛利率","B", grading);
        List<GlbbDataN2> allList = new ArrayList<>();
        allList.addAll(sr);
        allList.addAll(cb);
        allList.addAll(ml);
        allList.addAll(mll);
        // 按productName分类并排序
        Map<String, List<GlbbDataN2>> categorizedData = adjustList(allList);
        // 步骤1: 找到所有GlbbDataN2列表中的最大 currentTime
        YearMonth maxTime = categorizedData.values().stream()
                .flatMap(Collection::stream)
                .map(GlbbDataN2::getCurrentTime)
                .max(Comparator.naturalOrder())
                .orElseThrow(() -> new NoSuchElementException("未找到最大的 currentTime"));

        // 步骤2: 更新每个productName列表中不匹配 currentTime 的数据项
        for (List<GlbbDataN2> productDataList : categorizedData.values()) {
            // The newest period is taken across all names and series. A name whose data stops
            // earlier therefore has its current values and changes zeroed, even if its own series
            // run complete to its last month. If every series was empty, the map is empty and
            // orElseThrow raises NoSuchElementException.
            for (GlbbDataN2 data : productDataList) {
                if (!data.getCurrentTime().equals(maxTime)) {
                    data.setCurrentTime(maxTime);
                    data.setCurrentmonthData(BigDecimal.ZERO);
                    data.setCurrentmonthDataHB(BigDecimal.ZERO);
                    data.setCurrentmonthDataTB(BigDecimal.ZERO);
                }
            }
        }

        // 创建一个列表来保存按当月收入排序的条目
        List<Map.Entry<String, List<GlbbDataN2>>> sortedEntries = new ArrayList<>(categorizedData.entrySet());

        // Ordering runs after alignment, so a lagging name sorts with a 收入 value of zero. Names
        // with equal values keep their relative order from the grouping map, because List.sort is
        // stable, but that map's order is not defined.
        sortedEntries.sort((entry1, entry2) -> {
            BigDecimal revenue1 = getRevenueValue(entry1.getValue());
            BigDecimal revenue2 = getRevenueValue(entry2.getValue());
            return revenue2.compareTo(revenue1);
        });

        // 将排序后的条目重新添加到LinkedHashMap中以保持顺序
        Map<String, List<GlbbDataN2>> sortedCategorizedData = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the response map follows the sorted list of
        // entries.
        for (Map.Entry<String, List<GlbbDataN2>> entry : sortedEntries) {
            sortedCategorizedData.put(entry.getKey(), entry.getValue());
        }

        return ResponseDTO.ok(sortedCategorizedData);
    }

    // 从列表中获取收入项的当月数据
    private BigDecimal getRevenueValue(List<GlbbDataN2> dataList) {
        // Only the first row labelled 收入 counts, and a group without such a row sorts as zero. The
        // label must match the type string passed in getNameMonthDataNorm exactly.
        for (GlbbDataN2 data : dataList) {
            if ("收入".equals(data.getDataType())) {
                return data.getCurrentmonthData();
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Groups rows by dataName and sorts each group by currentmonthData, largest first, with null
     * values last. The order within a group is fixed here, before callers zero lagging rows, so it
     * reflects the values as computed. Collectors.groupingBy rejects a null name with
     * NullPointerException and gives no defined key order, which is why callers sort the groups
     * afterwards. A null list gives an immutable empty map.
     */
    private Map<String, List<GlbbDataN2>> adjustList(List<GlbbDataN2> allList) {
        if (allList == null) {
            return Collections.emptyMap();
        }
        return allList.stream()
                .collect(Collectors.groupingBy(
                        GlbbDataN2::getDataName,
                        Collectors.collectingAndThen(
                                Collectors.toList(),
                                list -> list.stream()
                                        .sorted(Comparator.comparing(GlbbDataN2::getCurrentmonthData, Comparator.nullsLast(Comparator.reverseOrder())))
                                        .collect(Collectors.toList())
                        )
                ));
    }

    /**
     * Same flow as getNameMonthDataNorm over seven per-name series, with names ordered by their
     * 收入额 row. Cost and margin come from the querynCbNameDataById, querynMlNameDataById and
     * querynMllNameDataById queries rather than the ones used by getNameMonthDataNorm.
     */
    public ResponseDTO<Map<String,List<GlbbDataN2>>> getNameMonthDataNotNorm(String userId, String selectedValue) {
        List<MonthEntity>  sremonthEntities = monthDataDao.querynSreNameDataById(Long.parseLong(userId), null);
        List<MonthEntity>  ddsmonthEntities = monthDataDao.querynDdsNameDataById(Long.parseLong(userId), null);
        List<MonthEntity>  ddemonthEntities = monthDataDao.querynDdeNameDataById(Long.parseLong(userId), null);
        List<MonthEntity>  hkemonthEntities = monthDataDao.querynHkeNameDataById(Long.parseLong(userId), null);
        List<MonthEntity>  ncbmonthEntities = monthDataDao.querynCbNameDataById(Long.parseLong(userId), null);
        List<MonthEntity>  nmlmonthEntities = monthDataDao.querynMlNameDataById(Long.parseLong(userId), null);
        List<MonthEntity>  nmllmonthEntities = monthDataDao.querynMllNameDataById(Long.parseLong(userId), null);

        List<CwbbTime> cwbbTimeList = monthDataDao.queryCwbbTimeById(Long.parseLong(userId));
        if (cwbbTimeList == null || cwbbTimeList.isEmpty()) {
            return ResponseDTO.userErrorParam("财务报表未导入，请导入财务报表");
        }
        String grading = "";
        if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.YEARLY) {
            grading = "2";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.QUARTERLY) {
            grading = "1";
        } else if (ReportTypeService.determineReportType(cwbbTimeList) == ReportTypeService.ReportType.MONTHLY) {
            grading = "0";
        } else {
            return ResponseDTO.userErrorParam("未知报表，请导入月度/季度/年度报表");
        }

        // Only 毛利率 uses method B. Every other series here is summed as an amount under quarterly
        // grading and year-to-date.
        List<GlbbDataN2> Sre = calculateYoYAndMoM_CP(sremonthEntities,"收入额","A",grading);
        List<GlbbDataN2> Dds = calculateYoYAndMoM_CP(ddsmonthEntities, "订单数","A",grading);
        List<GlbbDataN2> Dde = calculateYoYAndMoM_CP(ddemonthEntities, "订单额","A", grading);
        List<GlbbDataN2> Hke = calculateYoYAndMoM_CP(hkemonthEntities, "回款额","A",grading);
        List<GlbbDataN2> nCb = calculateYoYAndMoM_CP(ncbmonthEntities, "成本","A",grading);
        List<GlbbDataN2> nMl = calculateYoYAndMoM_CP(nmlmonthEntities, "毛利","A",grading);
        List<GlbbDataN2> nMll = calculateYoYAndMoM_CP(nmllmonthEntities, "毛利率","B",grading);
        List<GlbbDataN2> allList = new ArrayList<>();
        allList.addAll(Sre);
        allList.addAll(Dds);
        allList.addAll(Dde);
        allList.addAll(Hke);
        allList.addAll(nCb);
        allList.addAll(nMl);
        allList.addAll(nMll);
        // 按productName分类并排序
        Map<String, List<GlbbDataN2>> categorizedData = adjustList(allList);
        // 步骤1: 找到所有GlbbDataN2列表中的最大 currentTime
        YearMonth maxTime = categorizedData.values().stream()
                .flatMap(Collection::stream)
                .map(GlbbDataN2::getCurrentTime)
                .max(Comparator.naturalOrder())
                .orElseThrow(() -> new NoSuchElementException("未找到最大的 currentTime"));

        // 步骤2: 更新每个productName列表中不匹配 currentTime 的数据项
        for (List<GlbbDataN2> productDataList : categorizedData.values()) {
            // Alignment comes before the sort, as in getNameMonthDataNorm. A name whose latest
            // month lags the newest therefore sorts with a 收入额 value of zero.
            for (GlbbDataN2 data : productDataList) {
                if (!data.getCurrentTime().equals(maxTime)) {
                    data.setCurrentTime(maxTime);
                    data.setCurrentmonthData(BigDecimal.ZERO);
                    data.setCurrentmonthDataHB(BigDecimal.ZERO);
                    data.setCurrentmonthDataTB(BigDecimal.ZERO);
                }
            }
        }

        // 创建一个列表来保存按当月收入额排序的条目
        List<Map.Entry<String, List<GlbbDataN2>>> sortedEntries = new ArrayList<>(categorizedData.entrySet());

        // 使用自定义的 Comparator 按当月收入额进行降序排序
        sortedEntries.sort((entry1, entry2) -> {
            // The label passed here must equal the type string used for the 收入额 series. With a
            // mismatch, every name compares as zero and the grouping map's order is kept.
            BigDecimal revenue1 = getRevenueValue2(entry1.getValue(), "收入额");
            BigDecimal revenue2 = getRevenueValue2(entry2.getValue(), "收入额");
            return revenue2.compareTo(revenue1); // 降序排列
        });

        // 将排序后的条目重新添加到LinkedHashMap中以保持顺序
        Map<String, List<GlbbDataN2>> sortedCategorizedData = new LinkedHashMap<>();
        for (Map.Entry<String, List<GlbbDataN2>> entry : sortedEntries) {
            sortedCategorizedData.put(entry.getKey(), entry.getValue());
        }

        return ResponseDTO.ok(sortedCategorizedData);

    }

    // 从列表中获取指定类型项的当月数据
    private BigDecimal getRevenueValue2(List<GlbbDataN2> dataList, String dataType) {
        // Returns the first matching row's current value, or zero when no row matches. The
        // argument is the receiver of equals, so rows with a null dataType are skipped, but the
        // argument itself must be non-null.
        for (GlbbDataN2 data : dataList) {
            if (dataType.equals(data.getDataType())) {
                return data.getCurrentmonthData();
            }
        }
        return BigDecimal.ZERO;
    }



    /**
     * 根据每个产品的月度销售数据计算环比、同比和年度累计变化比。
     *
     * @param monthEntities 月度实体数据列表
     * @param type 数据类型标识
     * @param method 计算方式标识
     * @param grading 报表类型标识
     * @return 返回包含计算结果的GlbbDataN2对象列表
     */
    public static List<GlbbDataN2> calculateYoYAndMoM_CP(List<MonthEntity> monthEntities,String type,String method,String grading) {

        // 提取每个产品的月度销售数据
        Map<String, Map<YearMonth, MonthEntity>> productMonthlySales = monthEntities.stream()
                .collect(Collectors.groupingBy(MonthEntity::getDataName,
                        Collectors.toMap(MonthEntity::getDataMonth, entity -> entity)));

        // The grouping above maps each name to its months. Collectors.toMap throws
        // IllegalStateException if one name has two entities for the same month, so each series
        // must hold at most one entity per name and month. groupingBy also rejects a null name.
        List<GlbbDataN2> glbbDataN2s = new ArrayList<>();
        // Iteration follows the grouping map, whose order is not defined, so the returned rows
        // have no fixed order. The callers regroup and sort them.
        for (Map.Entry<String, Map<YearMonth, MonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, MonthEntity> monthlySales = productEntry.getValue();

            // 获取并排序该产品的所有月份
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            // Every group holds at least one month, so taking the last element below cannot fail.
            // The reference points are derived as in calculateYoYAndMoM_NCP.
            Collections.sort(months);

            // 获取当前月、上月和上年同期的年月
            YearMonth currentTime = months.get(months.size() - 1);
            YearMonth previousMonthTime = currentTime.minusMonths(1);
            YearMonth previousQuarterTime = currentTime.minusMonths(3); // 上季度
            YearMonth previousYearTime = currentTime.minusYears(1);


            // 获取当前月、上月和上年同期的数据
            BigDecimal currentMonthData = new BigDecimal(0);
            BigDecimal previousMonthData = new BigDecimal(0);
            BigDecimal previousYearData = new BigDecimal(0);

            // Monthly grading reads single months from the product's map. A missing month leaves
            // the value at zero, as getMonthData does.
            if (grading.equals("0")) {
                if (monthlySales.containsKey(currentTime)) {
                    currentMonthData = monthlySales.get(currentTime).getDataValue();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousMonthTime)) {
                    previousMonthData = monthlySales.get(previousMonthTime).getDataValue();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousYearTime)) {
                    previousYearData = monthlySales.get(previousYearTime).getDataValue();
                } else {
                    System.out.println("无法计算");
                }
            } else if (grading.equals("1")) {
                // The quarter helpers take a list, so the name's map values are copied into one.
                // Their order does not matter, because the helpers sum by year and quarter.
                List<MonthEntity> monthEntityList = new ArrayList<>(monthlySales.values());
                if(method.equals("A")){
                    currentMonthData = getQuarterData(monthEntityList, currentTime);
                    previousMonthData = getQuarterData(monthEntityList, previousQuarterTime);
                    previousYearData = getQuarterData(monthEntityList, previousYearTime);
                }else if(method.equals("B")){
                    BigDecimal currentSr = getQuarterAssist1(monthEntityList, currentTime);
                    BigDecimal previousSr = getQuarterAssist1(monthEntityList, previousQuarterTime);
                    BigDecimal previousYearSr = getQuarterAssist1(monthEntityList, previousYearTime);
                    BigDecimal currentCb = getQuarterAssist2(monthEntityList, currentTime);
                    BigDecimal previousCb = getQuarterAssist2(monthEntityList, previousQuarterTime);
                    BigDecimal previousYearCb = getQuarterAssist2(monthEntityList, previousYearTime);
                    // Unlike the flat calculator, which assigns zero explicitly, a zero assist1
                    // sum here just leaves the value at its initial zero. The result is the same.
                    if( currentSr.compareTo(BigDecimal.valueOf(0)) != 0){
                        currentMonthData = (currentSr.subtract(currentCb)).divide(currentSr, 10, java.math.RoundingMode.HALF_UP);
                    }else{
                        System.out.println("无法计算");
                    }
                    if( previousSr.compareTo(BigDecimal.valueOf(0)) != 0){
                        previousMonthData = (previousSr.subtract(previousCb)).divide(previousSr, 10, java.math.RoundingMode.HALF_UP);
                    }else{
                        System.out.println("无法计算");
                    }
                    if( previousYearSr.compareTo(BigDecimal.valueOf(0)) != 0){
                        previousYearData = (previousYearSr.subtract(previousYearCb)).divide(previousYearSr, 10, java.math.RoundingMode.HALF_UP);
                    }else{
                        System.out.println("无法计算");
                    }
                }else if(method.equals("C")){
                    BigDecimal currentSr = getQuarterAssist1(monthEntityList, currentTime);
                    BigDecimal previousSr = getQuarterAssist1(monthEntityList, previousQuarterTime);
                    BigDecimal previousYearSr = getQuarterAssist1(monthEntityList, previousYearTime);
                    BigDecimal currentFyorJl = getQuarterAssist2(monthEntityList, currentTime);
                    BigDecimal previousFyorJl = getQuarterAssist2(monthEntityList, previousQuarterTime);
                    BigDecimal previousYearFyorJl = getQuarterAssist2(monthEntityList, previousYearTime);

                    if( currentSr.compareTo(BigDecimal.valueOf(0)) != 0){
                        currentMonthData = currentFyorJl.divide(currentSr, 10, java.math.RoundingMode.HALF_UP);
                    }else{
                        System.out.println("无法计算");
                    }
                    if( previousSr.compareTo(BigDecimal.valueOf(0)) != 0){
                        previousMonthData = previousFyorJl.divide(previousSr, 10, java.math.RoundingMode.HALF_UP);
                    }else{
                        System.out.println("无法计算");
                    }
                    if( previousYearSr.compareTo(BigDecimal.valueOf(0)) != 0){
                        previousYearData = previousYearFyorJl.divide(previousYearSr, 10, java.math.RoundingMode.HALF_UP);
                    }else{
                        System.out.println("无法计算");
                    }
                }
            } else if (grading.equals("2")) {
                // Yearly grading reads the map directly. A missing month makes get return null,
                // and the dereference throws a NullPointerException that is caught and turned into
                // zero. The current period's key always exists in the map, so only the year-ago
                // reads can fall back this way.
                try {
                    currentMonthData = monthlySales.get(currentTime).getDataValue();
                } catch (NullPointerException e) {
                    currentMonthData = BigDecimal.valueOf(0);
                    System.out.println("数据缺失: currentTime=" + currentTime);
                }

                try {
                    previousYearData = monthlySales.get(previousYearTime).getDataValue();
                } catch (NullPointerException e) {
                    previousYearData = BigDecimal.valueOf(0);
                }
                // The month-on-month base is also read from the year-ago month, so HB and TB match
                // for yearly reports, as in the flat calculator.
                try {
                    previousMonthData = monthlySales.get(previousYearTime).getDataValue();
                } catch (NullPointerException e) {
                    previousMonthData = BigDecimal.valueOf(0);
                }
            }

            // 计算环比和同比
            BigDecimal mom = new BigDecimal(0);
            BigDecimal yoy = new BigDecimal(0);
            // Changes use scale 10 HALF_UP and are multiplied by 100, and a zero base leaves the
            // change at zero. Example: a quarter sum of 330 against 300 gives 10.
            if (previousMonthData.compareTo(BigDecimal.valueOf(0)) != 0) {
                mom = (currentMonthData.subtract(previousMonthData))
                        .divide(previousMonthData, 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(10, RoundingMode.HALF_UP);
            } else {
                System.out.println("上个月/季度数据为空，无法计算环比");
            }
            if (previousYearData.compareTo(BigDecimal.valueOf(0)) != 0) {
                yoy = (currentMonthData.subtract(previousYearData))
                        .divide(previousYearData, 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(10, RoundingMode.HALF_UP);
            } else {
                System.out.println("上个月/季度数据为空，无法计算同比");
            }

            // 获取当前年份和上一年同期的累计销售数据
            Integer CurrentYear = currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearyoy = BigDecimal.ZERO;
            // Method A sums only entries with a non-null value. Every month in the sorted list has
            // an entity, so the warning fires only for a null value. The previous-year window
            // again ends at the current month number: with the latest month at 4, months 1 to 4 of
            // each year are compared.
            if (method.equals("A")) {
                for (YearMonth yearMonth : months) {
                    MonthEntity currentData = monthlySales.get(yearMonth);
                    if (currentData != null && currentData.getDataValue() != null) {
                        if (yearMonth.getYear() == currentTime.getYear()) {
                            // 当前年
                            currentYearCumulative = currentYearCumulative.add(currentData.getDataValue());
                        } else if (yearMonth.getYear() == currentTime.getYear() - 1
                                && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                            // 上一年
                            previousYearCumulative = previousYearCumulative.add(currentData.getDataValue());
                        }
                    } else {
                        // 数据缺失时仅记录警告
                        System.err.println("警告：缺少" + yearMonth + "的数据");
                    }
                }
                // 计算累计同比
                if (previousYearCumulative.compareTo(BigDecimal.ZERO) != 0) {
                    previousYearyoy = currentYearCumulative.subtract(previousYearCumulative)
                            .divide(previousYearCumulative, 10, RoundingMode.HALF_UP)
                            .multiply(new BigDecimal("100"))
                            .setScale(10, RoundingMode.HALF_UP);
                } else {
                    System.out.println("无法计算：上年同期数据为零");
                }
            } else if (method.equals("B")) {
                BigDecimal currentYearSr = BigDecimal.ZERO;
                BigDecimal currentYearCb = BigDecimal.ZERO;
                BigDecimal previousYearSr = BigDecimal.ZERO;
                BigDecimal previousYearCb = BigDecimal.ZERO;
                for (YearMonth yearMonth : months) {
                    MonthEntity currentData = monthlySales.get(yearMonth);
                    // A month counts only when both assists are present. Other months are reported
                    // on standard error and left out of both the current and the previous sums.
                    if (currentData != null && currentData.getDataAssist1() != null && currentData.getDataAssist2() != null) {
                        if (yearMonth.getYear() == currentTime.getYear()) {
                            currentYearSr = currentYearSr.add(currentData.getDataAssist1());
                            currentYearCb = currentYearCb.add(currentData.getDataAssist2());
                        } else if (yearMonth.getYear() == currentTime.getYear() - 1
                                && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                            previousYearSr = previousYearSr.add(currentData.getDataAssist1());
                            previousYearCb = previousYearCb.add(currentData.getDataAssist2());
                        }
                    } else {
                        System.err.println("警告：缺少" + yearMonth + "的辅助数据");
                    }
                }
                // Any exception raised inside this block resets both year-to-date margins to zero.
                // That in turn makes the year-to-date change below zero.
                try {
                    // 防止除以零错误
                    if (currentYearSr.compareTo(BigDecimal.ZERO) != 0) {
                        currentYearCumulative = currentYearSr.subtract(currentYearCb)
                                .divide(currentYearSr, 10, RoundingMode.HALF_UP);
                    } else {
                        System.out.println("当前年收入为零，无法计算毛利率");
                        currentYearCumulative = BigDecimal.ZERO;
                    }

                    if (previousYearSr.compareTo(BigDecimal.ZERO) != 0) {
                        previousYearCumulative = previousYearSr.subtract(previousYearCb)
                                .divide(previousYearSr, 10, RoundingMode.HALF_UP);
                    } else {
                        System.out.println("上一年收入为零，无法计算毛利率");
                        previousYearCumulative = BigDecimal.ZERO;
                    }
                } catch (Exception e) {
                    System.err.println("计算毛利率时出错: " + e.getMessage());
                    currentYearCumulative = BigDecimal.ZERO;
                    previousYearCumulative = BigDecimal.ZERO;
                }

                // The change is taken between two fractions: 0.30 against 0.25 gives (0.30 - 0.25)
                // / 0.25 * 100 = 20.
                if (previousYearCumulative.compareTo(BigDecimal.ZERO) != 0) {
                    previousYearyoy = currentYearCumulative.subtract(previousYearCumulative)
                            .divide(previousYearCumulative, 10, RoundingMode.HALF_UP)
                            .multiply(new BigDecimal("100"))
                            .setScale(10, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上年同期毛利率为零，无法计算同比变化率");
                    previousYearyoy = BigDecimal.ZERO;
                }
            } else if (method.equals("C")) {
                BigDecimal currentYearSr = BigDecimal.ZERO;
                BigDecimal currentYearFyorJl = BigDecimal.ZERO;
                BigDecimal previousYearSr = BigDecimal.ZERO;
                BigDecimal previousYearFyorJl = BigDecimal.ZERO;
                for (YearMonth yearMonth : months) {
                    MonthEntity currentData = monthlySales.get(yearMonth);
                    if (currentData != null && currentData.getDataAssist1() != null && currentData.getDataAssist2() != null) {
                        if (yearMonth.getYear() == currentTime.getYear()) {
                            currentYearSr = currentYearSr.add(currentData.getDataAssist1());
                            currentYearFyorJl = currentYearFyorJl.add(currentData.getDataAssist2());
                        } else if (yearMonth.getYear() == currentTime.getYear() - 1
                                && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                            previousYearSr = previousYearSr.add(currentData.getDataAssist1());
                            previousYearFyorJl = previousYearFyorJl.add(currentData.getDataAssist2());
                        }
                    } else {
                        System.err.println("警告：缺少" + yearMonth + "的辅助数据");
                    }
                }
                // Same handling as method B, with assist2 / assist1 in place of the margin. Any
                // exception zeroes both yearly ratios and so the change.
                try {
                    // 防止除以零错误
                    if (currentYearSr.compareTo(BigDecimal.ZERO) != 0) {
                        currentYearCumulative = currentYearFyorJl.divide(currentYearSr, 10, RoundingMode.HALF_UP);
                    } else {
                        System.out.println("当前年收入为零，无法计算费用率/净利率");
                        currentYearCumulative = BigDecimal.ZERO;
                    }
                    if (previousYearSr.compareTo(BigDecimal.ZERO) != 0) {
                        previousYearCumulative = previousYearFyorJl.divide(previousYearSr, 10, RoundingMode.HALF_UP);
                    } else {
                        System.out.println("上一年收入为零，无法计算费用率/净利率");
                        previousYearCumulative = BigDecimal.ZERO;
                    }
                } catch (Exception e) {
                    System.err.println("计算费用率/净利率时出错: " + e.getMessage());
                    currentYearCumulative = BigDecimal.ZERO;
                    previousYearCumulative = BigDecimal.ZERO;
                }
                // 计算同比变化率
                if (previousYearCumulative.compareTo(BigDecimal.ZERO) != 0) {
                    previousYearyoy = currentYearCumulative.subtract(previousYearCumulative)
                            .divide(previousYearCumulative, 10, RoundingMode.HALF_UP)
                            .multiply(new BigDecimal("100"))
                            .setScale(10, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上年同期费用率/净利率为零，无法计算同比变化率");
                    previousYearyoy = BigDecimal.ZERO;
                }
            }
            // 填充并添加数据对象
            GlbbDataN2 glbbDataN2 = new GlbbDataN2();
            // Each name yields exactly one row carrying its name, the series label and grading.
            // All figures are rounded HALF_UP to two decimals, as in the flat calculator.
            glbbDataN2.setDataName(product);
            glbbDataN2.setDataType(type);
            glbbDataN2.setCurrentTime(currentTime);
            glbbDataN2.setCurrentmonthData(currentMonthData.setScale(2, BigDecimal.ROUND_HALF_UP));
            glbbDataN2.setCurrentmonthDataHB(mom.setScale(2, BigDecimal.ROUND_HALF_UP));
            glbbDataN2.setCurrentmonthDataTB(yoy.setScale(2, BigDecimal.ROUND_HALF_UP));
            glbbDataN2.setCurrentYearData(currentYearCumulative.setScale(2, BigDecimal.ROUND_HALF_UP));
            glbbDataN2.setCurrentYearDataTB(previousYearyoy.setScale(2, BigDecimal.ROUND_HALF_UP));
            glbbDataN2.setCwbbType(grading);
            glbbDataN2s.add(glbbDataN2);
        }
        return glbbDataN2s;

    }

    /**
     * 获取指定月份的销售数据
     *
     * @param monthEntities 月度销售数据列表
     * @param monthTime 需要查询的月份
     * @return 返回指定月份的销售数据，如果不存在则返回0
     */
    public static BigDecimal getMonthData(List<MonthEntity> monthEntities, YearMonth monthTime) {

        // The lookup is linear. Among entities of the requested month, the first one with a
        // non-null value wins, and null entities are skipped. Callers that sum over months call
        // this once per month, so the cost grows with months times entities.
        if(monthEntities == null || monthEntities.isEmpty()){
            return BigDecimal.ZERO;
        }
        return monthEntities.stream()
                .filter(e -> e != null && Objects.equals(e.getDataMonth(), monthTime))
                .map(MonthEntity::getDataValue)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(BigDecimal.ZERO);
    }

    /**
     * 获取指定月份的销售Assist1数据
     *
     * @param monthEntities 月度销售数据列表
     * @param monthTime 需要查询的月份
     * @return 返回指定月份的Assist1数据，如果不存在则返回-1
     */
    public static BigDecimal getMonthDataAssist1(List<MonthEntity> monthEntities, YearMonth monthTime) {

        // The -1 fallback marks a missing value. The year-to-date loops in this class check
        // hasAssists first, so the fallback does not reach their sums.
        if(monthEntities == null || monthEntities.isEmpty()){
            return BigDecimal.valueOf(-1);
        }
        return monthEntities.stream()
                .filter(e -> e != null && Objects.equals(e.getDataMonth(), monthTime))
                .map(MonthEntity::getDataAssist1)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(BigDecimal.valueOf(-1));
    }


    /**
     * 获取指定月份的销售Assist2数据
     *
     * @param monthEntities 月度销售数据列表
     * @param monthTime 需要查询的月份
     * @return 返回指定月份的Assist2数据，如果不存在则返回-1
     */
    public static BigDecimal getMonthDataAssist2(List<MonthEntity> monthEntities, YearMonth monthTime) {

        // Same lookup as getMonthDataAssist1 but over assist2, with the same -1 fallback for a
        // missing value.
        if(monthEntities == null || monthEntities.isEmpty()){
            return BigDecimal.valueOf(-1);
        }
        return monthEntities.stream()
                .filter(e -> e != null && Objects.equals(e.getDataMonth(), monthTime))
                .map(MonthEntity::getDataAssist2)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(BigDecimal.valueOf(-1));
    }

    // True when an entity of that month carries both assist values.
    private static boolean hasAssists(List<MonthEntity> monthEntities, YearMonth monthTime) {
        // Both values must sit on one entity. A month where one entity holds only assist1 and
        // another holds only assist2 does not count.
        return monthEntities.stream()
                .anyMatch(e -> e != null && Objects.equals(e.getDataMonth(), monthTime)
                        && e.getDataAssist1() != null && e.getDataAssist2() != null);
    }

    /**
     * 获取指定季度的总销售数据
     *
     * @param monthEntities 月度销售数据列表
     * @param monthTime 需要查询的月份
     * @return 返回指定季度的总销售数据
     */
    public static BigDecimal getQuarterData(List<MonthEntity> monthEntities, YearMonth monthTime) {
        // Quarter numbers come from integer division: months 1 to 3 give 1, 4 to 6 give 2, 7 to 9
        // give 3, and 10 to 12 give 4. Month 8 gives (8 - 1) / 3 + 1 = 3.
        int year = monthTime.getYear();
        int quarter = (monthTime.getMonthValue() - 1) / 3 + 1;
        // All matching entities are summed, duplicates included. Every entity must carry a month,
        // and every matching one a non-null value, because add does not accept null. An empty
        // list, or a quarter with no entities, yields zero.
        return monthEntities.stream()
                .filter(e -> {
                    int entityYear = e.getDataMonth().getYear();
                    int entityQuarter = (e.getDataMonth().getMonthValue() - 1) / 3 + 1;
                    return entityYear == year && entityQuarter == quarter;
                })
                .map(MonthEntity::getDataValue)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * 获取指定季度的数据的Assist1累计值
     *
     * @param monthEntities 月度销售数据列表
     * @param monthTime 需要查询的月份
     * @return 返回指定季度的Assist1累计值
     */
    public static BigDecimal getQuarterAssist1(List<MonthEntity> monthEntities, YearMonth monthTime) {

        int year = monthTime.getYear();
        int quarter = (monthTime.getMonthValue() - 1) / 3 + 1;
        // Same quarter filter as getQuarterData, summing assist1. Matching entities must carry a
        // non-null assist1.
        return monthEntities.stream()
                .filter(e -> {
                    int entityYear = e.getDataMonth().getYear();
                    int entityQuarter = (e.getDataMonth().getMonthValue() - 1) / 3 + 1;
                    return entityYear == year && entityQuarter == quarter;
                })
                .map(MonthEntity::getDataAssist1)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * 获取指定季度的数据的Assist2累计值
     *
     * @param monthEntities 月度销售数据列表
     * @param monthTime 需要查询的月份
     * @return 返回指定季度的Assist2累计值
     */
    public static BigDecimal getQuarterAssist2(List<MonthEntity> monthEntities, YearMonth monthTime) {

        int year = monthTime.getYear();
        int quarter = (monthTime.getMonthValue() - 1) / 3 + 1;
        // Same quarter filter as getQuarterData, summing assist2. Matching entities must carry a
        // non-null assist2.
        return monthEntities.stream()
                .filter(e -> {
                    int entityYear = e.getDataMonth().getYear();
                    int entityQuarter = (e.getDataMonth().getMonthValue() - 1) / 3 + 1;
                    return entityYear == year && entityQuarter == quarter;
                })
                .map(MonthEntity::getDataAssist2)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }


    /**
     * @Description:收入,成本,毛利,毛利率
     */
    public ResponseDTO<List<GlbbData>> getCpMonthData(String userId, String selectedValue){
        // Builds per-product rows from the order and cost lists, each read once. Order rows feed
        // calculateSrYoYAndMoM, cost rows feed calculateCbYoYAndMoM, and the two lists together
        // feed calculateMargin, whose output drives both the 毛利 and 毛利率 rows. The result lists
        // every row of one series before the next.
        List<OrderMonthEntity> orderMonthEntities = monthDataDao.queryNormOrderById(Long.parseLong(userId));
        List<GlbbData>  srData = calculateSrYoYAndMoM(orderMonthEntities);
        List<CostMonthEntity> costMonthEntities = monthDataDao.queryCostById(Long.parseLong(userId));
        List<GlbbData> cbData = calculateCbYoYAndMoM(costMonthEntities);
        List<MaoriMonthEntity> MaoriMonthEntities = calculateMargin(costMonthEntities,orderMonthEntities);
        List<GlbbData> mlData = calculateMlYoYAndMoM(MaoriMonthEntities);
        List<GlbbData> mllData = calculateMllYoYAndMoM(MaoriMonthEntities);
        List<GlbbData> listAll = new ArrayList<>();
        listAll.addAll(srData);
        listAll.addAll(cbData);
        listAll.addAll(mlData);
        listAll.addAll(mllData);
        // A non-empty selectedValue is parsed as a long and passed to queryCpNameByorderId. The
        // name returned is used to keep only that product's rows. A null or empty value returns
        // all products.
        if (!(selectedValue == null || "".equals(selectedValue))){
            String queryCpname = monthDataDao.queryCpNameByorderId(Long.parseLong(selectedValue));
            listAll = selectCP(queryCpname,listAll);
        }
        return ResponseDTO.ok(listAll);
    }

    /**
     * @Description:费用,净利,净利率
     */
    public ResponseDTO<List<GlbbDataTwo>> getMonthData(String userId, String selectedValue){
        // Three statement-based rows, each computed over the user's whole statement list with no
        // product split. Each calculator returns a one-element list, so the response holds 费用, 净利
        // and 净利率 in that order.
        List<GlbbDataTwo> listAll = new ArrayList<>();
        List<CwbbMonthEntity> cwbbMonthEntities = monthDataDao.queryCwbbById(Long.parseLong(userId));
        List<GlbbDataTwo> fyData = calculateFyYoYAndMoM(cwbbMonthEntities);
        List<GlbbDataTwo> jlData = calculateJlYoYAndMoM(cwbbMonthEntities);
        List<GlbbDataTwo> jllData = calculateJllYoYAndMoM(cwbbMonthEntities);
        listAll.addAll(fyData);
        listAll.addAll(jlData);
        listAll.addAll(jllData);
        return ResponseDTO.ok(listAll);
    }

    /**
     * Keeps rows whose product equals cpName, in their original order. getProduct() is the
     * receiver of equals, so every row must carry a product. A null cpName simply matches nothing.
     */
    private List<GlbbData> selectCP(String cpName,List<GlbbData> list){
        List<GlbbData> listAll = new ArrayList<>();
        System.out.println(cpName);
        for (int i=0;i<list.size();i++){
            if(list.get(i).getProduct().equals(cpName)){
                listAll.add(list.get(i));
            }
        }
        System.out.println("list"+listAll);
        return listAll;
    }

    /**
     * 计算Fy的同比和环比
     */
    private List<GlbbDataTwo> calculateFyYoYAndMoM(List<CwbbMonthEntity> cwbbMonthEntities) {
        // 提取并排序所有月份
        List<YearMonth> monthList = new ArrayList<>();
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            monthList.add(cwbbMonthEntity.getCwbbMonth());
        }
        Collections.sort(monthList);
        // 获取当前月、上月和上年同期的年月
        YearMonth currentTime = monthList.get(monthList.size() - 1);
        // The previous period is the second-latest month present, not the calendar month before.
        // So at least two statement rows are required, or the index lookup throws
        // IndexOutOfBoundsException.
        YearMonth previousMonthTime = monthList.get(monthList.size() - 2);
        YearMonth previousYearTime = currentTime.minusYears(1);
        // 获取当前月、上月和上年同期的数据
        BigDecimal currentMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousYearFy = BigDecimal.valueOf(0);
        // A single pass fills the three values. The else-if chain assigns each row to at most one
        // of them, so if the second-latest month is also the year-ago month, only previousMonthFy
        // is set.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().equals(currentTime)){
                currentMonthFy = cwbbMonthEntity.getCwbbZfy();
            }else if(cwbbMonthEntity.getCwbbMonth().equals(previousMonthTime)){
                previousMonthFy = cwbbMonthEntity.getCwbbZfy();
            }else if(cwbbMonthEntity.getCwbbMonth().equals(previousYearTime)){
                previousYearFy = cwbbMonthEntity.getCwbbZfy();
            }
        }

        // That case is handled here. When the second-latest month is exactly one year before the
        // latest, as with statements for month 12 of two consecutive years, both changes use the
        // same base.
        if(previousMonthTime.equals(previousYearTime)){
            previousYearFy = previousMonthFy;
        }
        // The result is rounded to 4 decimals HALF_UP, then shown as a two-decimal percent.
        // Example: 110 against 100 gives 0.1000, which becomes 10.00. A zero base gives
        // zero.
        BigDecimal mom = previousMonthFy.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentMonthFy.subtract(previousMonthFy))
                .divide(previousMonthFy,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        BigDecimal yoy = previousYearFy.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentMonthFy.subtract(previousYearFy))
                .divide(previousYearFy,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        // * 本年1-本月累计 / 上年同期累计
        Integer CurrentYear = currentTime.getYear();
        BigDecimal currentYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearCumulative = BigDecimal.ZERO;
        // This year's months are compared with the previous year's months up to the current month.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear) {
                currentYearCumulative = currentYearCumulative.add(cwbbMonthEntity.getCwbbZfy());
            }
            else if (cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear-1 && cwbbMonthEntity.getCwbbMonth().getMonthValue()<=currentTime.getMonthValue()) {
                previousYearCumulative = previousYearCumulative.add(cwbbMonthEntity.getCwbbZfy());
            }
        }
        // Example: 1200 against 1000 gives 0.2000 * 100 = 20.00. A zero prior-year total gives
        // zero.
        BigDecimal Yearyoy = previousYearCumulative.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        // The current value and the year-to-date sum are stored at their original scale. Only the
        // three changes are rounded to two decimals.
        GlbbDataTwo glbbDataTwo = new GlbbDataTwo();
        glbbDataTwo.setCurrentTime(currentTime);
        glbbDataTwo.setCurrentmonthData(currentMonthFy);
        glbbDataTwo.setCurrentmonthDataHB(mom);
        glbbDataTwo.setCurrentmonthDataTB(yoy);
        glbbDataTwo.setCurrentYearData(currentYearCumulative);
        glbbDataTwo.setCurrentYearDataTB(Yearyoy);
        glbbDataTwo.setDataType("费用");
        List<GlbbDataTwo> glbbDataTwoList = new ArrayList<>();
        glbbDataTwoList.add(glbbDataTwo);
        return glbbDataTwoList;
    }

    /**
     * 计算Jl的同比和环比
     */
    private List<GlbbDataTwo> calculateJlYoYAndMoM(List<CwbbMonthEntity> cwbbMonthEntities) {
        // 提取并排序所有月份
        List<YearMonth> monthList = new ArrayList<>();
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            monthList.add(cwbbMonthEntity.getCwbbMonth());
        }
        Collections.sort(monthList);
        // 获取当前月、上月和上年同期的年月
        YearMonth currentTime = monthList.get(monthList.size() - 1);
        YearMonth previousMonthTime = monthList.get(monthList.size() - 2);
        YearMonth previousYearTime = currentTime.minusYears(1);
        // 获取当前月、上月和上年同期的数据
        BigDecimal currentMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousYearFy = BigDecimal.valueOf(0);
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().equals(currentTime)){
                // The value is derived per row as getCwbbYysr minus getCwbbYycb minus getCwbbZfy,
                // for example 1000 - 600 - 250 = 150. The same formula feeds the year-to-date
                // sums.
                currentMonthFy = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
            }else if(cwbbMonthEntity.getCwbbMonth().equals(previousMonthTime)){
                previousMonthFy = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
            }else if(cwbbMonthEntity.getCwbbMonth().equals(previousYearTime)){
                previousYearFy = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
            }
        }

        // Same shared-base handling as in calculateFyYoYAndMoM, for when the second-latest month
        // is the year-ago month.
        if(previousMonthTime.equals(previousYearTime)){
            previousYearFy = previousMonthFy;
        }
        // Changes are divided at scale 4 and then shown as two-decimal percents: 165 against 150
        // gives 0.1000, that is 10.00. The base must be non-zero, because divide throws
        // ArithmeticException on a zero divisor.
        BigDecimal mom = (currentMonthFy.subtract(previousMonthFy))
                .divide(previousMonthFy,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        BigDecimal yoy = (currentMonthFy.subtract(previousYearFy))
                .divide(previousYearFy,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        // * 本年1-本月累计 / 上年同期累计
        Integer CurrentYear = currentTime.getYear();
        BigDecimal currentYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearCumulative = BigDecimal.ZERO;
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear) {
                // Year-to-date sums use the same net profit formula. The previous year is again
                // taken up to the current month.
                currentYearCumulative = currentYearCumulative.add(cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy()));
            }
            else if (cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear-1 && cwbbMonthEntity.getCwbbMonth().getMonthValue()<=currentTime.getMonthValue()) {
                previousYearCumulative = previousYearCumulative.add(cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy()));
            }
        }
        // Year-to-date change of the summed values. The prior-year sum must be non-zero for the
        // same reason.
        BigDecimal Yearyoy = (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        GlbbDataTwo glbbDataTwo = new GlbbDataTwo();
        glbbDataTwo.setCurrentTime(currentTime);
        glbbDataTwo.setCurrentmonthData(currentMonthFy);
        glbbDataTwo.setCurrentmonthDataHB(mom);
        glbbDataTwo.setCurrentmonthDataTB(yoy);
        glbbDataTwo.setCurrentYearData(currentYearCumulative);
        glbbDataTwo.setCurrentYearDataTB(Yearyoy);
        glbbDataTwo.setDataType("净利");
        List<GlbbDataTwo> glbbDataTwoList = new ArrayList<>();
        glbbDataTwoList.add(glbbDataTwo);
        return glbbDataTwoList;
    }

    /**
     * 计算Jll的同比和环比
     */
    private List<GlbbDataTwo> calculateJllYoYAndMoM(List<CwbbMonthEntity> cwbbMonthEntities) {
        // 提取并排序所有月份
        List<YearMonth> monthList = new ArrayList<>();
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            monthList.add(cwbbMonthEntity.getCwbbMonth());
        }
        Collections.sort(monthList);
        // 获取当前月、上月和上年同期的年月
        YearMonth currentTime = monthList.get(monthList.size() - 1);
        YearMonth previousMonthTime = monthList.get(monthList.size() - 2);
        YearMonth previousYearTime = currentTime.minusYears(1);
        // 获取当前月、上月和上年同期的数据
        BigDecimal currentMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousYearFy = BigDecimal.valueOf(0);
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().equals(currentTime)){
                // Monthly values are already percents: 150 over a getCwbbYysr of 1000 gives
                // 0.1500, stored as 15.00. getCwbbYysr must be non-zero for each of the three
                // periods read.
                BigDecimal jl = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
                currentMonthFy = jl.divide(cwbbMonthEntity.getCwbbYysr(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            }else if(cwbbMonthEntity.getCwbbMonth().equals(previousMonthTime)){
                BigDecimal jl = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
                previousMonthFy = jl.divide(cwbbMonthEntity.getCwbbYysr(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            }else if(cwbbMonthEntity.getCwbbMonth().equals(previousYearTime)){
                BigDecimal jl = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
                previousYearFy = jl.divide(cwbbMonthEntity.getCwbbYysr(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            }
        }

        if(previousMonthTime.equals(previousYearTime)){
            previousYearFy = previousMonthFy;
        }
        // The changes are relative changes of percents, not point differences: 15.00 against 12.00
        // gives 0.2500, that is 25.00.
        BigDecimal mom = (currentMonthFy.subtract(previousMonthFy))
                .divide(previousMonthFy,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        BigDecimal yoy = (currentMonthFy.subtract(previousYearFy))
                .divide(previousYearFy,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        // * 本年1-本月累计 / 上年同期累计
        Integer CurrentYear = currentTime.getYear();
        BigDecimal currentYearCumulativeJl = BigDecimal.ZERO;
        BigDecimal previousYearCumulativejl = BigDecimal.ZERO;
        BigDecimal currentYearCumulativeSr = BigDecimal.ZERO;
        BigDecimal previousYearCumulativeSr = BigDecimal.ZERO;
        // getCwbbYysr and the derived value are summed separately, so the year-to-date figure is a
        // ratio of sums. Months at 100 over 1000 and 300 over 500 give 400 / 1500 = 26.67, not the
        // average of 10 and 60.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear) {
                currentYearCumulativeSr = currentYearCumulativeSr.add(cwbbMonthEntity.getCwbbYysr());
                currentYearCumulativeJl = currentYearCumulativeJl.add(cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy()));
            }
            else if (cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear-1 && cwbbMonthEntity.getCwbbMonth().getMonthValue()<=currentTime.getMonthValue()) {
                previousYearCumulativeSr = previousYearCumulativeSr.add(cwbbMonthEntity.getCwbbYysr());
                previousYearCumulativejl = previousYearCumulativejl.add(cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy()));
            }

        }
        // setScale(2, 4) uses the int rounding constant 4, which is BigDecimal.ROUND_HALF_UP.
        // These roundings therefore match the other two-decimal roundings.
        BigDecimal currentYearCumulative = currentYearCumulativeJl.divide(currentYearCumulativeSr,4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, 4);
        BigDecimal previousYearCumulative = previousYearCumulativejl.divide(previousYearCumulativeSr,4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, 4);
        // The year-to-date change divides by the previous year's percent, which must be non-zero.
        BigDecimal Yearyoy = (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        GlbbDataTwo glbbDataTwo = new GlbbDataTwo();
        glbbDataTwo.setCurrentTime(currentTime);
        glbbDataTwo.setCurrentmonthData(currentMonthFy);
        glbbDataTwo.setCurrentmonthDataHB(mom);
        glbbDataTwo.setCurrentmonthDataTB(yoy);
        glbbDataTwo.setCurrentYearData(currentYearCumulative);
        glbbDataTwo.setCurrentYearDataTB(Yearyoy);
        glbbDataTwo.setDataType("净利率");
        List<GlbbDataTwo> glbbDataTwoList = new ArrayList<>();
        glbbDataTwoList.add(glbbDataTwo);
        return glbbDataTwoList;
    }
    /**
     * 计算各产品各月度数据同比和环比。
     * 该方法接收多产品的月度销售数据，计算并返回每个产品的环比、同比和年度累计变化比。
     *
     * @param salesData 月度销售数据列表，包含每个产品的销售明细。
     * @return 返回一个列表，包含每个产品的计算结果。
     */
    public static List<GlbbData> calculateSrYoYAndMoM(List<OrderMonthEntity> salesData) {
        // 将销售数据按产品分组，并以YearMonth为键创建映射
        Map<String, Map<YearMonth, OrderMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(OrderMonthEntity::getOrderCp,
                        Collectors.toMap(OrderMonthEntity::getOrderMonth, entity -> entity)));

        // The grouping above keys each product's order rows by month. Collectors.toMap rejects a
        // second row for the same product and month with IllegalStateException, so the query must
        // return at most one row per product per month.
        List<GlbbData> restfull = new ArrayList<>();
        for (Map.Entry<String, Map<YearMonth, OrderMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, OrderMonthEntity> monthlySales = productEntry.getValue();
            GlbbData glbbData = new GlbbData();
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            YearMonth currentTime = months.get(months.size() - 1);
            // A product with a single month has no previous month present. Otherwise the
            // "previous month" is the product's second-latest month
            // present.
            YearMonth previousMonthTime = months.size() > 1 ? months.get(months.size() - 2) : currentTime.minusMonths(1);
            YearMonth previousYearTime = currentTime.minusYears(1);
            // The current entity always exists, because its month came from the map's own keys.
            // The previous-month entity is null only in the single-month case, where the calendar
            // fallback is used.
            OrderMonthEntity currentMonthData = monthlySales.get(currentTime);
            OrderMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            OrderMonthEntity previousYearData = monthlySales.get(previousYearTime);
            glbbData.setCurrentTime(currentTime);
            glbbData.setCurrentmonthData(currentMonthData.getOrderZjg());
            // Without a previous entity, HB is not set at all. When it is computed, the earlier
            // getOrderZjg must be non-zero, as divide throws on a zero divisor.
            if (previousMonthData != null) {
                BigDecimal mom = (currentMonthData.getOrderZjg().subtract(previousMonthData.getOrderZjg()))
                        .divide(previousMonthData.getOrderZjg(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            // TB is set only when the product has an entity exactly one year before its latest
            // month, and that entity's getOrderZjg must be non-zero.
            if (previousYearData != null && monthlySales.containsKey(previousYearTime)) {
                BigDecimal yoy = (currentMonthData.getOrderZjg().subtract(previousYearData.getOrderZjg()))
                        .divide(previousYearData.getOrderZjg(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }

            // * 本年1-本月累计 / 上年同期累计
            Integer CurrentYear = currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            // This year is compared with the previous year up to the current month. A product with
            // no such previous-year data gets a change of zero.
            for (YearMonth yearMonth : months) {
                OrderMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getOrderMonth().getYear()==CurrentYear) {
                    currentYearCumulative = currentYearCumulative.add(currentData.getOrderZjg());
                }
                else if (currentData.getOrderMonth().getYear()==CurrentYear-1 && currentData.getOrderMonth().getMonthValue()<=currentTime.getMonthValue()) {
                    previousYearCumulative = previousYearCumulative.add(currentData.getOrderZjg());
                }
            }
            BigDecimal previousYearyoy = previousYearCumulative.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP);
            // The year-to-date sum is stored unrounded, while its change is a two-decimal percent.
            glbbData.setCurrentYearData(currentYearCumulative);
            glbbData.setCurrentYearDataTB(previousYearyoy);
            glbbData.setDataType("收入");
            restfull.add(glbbData);
        }
        return restfull;
    }

    /**
     * Same per-product calculation as calculateSrYoYAndMoM, applied to getCostZcb and labelled 成本.
     * Here the previous month is always the second-latest month present. Every product therefore
     * needs at least two cost months, and a product with one month makes the index lookup throw
     * IndexOutOfBoundsException.
     */
    public static List<GlbbData> calculateCbYoYAndMoM(List<CostMonthEntity> salesData) {
        // 将销售数据按产品分组，并以YearMonth为键创建映射
        Map<String, Map<YearMonth, CostMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(CostMonthEntity::getCostCp,
                        Collectors.toMap(CostMonthEntity::getCostMonth, entity -> entity)));

        List<GlbbData> restfull = new ArrayList<>();
        for (Map.Entry<String, Map<YearMonth, CostMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, CostMonthEntity> monthlySales = productEntry.getValue();
            GlbbData glbbData = new GlbbData();
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            YearMonth currentTime = months.get(months.size() - 1);
            YearMonth previousMonthTime = months.get(months.size() - 2);
            YearMonth previousYearTime = currentTime.minusYears(1);
            CostMonthEntity currentMonthData = monthlySales.get(currentTime);
            CostMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            CostMonthEntity previousYearData = monthlySales.get(previousYearTime);
            glbbData.setCurrentTime(currentTime);
            glbbData.setCurrentmonthData(currentMonthData.getCostZcb());
            // The previous entity comes from the map's own keys, so HB is always computed here,
            // and the earlier getCostZcb must be non-zero.
            if (previousMonthData != null) {
                BigDecimal mom = (currentMonthData.getCostZcb().subtract(previousMonthData.getCostZcb()))
                        .divide(previousMonthData.getCostZcb(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            if (previousYearData != null && monthlySales.containsKey(previousYearTime)) {
                BigDecimal yoy = (currentMonthData.getCostZcb().subtract(previousYearData.getCostZcb()))
                        .divide(previousYearData.getCostZcb(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }
            // * 本年1-本月累计 / 上年同期累计
            Integer CurrentYear = currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            // This year's cost is compared with the previous year's cost up to the current month. A
            // zero prior-year sum gives a change of zero.
            for (YearMonth yearMonth : months) {
                CostMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getCostMonth().getYear()==CurrentYear) {
                    currentYearCumulative = currentYearCumulative.add(currentData.getCostZcb());
                }
                else if (currentData.getCostMonth().getYear()==CurrentYear-1 && currentData.getCostMonth().getMonthValue()<=currentTime.getMonthValue()) {
                    previousYearCumulative = previousYearCumulative.add(currentData.getCostZcb());
                }
            }
            BigDecimal previousYearyoy = previousYearCumulative.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP);
            glbbData.setCurrentYearData(currentYearCumulative);
            glbbData.setCurrentYearDataTB(previousYearyoy);
            glbbData.setDataType("成本");
            restfull.add(glbbData);
        }
        return restfull;
    }

    /**
     * Pairs each product's monthly order entity with cost entities of the same product and month,
     * and emits one entity per pair. Profit is getOrderZjg minus getCostZcb, and the margin is
     * profit over getOrderZjg as a percent: 1000 - 700 = 300, and 300 / 1000 = 0.3000, stored as
     * 30.00. Months with an order but no cost, or the reverse, produce nothing. A second cost
     * entity for the same product and month produces a second entity.
     */
    public static List<MaoriMonthEntity> calculateMargin(List<CostMonthEntity> costMonthEntity,List<OrderMonthEntity> orderMonthEntity) {

        // 将 OrderMonthEntity 列表转换为以产品为键、以月份为子键的映射
        Map<String, Map<YearMonth, OrderMonthEntity>> orderProductMonthlySales = orderMonthEntity.stream()
                .collect(Collectors.groupingBy(OrderMonthEntity::getOrderCp,  // 指定按产品分组
                        Collectors.toMap(OrderMonthEntity::getOrderMonth, entity -> entity)));  // 以月份为子键存储数据
        List<MaoriMonthEntity> monthEntityList = new ArrayList<>();
        for (Map.Entry<String, Map<YearMonth, OrderMonthEntity>> productEntry : orderProductMonthlySales.entrySet()) {
            String product = productEntry.getKey();  // 获取当前产品名称
            Map<YearMonth, OrderMonthEntity> orderMonthlySales = productEntry.getValue();  // 获取该产品的月度数据
            List<YearMonth> months = new ArrayList<>(orderMonthlySales.keySet());
            Collections.sort(months);
            // Every cost entity is scanned for every product, and every month of that product is
            // checked against each matching cost, so the work grows with products times costs
            // times months. Each getOrderZjg used as a divisor must be non-zero.
            for (CostMonthEntity costMonthEntity1 : costMonthEntity) {
                if(costMonthEntity1.getCostCp().equals(product)){
                    for (YearMonth yearMonth : months) {
                        if(yearMonth.equals(costMonthEntity1.getCostMonth())){
                            MaoriMonthEntity maoriMonthEntity = new MaoriMonthEntity();
                            BigDecimal ml = orderMonthlySales.get(yearMonth).getOrderZjg().subtract(costMonthEntity1.getCostZcb());
                            BigDecimal mll = ml.divide(orderMonthlySales.get(yearMonth).getOrderZjg(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
                            maoriMonthEntity.setMaoriCp(product);
                            maoriMonthEntity.setMaoriMonth(yearMonth);
                            maoriMonthEntity.setMaoriMl(ml);
                            maoriMonthEntity.setMaoriMll(mll);
                            monthEntityList.add(maoriMonthEntity);
                        }
                    }
                }
            }
        }
        return monthEntityList;
    }

    /**
     * Per-product change figures for the profit values built by calculateMargin, labelled 毛利. As
     * in calculateCbYoYAndMoM, the previous month is the second-latest month present, so each
     * product needs at least two profit months. A product's entities must also have distinct
     * months, or toMap throws IllegalStateException.
     */
    public static List<GlbbData> calculateMlYoYAndMoM(List<MaoriMonthEntity> salesData) {
        // 将销售数据按产品分组，并以YearMonth为键创建映射
        Map<String, Map<YearMonth, MaoriMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(MaoriMonthEntity::getMaoriCp,
                        Collectors.toMap(MaoriMonthEntity::getMaoriMonth, entity -> entity)));

        List<GlbbData> restfull = new ArrayList<>();
        for (Map.Entry<String, Map<YearMonth, MaoriMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, MaoriMonthEntity> monthlySales = productEntry.getValue();
            GlbbData glbbData = new GlbbData();
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            YearMonth currentTime = months.get(months.size() - 1);
            YearMonth previousMonthTime = months.get(months.size() - 2);
            YearMonth previousYearTime = currentTime.minusYears(1);
            MaoriMonthEntity currentMonthData = monthlySales.get(currentTime);
            MaoriMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            MaoriMonthEntity previousYearData = monthlySales.get(previousYearTime);
            glbbData.setCurrentTime(currentTime);
            glbbData.setCurrentmonthData(currentMonthData.getMaoriMl());
            // HB and TB divide by the earlier profit, which must be non-zero. The year-ago profit
            // is used only when that exact month exists.
            if (previousMonthData != null) {
                BigDecimal mom = (currentMonthData.getMaoriMl().subtract(previousMonthData.getMaoriMl()))
                        .divide(previousMonthData.getMaoriMl(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            if (previousYearData != null && monthlySales.containsKey(previousYearTime)) {
                BigDecimal yoy = (currentMonthData.getMaoriMl().subtract(previousYearData.getMaoriMl()))
                        .divide(previousYearData.getMaoriMl(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }

            // * 本年1-本月累计 / 上年同期累计
            Integer CurrentYear = currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            for (YearMonth yearMonth : months) {
                MaoriMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getMaoriMonth().getYear()==CurrentYear) {
                    currentYearCumulative = currentYearCumulative.add(currentData.getMaoriMl());
                }
                else if (currentData.getMaoriMonth().getYear()==CurrentYear-1 && currentData.getMaoriMonth().getMonthValue()<=currentTime.getMonthValue()) {
                    previousYearCumulative = previousYearCumulative.add(currentData.getMaoriMl());
                }
            }
            // This year's gross profit is compared with the previous year up to the current month. A
            // zero prior sum gives a change of zero.
            BigDecimal previousYearyoy = previousYearCumulative.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP);
            glbbData.setCurrentYearData(currentYearCumulative);
            glbbData.setCurrentYearDataTB(previousYearyoy);
            glbbData.setDataType("毛利");
            restfull.add(glbbData);
        }
        return restfull;
    }
    /**
     * Per-product margin figures labelled 毛利率. The monthly value and its changes use the stored
     * percent margins. The year-to-date margin is rebuilt from profit and from a revenue recovered
     * from each month's profit and margin.
     */
    public static List<GlbbData> calculateMllYoYAndMoM(List<MaoriMonthEntity> salesData) {
        // 将销售数据按产品分组，并以YearMonth为键创建映射
        Map<String, Map<YearMonth, MaoriMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(MaoriMonthEntity::getMaoriCp,
                        Collectors.toMap(MaoriMonthEntity::getMaoriMonth, entity -> entity)));

        List<GlbbData> restfull = new ArrayList<>();
        for (Map.Entry<String, Map<YearMonth, MaoriMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, MaoriMonthEntity> monthlySales = productEntry.getValue();
            GlbbData glbbData = new GlbbData();
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            YearMonth currentTime = months.get(months.size() - 1);
            YearMonth previousMonthTime = months.get(months.size() - 2);
            YearMonth previousYearTime = currentTime.minusYears(1);
            MaoriMonthEntity currentMonthData = monthlySales.get(currentTime);
            MaoriMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            MaoriMonthEntity previousYearData = monthlySales.get(previousYearTime);
            glbbData.setCurrentTime(currentTime);
            glbbData.setCurrentmonthData(currentMonthData.getMaoriMll());
            if (previousMonthData != null) {
                // Changes are relative to the earlier margin, so 30.00 against 25.00 gives 20.00.
                // The earlier margin must be non-zero.
                BigDecimal mom = (currentMonthData.getMaoriMll().subtract(previousMonthData.getMaoriMll()))
                        .divide(previousMonthData.getMaoriMll(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            if (previousYearData != null && monthlySales.containsKey(previousYearTime)) {
                BigDecimal yoy = (currentMonthData.getMaoriMll().subtract(previousYearData.getMaoriMll()))
                        .divide(previousYearData.getMaoriMll(),4,RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }

            // * 本年1-本月累计 / 上年同期累计
            Integer CurrentYear = currentTime.getYear();
            BigDecimal currentYearCumulativeMl = BigDecimal.ZERO;
            BigDecimal previousYearCumulativeMl = BigDecimal.ZERO;
            BigDecimal currentYearCumulativeSr = BigDecimal.ZERO;
            BigDecimal previousYearCumulativeSr = BigDecimal.ZERO;
            for (YearMonth yearMonth : months) {
                MaoriMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getMaoriMonth().getYear()==CurrentYear) {
                    currentYearCumulativeMl = currentYearCumulativeMl.add(currentData.getMaoriMl());
                    // Revenue is recovered as profit / (margin / 100), rounded to two decimals:
                    // profit 300 with margin 30.00 gives 300 / 0.30 = 1000.00. Dividing by 100
                    // always ends in a finite decimal, so that inner divide needs no scale, but
                    // the margin must be non-zero.
                    currentYearCumulativeSr = currentYearCumulativeSr.add(currentData.getMaoriMl().divide(currentData.getMaoriMll().divide(BigDecimal.valueOf(100)),2,RoundingMode.HALF_UP));
                }
                else if (currentData.getMaoriMonth().getYear()==CurrentYear-1 && currentData.getMaoriMonth().getMonthValue()<=currentTime.getMonthValue()) {
                    previousYearCumulativeMl = previousYearCumulativeMl.add(currentData.getMaoriMl());
                    previousYearCumulativeSr = previousYearCumulativeSr.add(currentData.getMaoriMl().divide(currentData.getMaoriMll().divide(BigDecimal.valueOf(100)),2,RoundingMode.HALF_UP));
                }
            }
            // The year-to-date margin is profit over rebuilt revenue, in percent like the monthly
            // values. Example: 300 / 1000 = 0.3000, giving 30.00.
            BigDecimal currentYearCumulative = currentYearCumulativeMl.divide(currentYearCumulativeSr,4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            BigDecimal previousYearCumulative = previousYearCumulativeSr.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : previousYearCumulativeMl.divide(previousYearCumulativeSr,4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            // The percent change between the two year-to-date margins. A zero prior margin gives
            // zero.
            BigDecimal previousYearyoy = previousYearCumulative.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative,4,RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP);
            // The year-to-date margin is a two-decimal percent like the monthly values, so the
            // year figure and the monthly figure of a row are on the same scale.
            glbbData.setCurrentYearData(currentYearCumulative);
            glbbData.setCurrentYearDataTB(previousYearyoy);
            glbbData.setDataType("毛利率");
            restfull.add(glbbData);
        }
        return restfull;
    }

    /**
     * Turns the user's query fields into option maps. The value key holds getQueryCpid() and the
     * label key holds getQueryCpname(), in the order the DAO returns them. An empty result gives
     * an empty list.
     */
    public ResponseDTO<List<Map<String, String>>> getSingleSelect(String userId) {
        List<QueryField> cpname = monthDataDao.queryCpNameById(Long.parseLong(userId));
        List<Map<String, String>> cpmap = new ArrayList<>();
        for (QueryField queryField : cpname) {
            Map<String,String> map = new HashMap<>();
            map.put("value",queryField.getQueryCpid());
            map.put("label",queryField.getQueryCpname());
            cpmap.add(map);
        }
        return ResponseDTO.ok(cpmap);
    }
}
