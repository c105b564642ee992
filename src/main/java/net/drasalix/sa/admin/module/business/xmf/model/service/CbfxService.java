/*
 * Serves financial-analysis figures for one user, and every public method follows the same steps.
 * It checks that userId is not blank, reads that user's rows through CbfxDao, and wraps the result
 * in a ResponseDTO. getLlz, getSlx, getSrtarget, getLrtarget and getStage also ask
 * CwbbService.isFieldEnabled about the statement fields behind their figures, and replace a
 * disabled figure with a message string or null. The getXxxData methods choose a month, quarter or
 * year query from the type argument and label each returned list with a Chinese series name. Every
 * method catches any exception and returns a userErrorParam response, so callers never receive a
 * thrown exception.
 */
package net.drasalix.sa.admin.module.business.xmf.model.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.service.CwbbService;
import net.drasalix.sa.admin.module.business.xmf.model.dao.CbfxDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 *  财务指标分析服务类
 */
@Service
public class CbfxService {

    private static final Logger log = LoggerFactory.getLogger(CbfxService.class);

    /**
     * Source of all per-user query results. Each query returns rows as column-name-to-value maps,
     * which this class either reads by key or passes straight into the response.
     */
    @Resource
    private CbfxDao cbfxDao;

    /**
     * Consulted on each call that checks fields, to learn whether a financial-statement field is
     * enabled for the user. A false answer blanks the matching figure rather than failing the
     * request.
     */
    @Resource
    private CwbbService cwbbService;


    /**
     * 获取累计收入、累计利润和账户余额
     * @param userId 用户ID
     * @return
     */
    public ResponseDTO<Map<String, Object>> getLlz(String userId) {
        // Reads only the first row from selectLlzByUserId and converts its ljsr, ljlr and zhye
        // values to strings. It returns them with that row's year under the key time. A disabled
        // field keeps its key but carries an explanatory message instead of the number.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                // A null, empty or whitespace-only userId returns here before any query runs. The
                // same guard opens every public method in this class.
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 初始化返回值
            String ljsr = "";
            String ljlr = "";
            String zhye = "";

            // 查询数据库
            List<Map<String, Object>> llzList = cbfxDao.selectLlzByUserId(userId);
            // With no row for the user, the call returns an error response carrying 财务报表中没有有效数据
            // instead of an ok result.
            if (llzList == null || llzList.isEmpty()) {
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("ljsr", ljsr);
                emptyResult.put("ljlr", ljlr);
                emptyResult.put("zhye", zhye);
                emptyResult.put("time", null);
                return ResponseDTO.userErrorParam("财务报表中没有有效数据");
            }

            // toString is called on each column value, so a null ljsr, ljlr or zhye throws
            // NullPointerException and the request ends in the catch.
            ljsr = llzList.get(0).get("ljsr").toString();
            ljlr = llzList.get(0).get("ljlr").toString();
            zhye = llzList.get(0).get("zhye").toString();
            // This unboxing cast works only when year comes back as an Integer. Any other Number
            // type raises ClassCastException, which the catch reports.
            int time = (int) llzList.get(0).get("year");

            // 检查字段是否启用
            boolean isYysrEnabled = cwbbService.isFieldEnabled(userId, "cwbbYysr");
            boolean isJlrEnabled = cwbbService.isFieldEnabled(userId, "cwbbJlr");
            boolean isQmxjjxjdjwyeEnabled = cwbbService.isFieldEnabled(userId, "cwbbQmxjjxjdjwye");

            // 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // When a field is disabled, the key holds Chinese text instead of numeric text.
            // Callers therefore cannot assume that ljsr, ljlr or zhye parse as numbers.
            if (!isYysrEnabled) {
                ljsr = "营业收入未启用，无法计算";
                result.put("ljsr", ljsr);
            } else {
                result.put("ljsr", ljsr);
            }

            if (!isJlrEnabled) {
                ljlr = "净利率未启用，无法计算";
                result.put("ljlr", ljlr);
            } else {
                result.put("ljlr", ljlr);
            }

            if (!isQmxjjxjdjwyeEnabled) {
                zhye = "期末现金及现金等价物余额未启用，无法计算";
                result.put("zhye", zhye);
            } else {
                result.put("zhye", zhye);
            }

            // time is the year from the same first row, boxed as an Integer. It is added whether
            // or not any field is enabled.
            result.put("time", time);
            return ResponseDTO.ok(result);
        } catch (Exception e) {
            log.error("getLlz 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取收入、利润、现金流量趋势数据
     * @param userId
     * @return
     */
    public ResponseDTO<Map<String, Object>> getSlx(String userId, String type) {
        // Loads one trend row per period at the chosen granularity. It then sets the totals of
        // disabled fields to null inside those rows, and builds one message line for each disabled
        // field.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> slxList= new ArrayList<>();

            // type is compared exactly and case-sensitively. Any value other than year or quarter
            // falls through to the monthly query, including an unknown one. A null type throws and
            // ends in the catch.
            if(type.equals("year")) {
                slxList = cbfxDao.selectYearSlxByUserId(userId);
            }
            else if(type.equals("quarter")) {
                slxList = cbfxDao.selectQuarterSlxByUserId(userId);
            }
            else {
                slxList = cbfxDao.selectMonthSlxByUserId(userId);
            }


            Map<String, Object> result = new HashMap<>();

            // 检查字段是否启用
            boolean isYysrEnabled = cwbbService.isFieldEnabled(userId, "cwbbYysr");
            boolean isJlrEnabled = cwbbService.isFieldEnabled(userId, "cwbbJlr");
            boolean isJyhdcsdxjllje = cwbbService.isFieldEnabled(userId, "cwbbJyhdcsdxjllje");
            boolean isTyhdcsdxjllje = cwbbService.isFieldEnabled(userId, "cwbbTzhdcsdxjllje");

            // Messages are appended in a fixed order, each ending in a space. For example, with
            // only revenue and net profit disabled, msgStr becomes 营业收入未启用,无法计算 净利率未启用,无法计算 plus a
            // trailing space. It stays empty when all four fields are enabled.
            String msgStr = "";

            if (!isYysrEnabled) {
                // The DAO's row maps are modified in place, so each map must support put. The key
                // is set to null even when the row did not contain it.
                for (Map<String, Object> item : slxList) {
                    item.put("total_sr", null);
                }
                msgStr +=  "营业收入未启用,无法计算 ";
            }

            if (!isJlrEnabled) {
                for (Map<String, Object> item : slxList) {
                    item.put("total_lr", null);
                }
                msgStr += "净利率未启用,无法计算 ";
            }

            if (!isJyhdcsdxjllje) {
                for (Map<String, Object> item : slxList) {
                    item.put("total_xjl", null);
                }
                msgStr += "经营活动产生的现金流量净额未启用,无法计算 ";
            }

            if (!isTyhdcsdxjllje) {
                for (Map<String, Object> item : slxList) {
                    item.put("total_xjl", null);
                }
                msgStr += "投资活动产生的现金流量净额未启用,无法计算 ";
            }

            // The list is returned even when its totals were set to null, so callers read msgStr
            // to learn why values are blank.
            result.put("slxList", slxList);
            result.put("msgStr", msgStr);


            return ResponseDTO.ok(result);

        } catch (Exception e){
            // An empty query result is not an error here. The loops simply do nothing, and ok is
            // returned with an empty slxList.
            log.error("getSlx 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取收入目标完成率
     * @param userId
     * @return
     */
    public ResponseDTO<Map<String, Object>> getSrtarget(String userId) {
        // Divides the cumulative revenue from the first selectLlzByUserId row by the value of the
        // 收入目标 target row. It returns that ratio with the year of the cumulative row.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }


            // 查询累计收入
            List<Map<String, Object>> llzList = cbfxDao.selectLlzByUserId(userId);
            // No emptiness check is made: get(0) on an empty list throws, and the catch returns
            // the error response. The cast also requires ljsr to arrive as a BigDecimal.
            BigDecimal yysr = (BigDecimal)llzList.get(0).get("ljsr");

            // 查询目标数据
            List<Map<String, Object>> srtargetList = cbfxDao.selectSrtargetByUserId(userId);

            // Takes the first target row whose srd_xm equals 收入目标. If no row matches, incomeTarget
            // is null, reading srd_value throws, and the call ends in the catch.
            Map<String, Object> incomeTarget = srtargetList.stream()
                    .filter(item -> "收入目标".equals(item.get("srd_xm")))
                    .findFirst()
                    .orElse(null);
            BigDecimal incomeTargetValue = (BigDecimal) incomeTarget.get("srd_value");

            // 收入目标完成率 = 营业收入 /收入目标
            BigDecimal srmbwcl = BigDecimal.ZERO;
            // A null, zero or negative target leaves the completion rate at BigDecimal.ZERO and
            // skips the division.
            if (incomeTargetValue != null && incomeTargetValue.compareTo(BigDecimal.ZERO) > 0) {
                // divide with only a rounding mode keeps the scale of yysr, so the rate's decimals
                // follow the revenue value. For example, 150.00 / 200 gives 0.75, while 150 / 200
                // rounds HALF_UP to 1.
                srmbwcl = yysr.divide(incomeTargetValue,RoundingMode.HALF_UP);
            }

            Map<String, Object> result = new HashMap<>();

            // This check runs after the division. A disabled revenue field still computes the
            // rate, which is then replaced by null.
            boolean isYysrEnabled = cwbbService.isFieldEnabled(userId, "cwbbYysr");


            if (!isYysrEnabled) {
                srmbwcl = null;
            }

            result.put("srmbwcl", srmbwcl);
            // time is the year of the cumulative row the revenue came from, not anything from the
            // target row.
            result.put("time", llzList.get(0).get("year"));

            return ResponseDTO.ok(result);
        } catch (Exception e) {
            log.error("getSrtarget 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取利润目标完成率
     * @param userId
     * @return
     */
    public ResponseDTO<Map<String, Object>> getLrtarget(String userId) {
        // Same steps as getSrtarget, applied to net profit: ljlr from the first cumulative row is
        // divided by the 利润目标 target, and the result becomes null when cwbbJlr is off.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 查询累计利润
            List<Map<String, Object>> llzList = cbfxDao.selectLlzByUserId(userId);
            // ljlr must arrive as a BigDecimal. An empty list, or a missing 利润目标 row, throws and
            // is reported through the catch.
            BigDecimal jlr = (BigDecimal)llzList.get(0).get("ljlr");
            // 查询目标数据
            List<Map<String, Object>> srtargetList = cbfxDao.selectSrtargetByUserId(userId);

            Map<String, Object> profitTarget = srtargetList.stream()
                    .filter(item -> "利润目标".equals(item.get("srd_xm")))
                    .findFirst()
                    .orElse(null);
            BigDecimal profitTargetValue = (BigDecimal) profitTarget.get("srd_value");

            // 利润目标完成率 = 净利润 /利润目标
            BigDecimal lrmbwcl = BigDecimal.ZERO;
            // Only a positive target leads to a division, and the quotient keeps the scale of jlr.
            // For example, 30.0 / 120 = 0.25 rounds HALF_UP to 0.3, and a loss of -30.0 gives
            // -0.3.
            if (profitTargetValue != null && profitTargetValue.compareTo(BigDecimal.ZERO) > 0) {
                lrmbwcl = jlr.divide(profitTargetValue,RoundingMode.HALF_UP);
            }

            Map<String, Object> result = new HashMap<>();

            // Only cwbbJlr is consulted here. The revenue field has no effect on the profit
            // completion rate.
            boolean isJlrEnabled = cwbbService.isFieldEnabled(userId, "cwbbJlr");

            if (!isJlrEnabled) {
                lrmbwcl = null;
            }

            result.put("lrmbwcl", lrmbwcl);
            result.put("time", llzList.get(0).get("year"));

            return ResponseDTO.ok(result);
        } catch (Exception e) {
            log.error("getLrtarget 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 评分仪表盘数据
     * @param userId
     * @return
     *
     */
    public ResponseDTO<Map<String, Object>> getPFBData(String userId) {
        // Sums the pfb_zzdf scores for each year and dimension. For each year it emits a label and
        // a three-value list in the fixed order 成长性, 盈利性, 流动性. The outer map is a LinkedHashMap,
        // so years come out in the order the query first returned them.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 查询评分仪表盘数据
            List<Map<String, Object>> pfbDataList = cbfxDao.selectPfbDataByUserId(userId);

            // 初始化一个 Map 来存储每年的维度数据
            Map<String, Map<String, Double>> yearDimensionSum = new LinkedHashMap<>();

            // 遍历查询结果，累加每个维度的得分
            for (Map<String, Object> data : pfbDataList) {
                // String.valueOf turns a null pfb_time or pfb_jd into the text null instead of
                // failing. Such rows are grouped under that text key.
                String year = String.valueOf(data.get("pfb_time"));
                String dimension = String.valueOf(data.get("pfb_jd"));
                // pfb_zzdf may be any Number and is widened to double. A null score throws
                // NullPointerException at doubleValue, and the catch returns an error.
                Double zzdf = ((Number) data.get("pfb_zzdf")).doubleValue();

                // 初始化年份对应的维度得分 Map
                yearDimensionSum.computeIfAbsent(year, k -> new HashMap<>());

                // 获取当前年份的维度得分 Map
                Map<String, Double> dimensionSum = yearDimensionSum.get(year);

                // 累加当前维度的得分
                dimensionSum.merge(dimension, zzdf, Double::sum);
            }

            // 构建结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            // 遍历每年的维度数据，构建想要的格式
            for (Map.Entry<String, Map<String, Double>> entry : yearDimensionSum.entrySet()) {
                // One output map per year. Because the inner per-year maps are looked up by
                // dimension name, their HashMap ordering does not matter.
                Map<String, Object> yearData = new HashMap<>();
                yearData.put("year", entry.getKey() + "年"); // 年份加上“年”字

                // 维度数据转换为数组
                Map<String, Double> dimensionSum = entry.getValue();
                // Worked example: rows (2023, 成长性, 10), (2023, 成长性, 5) and (2023, 盈利性, 8) yield
                // year 2023年 with values [15.0, 8.0, 0.0]. merge sums the duplicates, and a
                // missing dimension defaults to 0.0. Dimensions other than these three are summed
                // but never emitted.
                List<Double> values = new ArrayList<>();

                // 按照顺序填充维度数据
                values.add(dimensionSum.getOrDefault("成长性", 0.0));
                values.add(dimensionSum.getOrDefault("盈利性", 0.0));
                values.add(dimensionSum.getOrDefault("流动性", 0.0));

                yearData.put("values", values);
                resultList.add(yearData);
            }

            Map<String, Object> result = new HashMap<>();

            // An empty query result gives an ok response with an empty pfbData list, not an error.
            result.put("pfbData", resultList);

            return ResponseDTO.ok(result);
        } catch (Exception e) {
            log.error("getStage 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取阶段数据（营业收入、净利润）
     * @param userId 用户ID
     * @return 阶段数据的Map封装
     */
    public ResponseDTO<Map<String, Object>> getStage(String userId) {
        // Returns year, total_yysr and total_jlr from the first selectStageByUserId row. An empty
        // list throws at get(0) and comes back as an error response.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 查询阶段数据
            List<Map<String, Object>> stageList = cbfxDao.selectStageByUserId(userId);

            // 构建返回结果
            Map<String, Object> result = new HashMap<>();

            boolean isYysrEnabled = cwbbService.isFieldEnabled(userId, "cwbbYysr");
            boolean isJlrEnabled = cwbbService.isFieldEnabled(userId, "cwbbJlr");

            // The values are put first and then overwritten with null for disabled fields. So all
            // three keys are always present, and only their values change.
            result.put("year", stageList.get(0).get("year"));
            result.put("total_yysr", stageList.get(0).get("total_yysr"));
            result.put("total_jlr", stageList.get(0).get("total_jlr"));

            if (!isYysrEnabled) {
                result.put("total_yysr", null);
            }

            if (!isJlrEnabled) {
                result.put("total_jlr", null);
            }

            return ResponseDTO.ok(result);
        } catch (Exception e) {
            log.error("getStage 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取总资产、净资产数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getZJData(String userId, String type){
        // Runs the total-assets query and the net-assets query for the chosen period. It returns
        // them as two named series, 总资产 first and 净资产 second.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> ZzcList = new ArrayList<>();
            List<Map<String, Object>> JzcList = new ArrayList<>();

            // There is no default branch. A type other than month, quarter or year leaves both
            // lists empty and still returns ok with two series of empty data. A null type throws
            // and goes to the catch.
            if(type.equals("month")) {
                // 查询每月总资产和月净资产
                ZzcList = cbfxDao.selectMonthZzcDataByUserId(userId);
                JzcList = cbfxDao.selectMonthJzcDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度总资产和季度净资产
                ZzcList = cbfxDao.selectQuarterZzcDataByUserId(userId);
                JzcList = cbfxDao.selectQuarterJzcDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年总资产和年净资产
                ZzcList = cbfxDao.selectYearZzcDataByUserId(userId);
                JzcList = cbfxDao.selectYearJzcDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            // Each series is a map with name and data keys, and list position fixes the order the
            // caller sees. The DAO rows are passed through unchanged, with no enabled-field check.
            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "总资产");
            zzcMap.put("data", ZzcList);
            resultList.add(zzcMap);

            Map<String, Object> jzcMap = new HashMap<>();
            jzcMap.put("name", "净资产");
            jzcMap.put("data", JzcList);
            resultList.add(jzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getZJData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }

    }

    /**
     * 获取资产收益率数据
     * @param userId
     * @param type
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getZJLData(String userId,String type){
        // Same shape as getZJData, but for total-asset and net-asset return rates, named 总资产收益率
        // and 净资产收益率.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> ZzclList = new ArrayList<>();
            List<Map<String, Object>> JzclList = new ArrayList<>();

            // An unmatched type skips both queries, so the two series are returned with empty
            // data.
            if(type.equals("month")) {
                // 查询每月总资产收益率和净资产收益率
                ZzclList = cbfxDao.selectMonthZzclDataByUserId(userId);
                JzclList = cbfxDao.selectMonthJzclDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度总资产收益率和净资产收益率
                ZzclList = cbfxDao.selectQuarterZzclDataByUserId(userId);
                JzclList = cbfxDao.selectQuarterJzclDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年总资产收益率和净资产收益率
                ZzclList = cbfxDao.selectYearZzclDataByUserId(userId);
                JzclList = cbfxDao.selectYearJzclDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "总资产收益率");
            zzcMap.put("data", ZzclList);
            resultList.add(zzcMap);

            Map<String, Object> jzcMap = new HashMap<>();
            jzcMap.put("name", "净资产收益率");
            jzcMap.put("data", JzclList);
            resultList.add(jzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getZJLData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }

    }

    /**
     * 获取利润数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getLRData(String userId,String type) {
        // Builds three series, 毛利润, 营业利润 and 净利润, from three period-specific queries. The queries
        // run one after another, and a failure in any of them discards every result in favour of
        // the error response.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> mlrList = new ArrayList<>();
            List<Map<String, Object>> yylrList = new ArrayList<>();
            List<Map<String, Object>> jlrList = new ArrayList<>();

            // An unmatched type runs no query and yields three empty series in the same fixed
            // order.
            if(type.equals("month")) {
                // 查询每月毛利润，营业利润，净利润
                mlrList = cbfxDao.selectMonthMlrDataByUserId(userId);
                yylrList = cbfxDao.selectMonthYylrDataByUserId(userId);
                jlrList = cbfxDao.selectMonthJlrDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度毛利润，营业利润，净利润
                mlrList = cbfxDao.selectQuarterMlrDataByUserId(userId);
                yylrList = cbfxDao.selectQuarterYylrDataByUserId(userId);
                jlrList = cbfxDao.selectQuarterJlrDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年毛利润，营业利润，净利润
                mlrList = cbfxDao.selectYearMlrDataByUserId(userId);
                yylrList = cbfxDao.selectYearYylrDataByUserId(userId);
                jlrList = cbfxDao.selectYearJlrDataByUserId(userId);
            }

            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> mlrMap = new HashMap<>();
            mlrMap.put("name", "毛利润");
            mlrMap.put("data", mlrList);
            resultList.add(mlrMap);

            Map<String, Object> yylrMap = new HashMap<>();
            yylrMap.put("name", "营业利润");
            yylrMap.put("data", yylrList);
            resultList.add(yylrMap);

            Map<String, Object> jlrMap = new HashMap<>();
            jlrMap.put("name", "净利润");
            jlrMap.put("data", jlrList);
            resultList.add(jlrMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getLRData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取利润率数据
     * @param userId
     * @param type
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getLRLData(String userId,String type) {
        // Returns three margin series in the fixed order 毛利率, 营业利润率, 净利率. As with the other
        // getXxxData methods, no CwbbService check filters the rows.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> mllList = new ArrayList<>();
            List<Map<String, Object>> yylrlList = new ArrayList<>();
            List<Map<String, Object>> jllList = new ArrayList<>();

            // The type match is exact; for example, Month or QUARTER matches no branch and
            // produces empty series.
            if(type.equals("month")) {
                // 查询每月毛利率，营业利润率，净利率
                mllList = cbfxDao.selectMonthMllDataByUserId(userId);
                yylrlList = cbfxDao.selectMonthYylrlDataByUserId(userId);
                jllList = cbfxDao.selectMonthJllDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度毛利率，营业利润率，净利率
                mllList = cbfxDao.selectQuarterMllDataByUserId(userId);
                yylrlList = cbfxDao.selectQuarterYylrlDataByUserId(userId);
                jllList = cbfxDao.selectQuarterJllDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年毛利率，营业利润率，净利率
                mllList = cbfxDao.selectYearMllDataByUserId(userId);
                yylrlList = cbfxDao.selectYearYylrlDataByUserId(userId);
                jllList = cbfxDao.selectYearJllDataByUserId(userId);
            }

            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> mlrMap = new HashMap<>();
            mlrMap.put("name", "毛利率");
            mlrMap.put("data", mllList);
            resultList.add(mlrMap);

            Map<String, Object> yylrMap = new HashMap<>();
            yylrMap.put("name", "营业利润率");
            yylrMap.put("data", yylrlList);
            resultList.add(yylrMap);

            Map<String, Object> jlrMap = new HashMap<>();
            jlrMap.put("name", "净利率");
            jlrMap.put("data", jllList);
            resultList.add(jlrMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getLRLData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取费用数据
     * @param userId
     * @param type
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getFYData(String userId,String type) {
        // Builds four expense series in the order 销售费用, 管理费用, 研发费用, 财务费用, each from its own DAO
        // query for the chosen period.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> xsfyList = new ArrayList<>();
            List<Map<String, Object>> glfyList = new ArrayList<>();
            List<Map<String, Object>> yffyList = new ArrayList<>();
            List<Map<String, Object>> cwfyList = new ArrayList<>();

            // Four queries run per call. An unmatched type skips all of them, and the response
            // still has four named entries.
            if(type.equals("month")) {
                // 查询每月销售费用，管理费用，研发费用,财务费用
                xsfyList = cbfxDao.selectMonthXsfyDataByUserId(userId);
                glfyList = cbfxDao.selectMonthGlfyDataByUserId(userId);
                yffyList = cbfxDao.selectMonthYffyDataByUserId(userId);
                cwfyList = cbfxDao.selectMonthCwfyDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度销售费用，管理费用，研发费用,财务费用
                xsfyList = cbfxDao.selectQuarterXsfyDataByUserId(userId);
                glfyList = cbfxDao.selectQuarterGlfyDataByUserId(userId);
                yffyList = cbfxDao.selectQuarterYffyDataByUserId(userId);
                cwfyList = cbfxDao.selectQuarterCwfyDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年销售费用，管理费用，研发费用,财务费用
                xsfyList = cbfxDao.selectYearXsfyDataByUserId(userId);
                glfyList = cbfxDao.selectYearGlfyDataByUserId(userId);
                yffyList = cbfxDao.selectYearYffyDataByUserId(userId);
                cwfyList = cbfxDao.selectYearCwfyDataByUserId(userId);
            }

            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> mlrMap = new HashMap<>();
            mlrMap.put("name", "销售费用");
            mlrMap.put("data", xsfyList);
            resultList.add(mlrMap);

            Map<String, Object> yylrMap = new HashMap<>();
            yylrMap.put("name", "管理费用");
            yylrMap.put("data", glfyList);
            resultList.add(yylrMap);

            Map<String, Object> jlrMap = new HashMap<>();
            jlrMap.put("name", "研发费用");
            jlrMap.put("data", yffyList);
            resultList.add(jlrMap);

            Map<String, Object> cwfyMap = new HashMap<>();
            cwfyMap.put("name", "财务费用");
            cwfyMap.put("data", cwfyList);
            resultList.add(cwfyMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getFYData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }

    }

    /**
     * 获取费用率数据
     * @param userId
     * @param type
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getFYLData(String userId,String type) {
        // Expense ratios in the same four-series order as getFYData, so the two responses line up
        // position by position.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> xsfylList = new ArrayList<>();
            List<Map<String, Object>> glfylList = new ArrayList<>();
            List<Map<String, Object>> yffylList = new ArrayList<>();
            List<Map<String, Object>> cwfylList = new ArrayList<>();

            // As in getFYData, only month, quarter and year select queries. Any other value
            // returns four series with empty data.
            if(type.equals("month")) {
                // 查询每月销售费用率，管理费用率，研发费用率,财务费用率
                xsfylList = cbfxDao.selectMonthXsfylDataByUserId(userId);
                glfylList = cbfxDao.selectMonthGlfylDataByUserId(userId);
                yffylList = cbfxDao.selectMonthYffylDataByUserId(userId);
                cwfylList = cbfxDao.selectMonthCwfylDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度销售费用率，管理费用率，研发费用率,财务费用率
                xsfylList = cbfxDao.selectQuarterXsfylDataByUserId(userId);
                glfylList = cbfxDao.selectQuarterGlfylDataByUserId(userId);
                yffylList = cbfxDao.selectQuarterYffylDataByUserId(userId);
                cwfylList = cbfxDao.selectQuarterCwfylDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年销售费用率，管理费用率，研发费用率,财务费用率
                xsfylList = cbfxDao.selectYearXsfylDataByUserId(userId);
                glfylList = cbfxDao.selectYearGlfylDataByUserId(userId);
                yffylList = cbfxDao.selectYearYffylDataByUserId(userId);
                cwfylList = cbfxDao.selectYearCwfylDataByUserId(userId);
            }

            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> mlrMap = new HashMap<>();
            mlrMap.put("name", "销售费用率");
            mlrMap.put("data", xsfylList);
            resultList.add(mlrMap);

            Map<String, Object> yylrMap = new HashMap<>();
            yylrMap.put("name", "管理费用率");
            yylrMap.put("data", glfylList);
            resultList.add(yylrMap);

            Map<String, Object> jlrMap = new HashMap<>();
            jlrMap.put("name", "研发费用率");
            jlrMap.put("data", yffylList);
            resultList.add(jlrMap);

            Map<String, Object> cwfyMap = new HashMap<>();
            cwfyMap.put("name", "财务费用率");
            cwfyMap.put("data", cwfylList);
            resultList.add(cwfyMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getFYLData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取速动比率数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getSdblData(String userId,String type) {
        // Single-series variant: one quick-ratio query for the chosen period, returned as a
        // one-element list named 速动比率.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> SdblList = new ArrayList<>();

            // An unknown type yields one series with empty data rather than an error.
            if(type.equals("month")) {
                // 查询每月速动比率
                SdblList = cbfxDao.selectMonthSdblDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度速动比率
                SdblList = cbfxDao.selectQuarterSdblDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年速动比率
                SdblList = cbfxDao.selectYearSdblDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "速动比率");
            zzcMap.put("data", SdblList);
            resultList.add(zzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getZJLData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }

    }

    /**
     * 获取自有资本比率数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getZyzbblData(String userId,String type) {
        // Single series named 自有资本比率, built the same way as getSdblData from a month, quarter or
        // year query.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> zyzbblList = new ArrayList<>();

            if(type.equals("month")) {
                // 查询每月自有资本比率
                zyzbblList = cbfxDao.selectMonthZyzbblDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度自有资本比率
                zyzbblList = cbfxDao.selectQuarterZyzbblDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年自有资本比率
                zyzbblList = cbfxDao.selectYearZyzbblDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "自有资本比率");
            zzcMap.put("data", zyzbblList);
            resultList.add(zzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getZJLData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }

    }

    /**
     * 获取应收账款周转率数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getYszkzzlData(String userId,String type) {
        // Single series named 应收账款周转率. The DAO rows reach the caller unchanged inside data.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> yszkzzlList = new ArrayList<>();

            if(type.equals("month")) {
                // 查询每月应收账款周转率
                yszkzzlList = cbfxDao.selectMonthYszkzzlDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度应收账款周转率
                yszkzzlList = cbfxDao.selectQuarterYszkzzlDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年应收账款周转率
                yszkzzlList = cbfxDao.selectYearYszkzzlDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "应收账款周转率");
            zzcMap.put("data", yszkzzlList);
            resultList.add(zzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getZJLData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }

    }

    /**
     * 获取存货周转率数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getChzzlData(String userId,String type) {
        // Single series named 存货周转率 for the chosen period. An empty query result gives an empty
        // data list with an ok status.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> chzzlList = new ArrayList<>();

            if(type.equals("month")) {
                // 查询每月存货周转率
                chzzlList = cbfxDao.selectMonthChzzlDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度存货周转率
                chzzlList = cbfxDao.selectQuarterChzzlDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年存货周转率
                chzzlList = cbfxDao.selectYearChzzlDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "存货周转率");
            zzcMap.put("data", chzzlList);
            resultList.add(zzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            log.error("getChzzlData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取总资产周转率数据
     * @param userId
     * @return
     */
    public ResponseDTO<List<Map<String, Object>>> getZzczzlData(String userId,String type) {
        // Single series named 总资产周转率. As elsewhere, a blank userId returns the parameter error
        // before any query runs.
        try {
            // 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> zzczzlList = new ArrayList<>();

            if(type.equals("month")) {
                // 查询每月总资产周转率
                zzczzlList = cbfxDao.selectMonthZzczzlDataByUserId(userId);
            }
            else if(type.equals("quarter")) {
                // 查询每季度总资产周转率
                zzczzlList = cbfxDao.selectQuarterZzczzlDataByUserId(userId);
            }
            else if(type.equals("year")) {
                // 查询每年总资产周转率
                zzczzlList = cbfxDao.selectYearZzczzlDataByUserId(userId);
            }

            // 构建返回结果
            List<Map<String, Object>> resultList = new ArrayList<>();

            Map<String, Object> zzcMap = new HashMap<>();
            zzcMap.put("name", "总资产周转率");
            zzcMap.put("data", zzczzlList);
            resultList.add(zzcMap);

            return ResponseDTO.ok(resultList);
        } catch (Exception e) {
            // Failures are logged and returned as userErrorParam with the exception text appended,
            // the same way as in the other methods.
            log.error("getZzczzlData 方法执行异常", e);
            return ResponseDTO.userErrorParam("获取数据失败：" + e.getMessage());
        }
    }

}
