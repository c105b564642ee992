/*
 * Builds monthly financial summaries from rows fetched through MonthDataDao, and picks chart
 * series for a chosen dimension and label. A summary row holds the latest month's value, its
 * month-on-month and year-on-year percent changes, a year-to-date total and that total's growth.
 * Public methods parse the user id, run one DAO query and pass the list to a calculator. The
 * calculator sorts the YearMonth values to find the latest month and fills a GlbbData or
 * GlbbDataTwo. calculateMargin produces the MaoriMonthEntity rows that calculateMlYoYAndMoM and
 * calculateMllYoYAndMoM take as input. The only instance state is the injected DAO.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmfmodel.dao.MonthDataDao;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CostMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CwbbMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.GlbbData;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.GlbbDataTwo;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.MaoriMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.NsOrderMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.OrderMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.QueryField;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.MonthEntity;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring manages this as a single shared bean. Every DAO call parses the user id string with
 * Long.parseLong, which throws NumberFormatException for non-numeric input before any query runs.
 */
@Service
public class GlbbTowService {


    /**
     * The logger is static so the static calculators can use it. Only the customer revenue
     * calculator writes to it, when a customer lacks the calendar month before its latest month.
     */
    private static final Logger log = LoggerFactory.getLogger(GlbbTowService.class);
    @Resource
    private MonthDataDao monthDataDao;

    public ResponseDTO<List<GlbbData>> getCpMonthData(String userId, String selectedValue) {
        // Loads this user's order rows and hands them straight to calculateSreYoYAndMoM, so the
        // result has one revenue row per distinct getNsorderKhmc value. The query must return at
        // most one row per customer and month, or Collectors.toMap throws IllegalStateException.
        List<NsOrderMonthEntity> nsorderMonthEntities= monthDataDao.queryNotNormOrderById(Long.parseLong(userId));
        ResponseDTO<List<GlbbData>> srData=calculateSreYoYAndMoM(nsorderMonthEntities);
        System.out.println(srData);



        return srData;
    }

    /**
     * Returns three rows in a fixed order: fees, profit, profit rate, each for the latest month.
     * All three share one query result, and each calculator throws if the data has fewer than two
     * months or a zero month-on-month base.
     */
    public ResponseDTO<List<GlbbDataTwo>> getMonthData(String userId, String selectedValue) {

        List<GlbbDataTwo> listAll=new ArrayList<>();
        // All three calculators read this same list without changing it, and each builds its own
        // sorted copy of the months. The calls could run in any order; only the addAll order fixes
        // the output positions: index 0 from getCwbbZfy, 1 the difference, 2 the rate.
        List<CwbbMonthEntity> cwbbMonthEntities=monthDataDao.queryCwbbById(Long.parseLong(userId));

        List<GlbbDataTwo> fyData=calculateFyYoYAndMoM(cwbbMonthEntities);
        List<GlbbDataTwo> jlData=calculateJlYoYAndMoM(cwbbMonthEntities);
        List<GlbbDataTwo> jllData=calculateJllYoYAndMoM(cwbbMonthEntities);
        listAll.addAll(fyData);
        listAll.addAll(jlData);
        listAll.addAll(jllData);
        return ResponseDTO.ok(listAll);
    }

    /**
     * Keeps the rows whose product equals cpName, in their original order. A row with a null
     * product throws NullPointerException at equals, while a null cpName simply matches nothing.
     */
    private  List<GlbbData> selectCP(String cpName,List<GlbbData> list){
        List<GlbbData> listAll=new ArrayList<>();
        System.out.println(cpName);
        for(int i=0;i<list.size();i++){
            if (list.get(i).getProduct().equals(cpName)){
                listAll.add(list.get(i));
            }
        }
         System.out.println("list"+listAll);
        return listAll;
    }

    /**
     * Builds the row from getCwbbZfy. The month-on-month base is the second-latest month among the
     * rows, not the calendar month before. If a gap exists, for example rows for January and March
     * of one year, March is compared with January.
     */
    private List<GlbbDataTwo> calculateFyYoYAndMoM(List<CwbbMonthEntity> cwbbMonthEntities){
        List<YearMonth> monthList = new ArrayList<>();
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            monthList.add(cwbbMonthEntity.getCwbbMonth());
        }
        // YearMonth sorts chronologically, so the last element is the latest month. Duplicate
        // months stay in the list, so if the two latest rows share a month, both picks are that
        // month and the first branch below takes both rows.
        Collections.sort(monthList);

        YearMonth currentTime = monthList.get(monthList.size()-1);
        YearMonth previousMonthTime = monthList.get(monthList.size()-2);
        YearMonth previousYearTime = currentTime.minusYears(1);
        BigDecimal currentMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousYearFy = BigDecimal.valueOf(0);

        // The else-if chain puts each row into at most one slot, testing the latest month first,
        // then the second-latest, then the same month a year back. When several rows share a
        // month, the last one in list order wins.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if (cwbbMonthEntity.getCwbbMonth().equals(currentTime)){
                currentMonthFy = cwbbMonthEntity.getCwbbZfy();
            }else if (cwbbMonthEntity.getCwbbMonth().equals(previousMonthTime)) {
                previousMonthFy = cwbbMonthEntity.getCwbbZfy();
            } else if (cwbbMonthEntity.getCwbbMonth().equals(previousYearTime)) {
                previousYearFy = cwbbMonthEntity.getCwbbZfy();
            }
        }
        // This is needed when the second-latest row month is exactly one year before the latest,
        // with no rows in between. The chain above always sends that row to the previous-month
        // branch, so the year-ago slot would stay zero. The copy lets both comparisons use that
        // row.
        if (previousMonthTime.equals(previousYearTime)){
            previousYearFy=previousMonthFy;
        }
        // Month-on-month change in percent: (current - previous) / previous at four decimals,
        // times 100, then rounded to two places. For example, 1200 against 1000 gives 0.2000, then
        // 20.0000, then 20.00. A negative base flips the sign of the result.
        BigDecimal mom = currentMonthFy
                .subtract(previousMonthFy)
                .divide(previousMonthFy, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        // Year-on-year change in percent, using the same formula as month-on-month. If no row
        // exists for the same month a year earlier, the base stays 0 and the change is left
        // null.
        BigDecimal yoy = previousYearFy.signum()==0 ? null : currentMonthFy
                .subtract(previousYearFy)
                .divide(previousYearFy, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        // This is the year of the latest month. The loop below compares it with the year before,
        // and rows two or more years back fall into neither sum.
        Integer CurrentYear=currentTime.getYear();
        BigDecimal currentYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearCumulative = BigDecimal.ZERO;

        // Totals the rows of the latest year and of the year before up to the same month, so a
        // partial current year is compared with the same months of the previous year.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            // No current-year row can come after the latest month, since that month is the
            // maximum, so the current year needs no month cut-off. For example, with a May latest
            // month, the previous year adds only its rows for January through May.
            if(cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear){
                currentYearCumulative = currentYearCumulative.add(cwbbMonthEntity.getCwbbZfy());
            } else if (cwbbMonthEntity.getCwbbMonth().getYear()==(CurrentYear-1) && cwbbMonthEntity.getCwbbMonth().getMonthValue()<=currentTime.getMonthValue()) {
                previousYearCumulative =previousYearCumulative.add(cwbbMonthEntity.getCwbbZfy());
            }
        }
        // Yearly growth in percent. If no rows exist for the previous year, the total stays zero
        // and the growth is left null.
        BigDecimal Yearyoy = previousYearCumulative.signum()==0 ? null : currentYearCumulative
                .subtract(previousYearCumulative)
                .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);
        // The row carries the latest month, its value, both monthly changes, the year total and
        // its growth. The data type string is the only field that tells it apart from the other
        // two rows in getMonthData.
        GlbbDataTwo glbbDataTwo = new GlbbDataTwo();
        glbbDataTwo.setCurrentTime(currentTime);
        glbbDataTwo.setCurrentmonthData(currentMonthFy);
        glbbDataTwo.setCurrentmonthDataHB(mom);
        glbbDataTwo.setCurrentmonthDataTB(yoy);
        glbbDataTwo.setCurrentYearData(currentYearCumulative);
        glbbDataTwo.setCurrentYearDataTB(Yearyoy);
        glbbDataTwo.setDataType("费用");
        // The row is wrapped in a one-element list so getMonthData can addAll the three results
        // alike.
        List<GlbbDataTwo> glbbDataTwoList=new ArrayList<>();
        glbbDataTwoList.add(glbbDataTwo);
        return glbbDataTwoList;

    }

    /**
     * Uses the same month selection, zero defaults and percent formula as calculateFyYoYAndMoM. It
     * applies them to each row's getCwbbYysr minus getCwbbYycb minus getCwbbZfy, for example 1000
     * - 600 - 150 = 250. A null from any of these getters throws NullPointerException.
     */
    private List<GlbbDataTwo> calculateJlYoYAndMoM(List<CwbbMonthEntity> cwbbMonthEntities){
        List<YearMonth> monthList = new ArrayList<>();
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            monthList.add(cwbbMonthEntity.getCwbbMonth());
        }
        Collections.sort(monthList);

        // The month-on-month base is again the second-latest row month, so a gap in the data makes
        // it span more than one calendar month.
        YearMonth currentTime = monthList.get(monthList.size()-1);
        YearMonth previousMonthTime = monthList.get(monthList.size()-2);
        YearMonth previousYearTime = currentTime.minusYears(1);
        BigDecimal currentMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousYearFy = BigDecimal.valueOf(0);

        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if (cwbbMonthEntity.getCwbbMonth().equals(currentTime)){
                currentMonthFy = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());

            }else if (cwbbMonthEntity.getCwbbMonth().equals(previousMonthTime)) {
                previousMonthFy = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
            } else if (cwbbMonthEntity.getCwbbMonth().equals(previousYearTime)) {
                previousYearFy = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
            }
        }
        // This is the same copy as in calculateFyYoYAndMoM. It is needed when the only earlier row
        // is exactly one year back, because the chain records that row as the previous month.
        if (previousMonthTime.equals(previousYearTime)){
            previousYearFy=previousMonthFy;
        }
        // A negative previous-month difference flips the sign. For example, -100 then 50 gives 150
        // / -100 = -1.5000, reported as -150.00.
        BigDecimal mom = currentMonthFy
                .subtract(previousMonthFy)
                .divide(previousMonthFy, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        // The value is null when the year-ago difference is zero, whether no row exists for that
        // month or the row's three columns net to exactly zero.
        BigDecimal yoy = previousYearFy.signum()==0 ? null : currentMonthFy
                .subtract(previousYearFy)
                .divide(previousYearFy, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        Integer CurrentYear=currentTime.getYear();
        BigDecimal currentYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearCumulative = BigDecimal.ZERO;

        // Same year split as calculateFyYoYAndMoM: every row of the latest year, plus
        // previous-year rows whose month number is at most the latest month's.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear){
                // The year totals use the same profit formula, summed up to the current month.
                currentYearCumulative = currentYearCumulative.add(cwbbMonthEntity.getCwbbYysr()
                        .subtract(cwbbMonthEntity.getCwbbYycb())
                        .subtract(cwbbMonthEntity.getCwbbZfy()));
            } else if (cwbbMonthEntity.getCwbbMonth().getYear()==(CurrentYear-1) && cwbbMonthEntity.getCwbbMonth().getMonthValue()<=currentTime.getMonthValue()) {
                previousYearCumulative =previousYearCumulative.add(cwbbMonthEntity.getCwbbYysr()
                        .subtract(cwbbMonthEntity.getCwbbYycb())
                        .subtract(cwbbMonthEntity.getCwbbZfy()));
            }
        }
        // If the previous year's profit total is zero, the growth is left null. A negative
        // base flips the sign of the percentage.
        BigDecimal Yearyoy = previousYearCumulative.signum()==0 ? null : currentYearCumulative
                .subtract(previousYearCumulative)
                .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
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
        List<GlbbDataTwo> glbbDataTwoList=new ArrayList<>();
        glbbDataTwoList.add(glbbDataTwo);
        return glbbDataTwoList;

    }

    /**
     * Tracks a rate, not an amount. For each selected row it computes (getCwbbYysr - getCwbbYycb -
     * getCwbbZfy) / getCwbbYysr at four decimals, times 100, rounded to two places. For example,
     * 1000, 600 and 150 give 250 / 1000 = 0.2500, reported as 25.00. A zero getCwbbYysr in any
     * selected row makes that divide throw ArithmeticException.
     */
    private List<GlbbDataTwo> calculateJllYoYAndMoM(List<CwbbMonthEntity> cwbbMonthEntities){
        List<YearMonth> monthList = new ArrayList<>();
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            monthList.add(cwbbMonthEntity.getCwbbMonth());
        }
        Collections.sort(monthList);

        YearMonth currentTime = monthList.get(monthList.size()-1);
        YearMonth previousMonthTime = monthList.get(monthList.size()-2);
        // Month selection matches the other two cwbb calculators: the latest row month, the
        // second-latest row month, and the same month one year earlier.
        YearMonth previousYearTime = currentTime.minusYears(1);
        BigDecimal currentMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousMonthFy = BigDecimal.valueOf(0);
        BigDecimal previousYearFy = BigDecimal.valueOf(0);

        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if (cwbbMonthEntity.getCwbbMonth().equals(currentTime)){
                BigDecimal jl = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
                currentMonthFy = jl.divide(cwbbMonthEntity.getCwbbYysr(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            }else if (cwbbMonthEntity.getCwbbMonth().equals(previousMonthTime)) {
                BigDecimal jl = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
                previousMonthFy = jl.divide(cwbbMonthEntity.getCwbbYysr(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            } else if (cwbbMonthEntity.getCwbbMonth().equals(previousYearTime)) {
                BigDecimal jl = cwbbMonthEntity.getCwbbYysr().subtract(cwbbMonthEntity.getCwbbYycb()).subtract(cwbbMonthEntity.getCwbbZfy());
                previousYearFy = jl.divide(cwbbMonthEntity.getCwbbYysr(),4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            }
        }
        if (previousMonthTime.equals(previousYearTime)){
            previousYearFy=previousMonthFy;
        }
        // Changes are relative changes of the rate, not point differences. For example, 25.00
        // after 20.00 gives 5.00 / 20.00 = 0.2500, reported as 25.00.
        BigDecimal mom = currentMonthFy
                .subtract(previousMonthFy)
                .divide(previousMonthFy, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        // The value is null when the year-ago rate is zero, which includes the case where no row
        // exists for that month.
        BigDecimal yoy = previousYearFy.signum()==0 ? null : currentMonthFy
                .subtract(previousYearFy)
                .divide(previousYearFy, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .setScale(2, RoundingMode.HALF_UP);

        Integer CurrentYear=currentTime.getYear();
        BigDecimal currentYearCumulativeJl = BigDecimal.ZERO;
        BigDecimal previousYearCumulativejl = BigDecimal.ZERO;
        BigDecimal currentYearCumulativeSr = BigDecimal.ZERO;
        BigDecimal previousYearCumulativeSr = BigDecimal.ZERO;
        // Sums getCwbbYysr and the difference separately, so the yearly rate comes from totals.
        // The month filter is the same as in the other calculators.
        for (CwbbMonthEntity cwbbMonthEntity : cwbbMonthEntities) {
            if(cwbbMonthEntity.getCwbbMonth().getYear()==CurrentYear){
                currentYearCumulativeSr = currentYearCumulativeSr.add(cwbbMonthEntity.getCwbbYysr());
                currentYearCumulativeJl = currentYearCumulativeJl.add(cwbbMonthEntity.getCwbbYysr()
                        .subtract(cwbbMonthEntity.getCwbbYycb())
                        .subtract(cwbbMonthEntity.getCwbbZfy()));
            } else if (cwbbMonthEntity.getCwbbMonth().getYear()==(CurrentYear-1) && cwbbMonthEntity.getCwbbMonth().getMonthValue()<=currentTime.getMonthValue()) {
                previousYearCumulativeSr =previousYearCumulativeSr.add(cwbbMonthEntity.getCwbbYysr());
                previousYearCumulativejl =previousYearCumulativejl.add(cwbbMonthEntity.getCwbbYysr()
                        .subtract(cwbbMonthEntity.getCwbbYycb())
                        .subtract(cwbbMonthEntity.getCwbbZfy()));
            }
        }
        // The yearly rate is the summed profit over the summed revenue, not an average of the
        // monthly rates. For example, profit 100 and 300 on revenue 1000 and 1000 gives 20.00. A
        // previous year with no rows leaves revenue at zero, so its rate is zero and the growth is
        // left null.
        BigDecimal currentYearCumulative = currentYearCumulativeJl.divide(currentYearCumulativeSr,4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal previousYearCumulative = previousYearCumulativeSr.signum()==0 ? BigDecimal.ZERO : previousYearCumulativejl.divide(previousYearCumulativeSr,4,RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
        // Growth of the yearly rate is relative as well. For example, rates 22.00 and 20.00 give
        // 2.00 / 20.00 = 0.1000, reported as 10.00.
        BigDecimal Yearyoy = previousYearCumulative.signum()==0 ? null : currentYearCumulative
                .subtract(previousYearCumulative)
                .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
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
        List<GlbbDataTwo> glbbDataTwoList=new ArrayList<>();
        glbbDataTwoList.add(glbbDataTwo);
        return glbbDataTwoList;

    }

    /**
     * For each customer, gives revenue for its latest month, the month-on-month and year-on-year
     * percent, and the yearly total with growth. A customer lacking the calendar month before its
     * latest month gets no month-on-month figure.
     */
    public static ResponseDTO<List<GlbbData>> calculateSreYoYAndMoM(List<NsOrderMonthEntity> salesData) {
        // 分解销售数据并按客户名称和月份存储
        Map<String, Map<YearMonth,NsOrderMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(NsOrderMonthEntity::getNsorderKhmc,
                        Collectors.toMap(NsOrderMonthEntity::getNsorderMonth,
                                entity->entity
                        )));

        // The grouping map promises no iteration order, so customers come out in no particular
        // order. Two rows with the same customer and month make toMap throw IllegalStateException
        // before any row is built.
        List<GlbbData> restfull=new ArrayList<>();
        // 计算同比和环比
        for (Map.Entry<String, Map<YearMonth, NsOrderMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, NsOrderMonthEntity> monthlySales = productEntry.getValue();

            GlbbData glbbData = new GlbbData();

            // 将月份按顺序排序
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            // 选择最新月份、前一个月和前一年同期的月份进行比较
            YearMonth currentTime = months.get(months.size() - 1);

            // Here the base is the calendar month before the latest, found with minusMonths, which
            // steps back across the year boundary from January to December. It is not the
            // second-latest row month, so a customer with only one month still yields a row, with
            // only its value and year total set.
            YearMonth previousMonthTime = currentTime.minusMonths(1);
            YearMonth previousYearTime = currentTime.minusYears(1);
            // currentMonthData is never null, because currentTime is a key of this customer's map.
            // The other two lookups return null when the month is absent.
            NsOrderMonthEntity currentMonthData = monthlySales.get(currentTime);
            NsOrderMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            NsOrderMonthEntity previousYearData = monthlySales.get(previousYearTime);
            // A customer without a row for the calendar month before its latest month is logged,
            // and its month-on-month change is left unset.
            if (null==previousMonthData){
                log.warn("No data for month {}", previousMonthTime);
            }
            System.out.println(currentMonthData);
            System.out.println(previousMonthData);
            System.out.println(previousYearData);

            glbbData.setCurrentTime(currentTime);

            // The latest month's value is set for every customer, even when neither comparison
            // below can be made.
            glbbData.setCurrentmonthData(currentMonthData.getNsorderZsr());
            // This check skips the month-on-month step when the calendar month before is missing.
            if (previousMonthData != null) {
                // 计算环比
                BigDecimal mom = currentMonthData.getNsorderZsr()
                        .subtract(previousMonthData.getNsorderZsr())
                        .divide(previousMonthData.getNsorderZsr(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            // Runs only when this customer has a row for the same month a year earlier. A zero
            // value in that row still makes the divide throw ArithmeticException.
            if (previousYearData != null&&monthlySales.containsKey(previousYearTime)) {
                // 计算同比
                BigDecimal yoy = currentMonthData.getNsorderZsr()
                        .subtract(previousYearData.getNsorderZsr())
                        .divide(previousYearData.getNsorderZsr(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }
            Integer CurrentYear=currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            // Walks this customer's sorted months. Rows two or more years back, and previous-year
            // months after the latest month's number, fall into neither sum. For example, with a
            // June latest month, last year's July row is skipped.
            for (YearMonth yearMonth : months) {
                NsOrderMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getNsorderMonth().getYear()==CurrentYear){
                    currentYearCumulative = currentYearCumulative.add(currentData.getNsorderZsr());
                }else if (currentData.getNsorderMonth().getYear()==(CurrentYear-1) && currentData.getNsorderMonth().getMonthValue()<=currentTime.getMonthValue()){
                    previousYearCumulative = previousYearCumulative.add(currentData.getNsorderZsr());
                }
            }
            System.out.println(currentYearCumulative);
            System.out.println(previousYearCumulative);
            // Yearly growth; a customer with no rows in the previous year gets no growth value.
            BigDecimal previousYearyoy=previousYearCumulative.signum()==0 ? null : currentYearCumulative.subtract(previousYearCumulative)
                    .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP);
            glbbData.setCurrentYearData(currentYearCumulative);
            glbbData.setCurrentYearDataTB(previousYearyoy);
            glbbData.setDataType("收入额");
            restfull.add(glbbData);
        }
        // The result is wrapped in ResponseDTO.ok here, while the other static calculators return
        // plain lists.
        return ResponseDTO.ok(restfull);
    }


    /**
     * Per-product version of the same pattern for getCostZcb, grouped by getCostCp. The
     * month-on-month base is the product's second-latest month, so each product needs at least two
     * months, or months.get(size - 2) throws IndexOutOfBoundsException. Yearly growth divides by
     * the previous-year total directly, so each product needs a nonzero total up to the latest
     * month's number, or divide throws ArithmeticException.
     */
    public static List<GlbbData> calculateCbYoYAndMoM(List<CostMonthEntity> salesData) {
        // 分解销售数据并按产品名称和月份存储
        Map<String, Map<YearMonth, CostMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(CostMonthEntity::getCostCp,
                        Collectors.toMap(CostMonthEntity::getCostMonth,
                                entity -> entity)));

        // Result order follows the grouping map, which promises no order. Duplicate
        // product-and-month rows make toMap throw IllegalStateException.
        List<GlbbData> restfull = new ArrayList<>();

        // 计算同比和环比
        for (Map.Entry<String, Map<YearMonth, CostMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, CostMonthEntity> monthlySales = productEntry.getValue();

            GlbbData glbbData = new GlbbData();

            // 将月份按顺序排序
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            // 选择最新月份、前一个月和前一年同期的月份进行比较
            YearMonth currentTime = months.get(months.size() - 1);

            // The base is taken from the sorted keys, not by calendar arithmetic. For a product
            // with rows for March and May, May is compared with March.
            YearMonth previousMonthTime = months.get(months.size() - 2);
            YearMonth previousYearTime = currentTime.minusYears(1);
            CostMonthEntity currentMonthData = monthlySales.get(currentTime);
            CostMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            CostMonthEntity previousYearData = monthlySales.get(previousYearTime);

            glbbData.setCurrentTime(currentTime);

            glbbData.setCurrentmonthData(currentMonthData.getCostZcb());
            if (previousMonthData != null) {
                // 计算环比
                BigDecimal mom = currentMonthData.getCostZcb()
                        .subtract(previousMonthData.getCostZcb())
                        .divide(previousMonthData.getCostZcb(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            // The year-ago change is set only when this product has a row for exactly one year
            // before its latest month.
            if (previousYearData != null&&monthlySales.containsKey(previousYearTime)) {
                // 计算同比
                BigDecimal yoy = currentMonthData.getCostZcb()
                        .subtract(previousYearData.getCostZcb())
                        .divide(previousYearData.getCostZcb(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }
            Integer CurrentYear=currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            // Same split as the other calculators: every month of the latest year, plus
            // previous-year months up to the latest month's number.
            for (YearMonth yearMonth : months) {
                CostMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getCostMonth().getYear()==CurrentYear){
                    currentYearCumulative = currentYearCumulative.add(currentData.getCostZcb());
                }else if (currentData.getCostMonth().getYear()==(CurrentYear-1) && currentData.getCostMonth().getMonthValue()<=currentTime.getMonthValue()){
                    previousYearCumulative = previousYearCumulative.add(currentData.getCostZcb());
                }
            }
            // For example, 1100 this year to date against 1000 gives 100 / 1000 = 0.1000, reported
            // as 10.00.
            BigDecimal previousYearyoy=currentYearCumulative.subtract(previousYearCumulative)
                    .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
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
     * Pairs each product's order rows with its cost rows by product and month. Each matching pair
     * gives one MaoriMonthEntity holding getOrderZjg minus getCostZcb and that amount as a percent
     * of getOrderZjg. Products with no cost rows, and cost rows whose month has no order row,
     * produce nothing.
     */
    public static List<MaoriMonthEntity> calculateMargin(List<CostMonthEntity> costMonthEntity,List<OrderMonthEntity> orderMonthEntity) {
        // Order rows are grouped by getOrderCp and month, and duplicates there make toMap throw
        // IllegalStateException. Cost rows are not grouped, so two cost rows for the same product
        // and month yield two entries.
        Map<String, Map<YearMonth, OrderMonthEntity>> orderProductMonthlySales = orderMonthEntity.stream()
                .collect(Collectors.groupingBy(OrderMonthEntity::getOrderCp,
                        Collectors.toMap(OrderMonthEntity::getOrderMonth,
                                entity -> entity)));
        List<MaoriMonthEntity> monthEntityList=new ArrayList<>();
        for (Map.Entry<String, Map<YearMonth, OrderMonthEntity>> productEntry : orderProductMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, OrderMonthEntity> orderMonthlySales = productEntry.getValue();

            // 将月份按顺序排序
            List<YearMonth> months = new ArrayList<>(orderMonthlySales.keySet());
            Collections.sort(months);
            // Scans the whole cost list once per order product, so the work grows with products
            // times cost rows times months. Within a product, output follows the cost list order,
            // not the sorted months.
            for(CostMonthEntity costMonthEntity1:costMonthEntity){
                if (costMonthEntity1.getCostCp().equals(product)){
                    for(YearMonth yearMonth: months){
                        if(yearMonth.equals(costMonthEntity1.getCostMonth())){
                            MaoriMonthEntity maoriMonthEntity=new MaoriMonthEntity();
                            // For example, an order total of 1000 and a cost of 750 give 250, and
                            // 250 / 1000 = 0.2500 gives a rate of 25.00. A zero getOrderZjg makes
                            // the rate divide throw ArithmeticException.
                            BigDecimal ml=orderMonthlySales.get(yearMonth).getOrderZjg().subtract(costMonthEntity1.getCostZcb());
                            BigDecimal mll=((ml).divide(orderMonthlySales.get(yearMonth).getOrderZjg(),4,RoundingMode.HALF_UP)).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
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
     * Same per-product pattern as calculateCbYoYAndMoM, applied to getMaoriMl from
     * calculateMargin's output. The month-on-month base is the product's second-latest month, and
     * the year-ago change needs that exact month. Yearly growth divides by the previous-year total
     * directly. Each product therefore needs at least two months and a nonzero previous-year total
     * up to the latest month's number.
     */
    public static List<GlbbData> calculateMlYoYAndMoM(List<MaoriMonthEntity> salesData) {
        // 分解销售数据并按产品名称和月份存储
        Map<String, Map<YearMonth, MaoriMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(MaoriMonthEntity::getMaoriCp,
                        Collectors.toMap(MaoriMonthEntity::getMaoriMonth,
                                entity -> entity)));

        // Result order follows the grouping map, which promises no order. Duplicate
        // product-and-month entries make toMap throw IllegalStateException.
        List<GlbbData> restfull = new ArrayList<>();

        // 计算同比和环比
        for (Map.Entry<String, Map<YearMonth, MaoriMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, MaoriMonthEntity> monthlySales = productEntry.getValue();

            GlbbData glbbData = new GlbbData();

            // 将月份按顺序排序
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            // 选择最新月份、前一个月和前一年同期的月份进行比较
            YearMonth currentTime = months.get(months.size() - 1);

            YearMonth previousMonthTime = months.get(months.size() - 2);
            YearMonth previousYearTime = currentTime.minusYears(1);
            MaoriMonthEntity currentMonthData = monthlySales.get(currentTime);
            MaoriMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            MaoriMonthEntity previousYearData = monthlySales.get(previousYearTime);

            glbbData.setCurrentTime(currentTime);

            glbbData.setCurrentmonthData(currentMonthData.getMaoriMl());
            // For example, 300 in the latest month and 250 in the month before give 50 / 250 =
            // 0.2000, reported as 20.00.
            if (previousMonthData != null) {
                // 计算环比
                BigDecimal mom = currentMonthData.getMaoriMl()
                        .subtract(previousMonthData.getMaoriMl())
                        .divide(previousMonthData.getMaoriMl(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            if (previousYearData != null&&monthlySales.containsKey(previousYearTime)) {
                // 计算同比
                BigDecimal yoy = currentMonthData.getMaoriMl()
                        .subtract(previousYearData.getMaoriMl())
                        .divide(previousYearData.getMaoriMl(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }
            Integer CurrentYear=currentTime.getYear();
            BigDecimal currentYearCumulative = BigDecimal.ZERO;
            BigDecimal previousYearCumulative = BigDecimal.ZERO;
            // The year sums use the same cut-off: all latest-year months, plus previous-year
            // months up to the latest month's number.
            for (YearMonth yearMonth : months) {
                MaoriMonthEntity currentData = monthlySales.get(yearMonth);
                if(currentData.getMaoriMonth().getYear()==CurrentYear){
                    currentYearCumulative = currentYearCumulative.add(currentData.getMaoriMl());
                }else if (currentData.getMaoriMonth().getYear()==(CurrentYear-1) && currentData.getMaoriMonth().getMonthValue()<=currentTime.getMonthValue()){
                    previousYearCumulative = previousYearCumulative.add(currentData.getMaoriMl());
                }
            }
            // For example, 900 this year to date against 750 gives 150 / 750 = 0.2000, reported as
            // 20.00. A negative previous-year total flips the sign.
            BigDecimal previousYearyoy=currentYearCumulative.subtract(previousYearCumulative)
                    .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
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
     * Tracks getMaoriMll, which calculateMargin stores as a percent. Monthly changes are relative
     * changes of that percent, so 25.00 after 20.00 gives 25.00. The yearly figure is rebuilt from
     * totals rather than by averaging the monthly rates.
     */
    public static List<GlbbData> calculateMllYoYAndMoM(List<MaoriMonthEntity> salesData) {
        // 分解销售数据并按产品名称和月份存储
        Map<String, Map<YearMonth, MaoriMonthEntity>> productMonthlySales = salesData.stream()
                .collect(Collectors.groupingBy(MaoriMonthEntity::getMaoriCp,
                        Collectors.toMap(MaoriMonthEntity::getMaoriMonth,
                                entity -> entity)));

        List<GlbbData> restfull = new ArrayList<>();

        // 计算同比和环比
        for (Map.Entry<String, Map<YearMonth, MaoriMonthEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, MaoriMonthEntity> monthlySales = productEntry.getValue();

            GlbbData glbbData = new GlbbData();

            // 将月份按顺序排序
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            glbbData.setProduct(product);

            // 选择最新月份、前一个月和前一年同期的月份进行比较
            YearMonth currentTime = months.get(months.size() - 1);

            // As in the other per-product calculators, the base is the second-latest month
            // present, and a product with a single month throws IndexOutOfBoundsException here.
            YearMonth previousMonthTime = months.get(months.size() - 2);
            YearMonth previousYearTime = currentTime.minusYears(1);
            MaoriMonthEntity currentMonthData = monthlySales.get(currentTime);
            MaoriMonthEntity previousMonthData = monthlySales.get(previousMonthTime);
            MaoriMonthEntity previousYearData = monthlySales.get(previousYearTime);

            glbbData.setCurrentTime(currentTime);

            glbbData.setCurrentmonthData(currentMonthData.getMaoriMll());
            if (previousMonthData != null) {
                // 计算环比
                BigDecimal mom = currentMonthData.getMaoriMll()
                        .subtract(previousMonthData.getMaoriMll())
                        .divide(previousMonthData.getMaoriMll(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataHB(mom);
            }
            if (previousYearData != null&&monthlySales.containsKey(previousYearTime)) {
                // 计算同比
                BigDecimal yoy = currentMonthData.getMaoriMll()
                        .subtract(previousYearData.getMaoriMll())
                        .divide(previousYearData.getMaoriMll(), 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP);
                glbbData.setCurrentmonthDataTB(yoy);
            }
            Integer CurrentYear=currentTime.getYear();
            BigDecimal currentYearCumulativeMl = BigDecimal.ZERO;
            BigDecimal previousYearCumulativeMl = BigDecimal.ZERO;

            BigDecimal currentYearCumulativeSr = BigDecimal.ZERO;
            BigDecimal previousYearCumulativeSr = BigDecimal.ZERO;
            for (YearMonth yearMonth : months) {
                MaoriMonthEntity currentData = monthlySales.get(yearMonth);
                // 收入由毛利除以毛利率反推
                if(currentData.getMaoriMonth().getYear()==CurrentYear){
                    currentYearCumulativeMl = currentYearCumulativeMl.add(currentData.getMaoriMl());
                    // For example, a margin of 250 with a rate of 25.00 gives 25.00 / 100 =
                    // 0.2500, and 250 / 0.2500 = 1000.00. The inner divide by 100 always
                    // terminates, so it needs no scale. A row with a zero rate makes the outer
                    // divide throw ArithmeticException.
                    currentYearCumulativeSr = currentYearCumulativeSr.add((currentData.getMaoriMl().divide(currentData.getMaoriMll().divide(BigDecimal.valueOf(100)),2,RoundingMode.HALF_UP)));
                }else if (currentData.getMaoriMonth().getYear()==(CurrentYear-1) && currentData.getMaoriMonth().getMonthValue()<=currentTime.getMonthValue()){
                    previousYearCumulativeMl = previousYearCumulativeMl.add(currentData.getMaoriMl());
                    previousYearCumulativeSr = previousYearCumulativeSr.add((currentData.getMaoriMl().divide(currentData.getMaoriMll().divide(BigDecimal.valueOf(100)),2,RoundingMode.HALF_UP)));
                }
            }


            // The yearly values are plain ratios rounded to two places, not percents. For example,
            // totals of 500 and 2000.00 give 0.25.
            BigDecimal currentYearCumulative = currentYearCumulativeMl.divide(currentYearCumulativeSr,2,RoundingMode.HALF_UP);
            // The previous-year recovered total must be nonzero, which needs at least one
            // previous-year row up to the latest month's number, or divide throws
            // ArithmeticException.
            BigDecimal previousYearCumulative = previousYearCumulativeMl.divide(previousYearCumulativeSr,2,RoundingMode.HALF_UP);
            // Growth is relative and works on the two-place ratios. For example, 0.25 against 0.20
            // gives 0.05 / 0.20 = 0.2500, reported as 25.00. A previous-year ratio that rounds to
            // 0.00 makes this divide throw.
            BigDecimal previousYearyoy=currentYearCumulative.subtract(previousYearCumulative)
                    .divide(previousYearCumulative, 4, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP);
            glbbData.setCurrentYearData(currentYearCumulative);
            glbbData.setCurrentYearDataTB(previousYearyoy);
            glbbData.setDataType("毛利率");
            restfull.add(glbbData);
        }
        return restfull;
    }


    /**
     * Turns each QueryField row from queryCpNameById into a new map with keys value (getQueryCpid)
     * and label (getQueryCpname), keeping the DAO's order. An empty query result gives an empty
     * list.
     */
    public ResponseDTO<List<Map<String,String>>> getSingleSelect(String userId){
        List<QueryField> cpname= monthDataDao.queryCpNameById(Long.parseLong(userId));
        List<Map<String, String>> cpmap=new ArrayList<>();
        for(QueryField queryField:cpname){
            Map<String, String> map=new HashMap<>();
            map.put("value",queryField.getQueryCpid());
            map.put("label",queryField.getQueryCpname());
            cpmap.add(map);
        }
        return ResponseDTO.ok(cpmap);
    }

    /**
     * 根据选择的单选框、下拉框数据显示折线图
     */
    public ResponseDTO<List<MonthEntity>> getLineChart(String userId,String text,String datatype,String name){
        // The list starts empty, so a datatype or text that matches no branch returns an empty
        // list without any query. A null datatype throws NullPointerException at the first equals.
        // text is dereferenced only inside the block for a matching datatype.
        List<MonthEntity> resultData=new ArrayList<>();
        //1.根据选择的产品统计回显
        if(datatype.equals("产品维度")){
            if(text.equals("收入")){
                List<MonthEntity> srmonthEntities= monthDataDao.querySrFromCwbb(Long.parseLong(userId));
                resultData=srmonthEntities;
            }
            if(text.equals("成本")){
                List<MonthEntity> cbmonthEntities= monthDataDao.queryCbFromCwbb(Long.parseLong(userId));
                resultData=cbmonthEntities;
            }
            if(text.equals("毛利")){
                List<MonthEntity> mlmonthEntities= monthDataDao.queryMlFromCwbb(Long.parseLong(userId));
                resultData=mlmonthEntities;
            }
            if(text.equals("毛利率")){
                List<MonthEntity> mllmonthEntities= monthDataDao.queryMllFromCwbb(Long.parseLong(userId));
                resultData=mllmonthEntities;
            }
            if(text.equals("费用")){
                List<MonthEntity> fymonthEntities= monthDataDao.queryFyDataById(Long.parseLong(userId));
                resultData=fymonthEntities;
            }
            if(text.equals("费用率")){
                List<MonthEntity> fylmonthEntities= monthDataDao.queryFylDataById(Long.parseLong(userId));
                resultData=fylmonthEntities;
            }
            if(text.equals("净利")){
                List<MonthEntity> jlmonthEntities= monthDataDao.queryJlDataById(Long.parseLong(userId));
                resultData=jlmonthEntities;
            }
            if(text.equals("净利率")){
                List<MonthEntity> jllmonthEntities= monthDataDao.queryJllDataById(Long.parseLong(userId));
                resultData=jllmonthEntities;
            }
            if(text.equals("材料成本")){
                List<MonthEntity> jllmonthEntities= monthDataDao.queryClcbDataById(Long.parseLong(userId));
                resultData=jllmonthEntities;
            }
            if(text.equals("人工成本")){
                List<MonthEntity> jllmonthEntities= monthDataDao.queryRgcbDataById(Long.parseLong(userId));
                resultData=jllmonthEntities;
            }
            if(text.equals("制造费用")){
                List<MonthEntity> jllmonthEntities= monthDataDao.queryFycbDataById(Long.parseLong(userId));
                resultData=jllmonthEntities;
            }
        }
        //2.根据选择的客户数据，显示按月统计
        if(datatype.equals("客户维度")){
            if(text.equals("收入额")){
                List<MonthEntity> sremonthEntities= monthDataDao.querySrFromCwbb(Long.parseLong(userId));
                resultData=sremonthEntities;
            }
            if(text.equals("订单数")){
                List<MonthEntity> ddsmonthEntities= monthDataDao.querynDdsDataById(Long.parseLong(userId));
                resultData=ddsmonthEntities;
            }
            if(text.equals("订单额")){
                List<MonthEntity> ddemonthEntities= monthDataDao.querynDdeDataById(Long.parseLong(userId));
                resultData=ddemonthEntities;
            }
            if(text.equals("回款额")){
                List<MonthEntity> hkemonthEntities= monthDataDao.querynHkeDataById(Long.parseLong(userId));
                resultData=hkemonthEntities;
            }
            if(text.equals("成本")){
                List<MonthEntity> ncbmonthEntities= monthDataDao.queryCbFromCwbb(Long.parseLong(userId));
                resultData=ncbmonthEntities;
            }
            if(text.equals("毛利")){
                List<MonthEntity> nmlmonthEntities= monthDataDao.queryMlFromCwbb(Long.parseLong(userId));
                resultData=nmlmonthEntities;
            }
            if(text.equals("毛利率")){
                List<MonthEntity> nmllmonthEntities= monthDataDao.queryMllFromCwbb(Long.parseLong(userId));
                resultData=nmllmonthEntities;
            }
            if(text.equals("费用")){
                List<MonthEntity> fymonthEntities= monthDataDao.queryFyDataById(Long.parseLong(userId));
                resultData=fymonthEntities;
            }
            if(text.equals("费用率")){
                List<MonthEntity> fylmonthEntities= monthDataDao.queryFylDataById(Long.parseLong(userId));
                resultData=fylmonthEntities;
            }
            if(text.equals("净利")){
                List<MonthEntity> jlmonthEntities= monthDataDao.queryJlDataById(Long.parseLong(userId));
                resultData=jlmonthEntities;
            }
            if(text.equals("净利率")){
                List<MonthEntity> jllmonthEntities= monthDataDao.queryJllDataById(Long.parseLong(userId));
                resultData=jllmonthEntities;
            }
            if(text.equals("材料成本")){
                List<MonthEntity> clcbmonthEntities= monthDataDao.queryClcbDataById_n(Long.parseLong(userId));
                resultData=clcbmonthEntities;
            }
            if(text.equals("人工成本")){
                List<MonthEntity> rgcbmonthEntities= monthDataDao.queryRgcbDataById_n(Long.parseLong(userId));
                resultData=rgcbmonthEntities;
            }
            if(text.equals("制造费用")){
                List<MonthEntity> fycbmonthEntities= monthDataDao.queryFycbDataById_n(Long.parseLong(userId));
                resultData=fycbmonthEntities;
            }
        }
        //3、根据选择的产品名称和选择的财务指标统计，按月
        if (datatype.equals("产品维度-1")){
            if(text.equals("收入")){
                List<MonthEntity> srmonthEntities= monthDataDao.querySrNameDataById(Long.parseLong(userId),name);
                resultData=srmonthEntities;
            }
            if(text.equals("成本")){
                List<MonthEntity> cbmonthEntities= monthDataDao.queryCbNameDataById(Long.parseLong(userId),name);
                resultData=cbmonthEntities;
            }
            if(text.equals("毛利")){
                List<MonthEntity> mlmonthEntities= monthDataDao.queryMlNameDataById(Long.parseLong(userId),name);
                resultData=mlmonthEntities;
            }
            if(text.equals("毛利率")){
                List<MonthEntity> mllmonthEntities= monthDataDao.queryMllNameDataById(Long.parseLong(userId),name);
                resultData=mllmonthEntities;
            }
            if(text.equals("材料成本")){
                List<MonthEntity> clcbmonthEntities= monthDataDao.queryClcbNameDataById(Long.parseLong(userId),name);
                resultData=clcbmonthEntities;
            }
            if(text.equals("人工成本")){
                List<MonthEntity> rgcbmonthEntities= monthDataDao.queryRgcbNameDataById(Long.parseLong(userId),name);
                resultData=rgcbmonthEntities;
            }
            if(text.equals("制造费用")){
                List<MonthEntity> fycbmonthEntities= monthDataDao.queryFycbNameDataById(Long.parseLong(userId),name);
                resultData=fycbmonthEntities;
            }
        }
        //4、根据选择的客户名称和选择的财务指标统计，按月
        if (datatype.equals("客户维度-1")){
            if(text.equals("收入额")){
                List<MonthEntity> sremonthEntities= monthDataDao.querynSreNameDataById(Long.parseLong(userId),name);
                resultData=sremonthEntities;
            }
            if(text.equals("订单数")){
                List<MonthEntity> ddsmonthEntities= monthDataDao.querynDdsNameDataById(Long.parseLong(userId),name);
                resultData=ddsmonthEntities;
            }
            if(text.equals("订单额")){
                List<MonthEntity> ddemonthEntities= monthDataDao.querynDdeNameDataById(Long.parseLong(userId),name);
                resultData=ddemonthEntities;
            }
            if(text.equals("回款额")){
                List<MonthEntity> hkemonthEntities= monthDataDao.querynHkeNameDataById(Long.parseLong(userId),name);
                resultData=hkemonthEntities;
            }
            if(text.equals("成本")){
                List<MonthEntity> cbmonthEntities= monthDataDao.querynCbNameDataById(Long.parseLong(userId),name);
                resultData=cbmonthEntities;
            }
            if(text.equals("毛利")){
                List<MonthEntity> mlmonthEntities= monthDataDao.querynMlNameDataById(Long.parseLong(userId),name);
                resultData=mlmonthEntities;
            }
            if(text.equals("毛利率")){
                List<MonthEntity> mllmonthEntities= monthDataDao.querynMllNameDataById(Long.parseLong(userId),name);
                resultData=mllmonthEntities;
            }
            if(text.equals("材料成本")){
                List<MonthEntity> clcbmonthEntities= monthDataDao.queryClcbNameDataById_n(Long.parseLong(userId),name);
                resultData=clcbmonthEntities;
            }
            if(text.equals("人工成本")){
                List<MonthEntity> rgcbmonthEntities= monthDataDao.queryRgcbNameDataById_n(Long.parseLong(userId),name);
                resultData=rgcbmonthEntities;
            }
            if(text.equals("制造费用")){
                List<MonthEntity> fycbmonthEntities= monthDataDao.queryFycbNameDataById_n(Long.parseLong(userId),name);
                resultData=fycbmonthEntities;
            }

        }
        //产品分析下面的数据   产品渠道分区
        // 5、根据选择的产品名称和选择的渠道分区，统计按月(类似产品名称和选择的财务指标统计)
        if(datatype.equals("产品分析")){
            // text is passed to the query as a value rather than matched against fixed labels. The
            // argument order is (userId, name, text).
            List<MonthEntity> fycbmonthEntities= monthDataDao.queryQdByCpDataById(Long.parseLong(userId),name,text);
            resultData=fycbmonthEntities;
        }
        // 6、根据选择的渠道和选择的指标项,统计按月(类似产品名称和选择的财务指标统计)
        if (datatype.equals("营销分析")){
            // Calls the same query as the block above, with text and name swapped: (userId, text,
            // name).
            List<MonthEntity> fycbmonthEntities= monthDataDao.queryQdByCpDataById(Long.parseLong(userId),text,name);
            resultData=fycbmonthEntities;
        }



        // Whatever the matched query returned, possibly an empty list, is wrapped in
        // ResponseDTO.ok. No branch returns an error response.
        return ResponseDTO.ok(resultData);
    }
}
