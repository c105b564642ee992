/*
 * Builds chart-ready data for a user's order and finance dashboard from rows that JffxDao returns
 * as untyped maps. getZzc sums the latest year's order cost and collected payment, divides that
 * year's operating cost by operating revenue, and attaches a per-year trend built by
 * getZzcLineData. The five ranking methods share one pattern: they find the largest year in the
 * rows, split the rows into that year and the year before, and return up to ten name/value pairs
 * per year, sorted in the requested direction. The trend methods pass DAO lists straight through
 * under a fixed key. Every public method catches its exceptions and returns them as a user error
 * response instead of throwing.
 */
package net.drasalix.sa.admin.module.business.xmf.model.service;

import com.alibaba.druid.util.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.service.CwbbService;
import net.drasalix.sa.admin.module.business.xmf.model.dao.JffxDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 经营分析服务：订单成本、回款、排名及趋势数据的查询与组装。
 */

@Service
public class JffxService {
	private static final Logger log = LoggerFactory.getLogger(JffxService.class);

	/**
	 * Source of every query in this class; the service holds no other mutable state, so each call
	 * works only from what these queries return.
	 */
	@Resource
	private JffxDao jffxDao; // 注入 DAO 层
	/**
	 * Consulted only by getZzc, to learn whether the two report fields are enabled for the user
	 * before any financial rows are loaded.
	 */
	@Resource
	private CwbbService cwbbService;

	/**
	 * Returns total cost, total collected payment, the cost ratio and trend data for the most
	 * recent order year. The year comes from ddb_ddrq, but the cost sum filters on ddb_srqrrq and
	 * the payment sum on ddb_hkrq. So an order with ddb_ddrq in 2024 and ddb_srqrrq in 2025 adds
	 * no cost when the latest order year is 2024.
	 */
	public ResponseDTO<Map<String, Object>> getZzc(String userId) {
		try {
			// 参数校验
			if (userId == null || userId.trim().isEmpty()) {
				log.warn("参数错误：userId 为空");
				return ResponseDTO.userErrorParam("参数错误：userId 为空");
			}

			// 获取订单表数据
			List<Map<String, Object>> zzcList = jffxDao.selectZzcByUserId(userId);
			// 获取配置信息
			boolean isYysrEnabled = cwbbService.isFieldEnabled(userId, "cwbbYysr");
			boolean isYycbEnabled = cwbbService.isFieldEnabled(userId, "cwbbYycb");

			// 初始化默认值
			BigDecimal cbccb = BigDecimal.ZERO;
			// This text goes into cpcbl only when neither report field is enabled; when at least
			// one is enabled but data is missing, the zero cbccb is used instead.
			String cpcblStr = "未计算";
			// Running sums start at zero, so a latest year with no matching dates still reports 0.
			BigDecimal zcb = BigDecimal.ZERO;
			BigDecimal zhk = BigDecimal.ZERO;
			List<Map<String, Object>> yysrList = null;
			List<Map<String, Object>> yycbList = null;

			// 检查配置是否启用
			if (!isYysrEnabled && !isYycbEnabled) {
				log.warn("营业收入和营业成本未启用");
				cpcblStr = "无法计算，营业收入和营业成本未启用";
				// 继续处理，但不计算产品成本率
			} else {
				// 获取财务报表数据
				yysrList = jffxDao.selectYysrByUserId(userId);
				yycbList = jffxDao.selectYycbByUserId(userId);
			}

			// 检查订单数据
			if (zzcList == null || zzcList.isEmpty() || yysrList == null || yycbList == null) {
				log.info("用户 {} 没有找到 Zzc 配置数据", userId);
				Map<String, Object> emptyResult = new HashMap<>();
				emptyResult.put("zcb", zcb);
				emptyResult.put("zhk", zhk);
				emptyResult.put("cpcbl", isYysrEnabled || isYycbEnabled ? cbccb : cpcblStr);
				emptyResult.put("time", null);
				return ResponseDTO.ok(emptyResult);
			}

			// 找到最新年份
			Optional<Integer> latestYearOpt = zzcList.stream().map(zzc -> (LocalDateTime) zzc.get("ddb_ddrq")).filter(Objects::nonNull).map(LocalDateTime::getYear).max(Integer::compareTo);

			// The latest year is the largest year among non-null ddb_ddrq values. A value that is
			// not a LocalDateTime throws ClassCastException, which the outer catch turns into an
			// error response. If every order date is null, the request fails with an error rather
			// than returning zeros.
			if (!latestYearOpt.isPresent()) {
				Map<String, Object> emptyResult = new HashMap<>();
				emptyResult.put("zcb", 0);
				emptyResult.put("zhk", 0);
				emptyResult.put("cbccb", 0);
				emptyResult.put("time", null);
				return ResponseDTO.userErrorParam("订单表中没有有效日期");
			}

			// 判断是否有财务报表数据
			if (yysrList == null || yysrList.isEmpty() || yycbList == null || yycbList.isEmpty()) {
				Map<String, Object> emptyResult = new HashMap<>();
				emptyResult.put("zcb", 0);
				emptyResult.put("zhk", 0);
				emptyResult.put("cbccb", 0);
				emptyResult.put("time", null);
				return ResponseDTO.userErrorParam("财务报表中没有营业收入或营业成本数据");
			}
			// Unboxed once here; every later year comparison uses this int.
			int latestYear = latestYearOpt.get();

			// 匹配最新年份的财务数据
			List<Map<String, Object>> matchedYysrList = yysrList.stream().filter(yysr -> {
				// Report years are strings, so the order year is turned into text before
				// comparing; 2024 matches only the exact string "2024", not " 2024" or "2024年".
				String year = (String) yysr.get("year");
				return year != null && StringUtils.equals(String.valueOf(latestYear), year);
			}).collect(Collectors.toList());

			List<Map<String, Object>> matchedYycbList = yycbList.stream().filter(yycb -> {
				String year = (String) yycb.get("year");
				return year != null && StringUtils.equals(String.valueOf(latestYear), year);
			}).collect(Collectors.toList());

			// Both reports need a row for the latest order year; otherwise the error message names
			// that year.
			if (matchedYysrList.isEmpty() || matchedYycbList.isEmpty()) {
				return ResponseDTO.userErrorParam("财务报表中没有年份 " + latestYear + " 的营业收入或营业成本数据");
			}

			// 取第一条匹配的数据
			Map<String, Object> matchedXsfy = matchedYysrList.get(0);
			// Only the first matching row of each report is used, in the order the DAO returned
			// them. getZzcLineData instead keeps the last row per year, so with duplicate year
			// rows the two can pick different rows.
			Map<String, Object> matchedYycb = matchedYycbList.get(0);

			// 提取数据
			BigDecimal yysr = (BigDecimal) (matchedXsfy.get("total_yysr"));
			// A null revenue stays null and later leaves the ratio at zero, while a null cost
			// becomes zero. A value of another type throws ClassCastException.
			BigDecimal yycb = matchedYycb.get("total_yycb") != null ? (BigDecimal) matchedYycb.get("total_yycb") : BigDecimal.ZERO;

			// 累加订单数据
			for (Map<String, Object> zzc : zzcList) {
				LocalDateTime ddbSrqrrq = (LocalDateTime) zzc.get("ddb_srqrrq");
				LocalDateTime ddbHkrq = (LocalDateTime) zzc.get("ddb_hkrq");
				// Only the calendar year of each date is compared with latestYear; month and time
				// of day play no part.
				if (ddbSrqrrq != null && ddbSrqrrq.getYear() == latestYear) {
					BigDecimal clcb = (BigDecimal) zzc.get("ddb_clcb");
					BigDecimal rgcb = (BigDecimal) zzc.get("ddb_rgcb");
					BigDecimal zzfy = (BigDecimal) zzc.get("ddb_zzfy");

					// As in the line-chart code, null cost parts count as zero here.
					zcb = zcb.add(clcb != null ? clcb : BigDecimal.ZERO).add(rgcb != null ? rgcb : BigDecimal.ZERO).add(zzfy != null ? zzfy : BigDecimal.ZERO);
				}
				// A null ddb_hkje adds zero, so an order with a payment date but no amount counts
				// as 0 rather than being an error.
				if (ddbHkrq != null && ddbHkrq.getYear() == latestYear) {
					BigDecimal hkje = (BigDecimal) zzc.get("ddb_hkje");
					zhk = zhk.add(hkje != null ? hkje : BigDecimal.ZERO);
				}
			}

			// 获取折线图数据
			Map<String, Object> zzcLineData = getZzcLineData(zzcList, yysrList, yycbList);

			// 计算产品成本率
			BigDecimal cpcbl = BigDecimal.ZERO;
			// The ratio is cost over revenue, rounded half up to four places: cost 600 and revenue
			// 800 give 0.7500, and cost 1 and revenue 3 give 0.3333. Zero, negative or null
			// revenue leaves the ratio at zero instead of dividing.
			if (yysr != null && yysr.compareTo(BigDecimal.ZERO) > 0) {
				cpcbl = yycb.divide(yysr, 4, RoundingMode.HALF_UP); // 四舍五入到4位小数
			}

			// 构造结果
			Map<String, Object> result = new HashMap<>();
			result.put("zcb", zcb);
			result.put("zhk", zhk);
			result.put("cpcbl", cpcbl);
			// The trend covers every order year, not just the latest, and reads the full report
			// lists rather than the matched rows.
			result.put("zzcLineData", zzcLineData);
			// time holds the latest order year as an int; the early exit for missing data puts
			// null here.
			result.put("time", latestYear);

			return ResponseDTO.ok(result);
		} catch (Exception e) {
			// Any runtime failure, such as a cast on an unexpected column type, is logged with the
			// user id and returned as a parameter error carrying the exception message.
			log.error("getCzp 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取Czp配置失败：" + e.getMessage());
		}
	}

	// 获取折线图数据的辅助方法
	private Map<String, Object> getZzcLineData(List<Map<String, Object>> zzcList, List<Map<String, Object>> yysrList, List<Map<String, Object>> yycbList) {
		// 按年份分组订单数据
		Map<Integer, List<Map<String, Object>>> yearlyCostData = zzcList.stream().filter(zzc -> zzc.get("ddb_srqrrq") != null).collect(Collectors.groupingBy(zzc -> ((LocalDateTime) zzc.get("ddb_srqrrq")).getYear()));

		// Orders are grouped twice, by ddb_srqrrq year for cost and by ddb_hkrq year for payment,
		// skipping null dates. One order can land in different years: ddb_srqrrq in 2023 and
		// ddb_hkrq in 2024 put its cost on the 2023 point and its payment on the 2024 point.
		Map<Integer, List<Map<String, Object>>> yearlyHkData = zzcList.stream().filter(zzc -> zzc.get("ddb_hkrq") != null).collect(Collectors.groupingBy(zzc -> ((LocalDateTime) zzc.get("ddb_hkrq")).getYear()));

		// 获取所有年份
		Set<Integer> allYears = new TreeSet<>();
		// The x axis is the union of both key sets, kept ascending by the TreeSet. Years present
		// only in the financial reports get no point, and orders with neither date yield three
		// empty series.
		allYears.addAll(yearlyCostData.keySet());
		allYears.addAll(yearlyHkData.keySet());

		// This single ordered list drives all three series, so the nth entry of each refers to the
		// same year.
		List<Integer> zzcYears = new ArrayList<>(allYears);

		// 处理营业收入数据，按年份存储
		Map<Integer, BigDecimal> yearlyYysrData = new HashMap<>();
		// Report rows are indexed by parsed year. A later row with the same year overwrites an
		// earlier one, and a null amount is stored as zero.
		if (yysrList != null && !yysrList.isEmpty()) {
			for (Map<String, Object> yysr : yysrList) {
				String yearStr = (String) yysr.get("year");
				if (yearStr != null) {
					try {
						int year = Integer.parseInt(yearStr);
						BigDecimal yysrValue = (BigDecimal) yysr.get("total_yysr");
						yearlyYysrData.put(year, yysrValue != null ? yysrValue : BigDecimal.ZERO);
					} catch (NumberFormatException e) {
						// A non-numeric year string only logs a warning; that row is dropped and
						// the remaining rows still count.
						log.warn("无效的年份格式: {}", yearStr);
					}
				}
			}
		}

		// 处理营业成本数据，按年份存储
		Map<Integer, BigDecimal> yearlyYycbData = new HashMap<>();
		// Same indexing as for revenue, applied to the cost report.
		if (yycbList != null && !yycbList.isEmpty()) {
			for (Map<String, Object> yycb : yycbList) {
				String yearStr = (String) yycb.get("year");
				if (yearStr != null) {
					try {
						int year = Integer.parseInt(yearStr);
						BigDecimal yycbValue = (BigDecimal) yycb.get("total_yycb");
						yearlyYycbData.put(year, yycbValue != null ? yycbValue : BigDecimal.ZERO);
					} catch (NumberFormatException e) {
						log.warn("无效的年份格式: {}", yearStr);
					}
				}
			}
		}

		// 构造各年数据
		List<Map<String, Object>> totalCostList = new ArrayList<>();
		List<Map<String, Object>> totalHkList = new ArrayList<>();
		List<Map<String, Object>> productCostRatioList = new ArrayList<>();

		// Each year produces exactly one point in each of the three lists; a year with no cost, no
		// payment or no report data shows zero for that value.
		for (Integer year : zzcYears) {
			// 计算总成本
			BigDecimal totalCost = BigDecimal.ZERO;
			List<Map<String, Object>> costYearData = yearlyCostData.get(year);
			if (costYearData != null && !costYearData.isEmpty()) {
				// Per-order cost is ddb_clcb plus ddb_rgcb plus ddb_zzfy, each null counted as
				// zero, matching the sum in getZzc; for example, 100, null and 20 give 120.
				totalCost = costYearData.stream().map(zzc -> {
					BigDecimal clcb = (BigDecimal) zzc.get("ddb_clcb");
					BigDecimal rgcb = (BigDecimal) zzc.get("ddb_rgcb");
					BigDecimal zzfy = (BigDecimal) zzc.get("ddb_zzfy");
					return (clcb != null ? clcb : BigDecimal.ZERO).add(rgcb != null ? rgcb : BigDecimal.ZERO).add(zzfy != null ? zzfy : BigDecimal.ZERO);
				}).reduce(BigDecimal.ZERO, BigDecimal::add);
			}

			// 计算总回款
			BigDecimal totalHk = BigDecimal.ZERO;
			List<Map<String, Object>> hkYearData = yearlyHkData.get(year);
			if (hkYearData != null && !hkYearData.isEmpty()) {
				totalHk = hkYearData.stream().map(zzc -> {
					BigDecimal hkje = (BigDecimal) zzc.get("ddb_hkje");
					return hkje != null ? hkje : BigDecimal.ZERO;
				}).reduce(BigDecimal.ZERO, BigDecimal::add);
			}

			// 计算产品成本率（营业成本/营业收入）
			BigDecimal yysr = yearlyYysrData.getOrDefault(year, BigDecimal.ZERO);
			BigDecimal yycb = yearlyYycbData.getOrDefault(year, BigDecimal.ZERO);
			BigDecimal productCostRatio = BigDecimal.ZERO;
			if (yysr != null && yysr.compareTo(BigDecimal.ZERO) > 0) {
				productCostRatio = yycb.divide(yysr, 4, RoundingMode.HALF_UP);
			}

			// 构造各年点
			Map<String, Object> costItem = new HashMap<>();
			// Labels are the year followed by 年, so 2024 becomes "2024年", identical across the
			// three series.
			costItem.put("name", year + "年");
			costItem.put("value", totalCost);
			totalCostList.add(costItem);

			Map<String, Object> hkItem = new HashMap<>();
			hkItem.put("name", year + "年");
			hkItem.put("value", totalHk);
			totalHkList.add(hkItem);

			Map<String, Object> ratioItem = new HashMap<>();
			ratioItem.put("name", year + "年");
			ratioItem.put("value", productCostRatio);
			productCostRatioList.add(ratioItem);
		}

		Map<String, Object> result = new HashMap<>();
		// Callers look the series up by these exact Chinese keys.
		result.put("总成本", totalCostList);
		result.put("总回款", totalHkList);
		result.put("产品成本率", productCostRatioList);

		return result;
	}

	/**
	 * Ranks orders of the latest year and the year before by the sr column. The year column must
	 * hold Integer values; another numeric type throws ClassCastException, which the general catch
	 * below reports.
	 */
	public ResponseDTO<Map<String, Object>> getDdsrpm(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			// 获取订单收入数据
			List<Map<String, Object>> ddsrList = jffxDao.selectDdsrByUserId(userId);
			// A null or empty list ends here with an error, so the year search below always has at
			// least one row.
			if (CollectionUtils.isEmpty(ddsrList)) {
				return ResponseDTO.userErrorParam("未查询到订单收入数据");
			}
			// 找到最新年份
			Optional<Integer> latestYearOpt = ddsrList.stream().map(ddsr -> (Integer) ddsr.get("year")).filter(Objects::nonNull).max(Integer::compareTo);

			// The year is absent only when every row's year is null.
			if (!latestYearOpt.isPresent()) {
				return ResponseDTO.userErrorParam("未查询到有效的年份数据");
			}
			Integer latestYear = latestYearOpt.get();
			// 按年份分组
			List<Map<String, Object>> newYearDdsrList = new ArrayList<>();
			List<Map<String, Object>> oldYearDdsrList = new ArrayList<>();
			// Each row is copied into a fresh name/value map keyed by ddb_ddbh, and rows of older
			// years or with a null year are dropped. With latest year 2024, rows from 2024 go to
			// the new list, 2023 to the old list, and 2022 to neither.
			for (Map<String, Object> ddsr : ddsrList) {
				Integer year = (Integer) ddsr.get("year");
				if (Objects.equals(year, latestYear)) {
					// 创建新的 Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddsr.get("ddb_ddbh"));
					item.put("value", ddsr.get("sr"));
					newYearDdsrList.add(item);
				}
				// latestYear - 1 is boxed again, so Objects.equals compares by value, not
				// identity.
				if (Objects.equals(year, latestYear - 1)) {
					// 创建新的 Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddsr.get("ddb_ddbh"));
					item.put("value", ddsr.get("sr"));
					oldYearDdsrList.add(item);
				}
			}
			List<Map<String, Object>> newYearTop10 = new ArrayList<>();
			List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
			// A null type throws NullPointerException, which the general catch reports; any value
			// other than "bottom" sorts from largest to smallest.
			if (type.equals("bottom")) {
				// 按收入从小到大排序，取前10
				newYearTop10 = newYearDdsrList.stream().sorted((m1, m2) -> {
					// Values are compared as BigDecimal parsed from their text, so numeric column
					// types sort by value. A null value throws NullPointerException, and a
					// non-numeric one throws NumberFormatException, which is reported as a format
					// error.
					BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
					BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
					return sr1.compareTo(sr2);
				}).limit(10).collect(Collectors.toList());
				oldYearTop10 = oldYearDdsrList.stream().sorted((m1, m2) -> {
					BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
					BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
					return sr1.compareTo(sr2);
				}).limit(10).collect(Collectors.toList());
			} else {
				// 按收入从大到小排序，取前10
				newYearTop10 = newYearDdsrList.stream().sorted((m1, m2) -> {
					BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
					BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
					return sr2.compareTo(sr1);
				}).limit(10).collect(Collectors.toList());

				oldYearTop10 = oldYearDdsrList.stream().sorted((m1, m2) -> {
					BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
					BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
					return sr2.compareTo(sr1);
				}).limit(10).collect(Collectors.toList());
			}
			// 构造结果
			Map<String, Object> result = new HashMap<>();
			// oldYear is always latestYear minus one, even when its list is empty, so the caller
			// gets both labels and possibly an empty ranking.
			result.put("newYear", latestYear);
			result.put("oldYear", latestYear - 1);
			result.put("newYearTop10", newYearTop10); // 最新年份前10
			result.put("oldYearTop10", oldYearTop10); // 上一年份前10

			return ResponseDTO.ok(result);

		} catch (NumberFormatException e) {
			log.error("getDdsrpm 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单收入排名失败：数据格式错误");
		} catch (Exception e) {
			log.error("getDdsrpm 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单收入排名失败：" + e.getMessage());
		}
	}

	/**
	 * Same procedure as getDdsrpm, applied to the ml column of selectDdmlByUserId; "bottom" puts
	 * the smallest values first.
	 */
	public ResponseDTO<Map<String, Object>> getDdmlpm(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			// 获取订单毛利数据
			List<Map<String, Object>> ddmlList = jffxDao.selectDdmlByUserId(userId);
			if (CollectionUtils.isEmpty(ddmlList)) {
				return ResponseDTO.userErrorParam("未查询到订单毛利数据");
			}
			// 找到最新年份
			Optional<Integer> latestYearOpt = ddmlList.stream().map(ddml -> (Integer) ddml.get("year")).filter(Objects::nonNull).max(Integer::compareTo);

			if (!latestYearOpt.isPresent()) {
				return ResponseDTO.userErrorParam("未查询到有效的年份数据");
			}
			Integer latestYear = latestYearOpt.get();
			// 按年份分组
			List<Map<String, Object>> newYearDdmlList = new ArrayList<>();
			List<Map<String, Object>> oldYearDdmlList = new ArrayList<>();
			for (Map<String, Object> ddml : ddmlList) {
				Integer year = (Integer) ddml.get("year");
				if (Objects.equals(year, latestYear)) {
					// 创建新的 Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddml.get("ddb_ddbh"));
					item.put("value", ddml.get("ml"));
					newYearDdmlList.add(item);
				}
				if (Objects.equals(year, latestYear - 1)) {
					// 创建新的 Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddml.get("ddb_ddbh"));
					item.put("value", ddml.get("ml"));
					oldYearDdmlList.add(item);
				}
			}
			List<Map<String, Object>> newYearTop10 = new ArrayList<>();
			List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
			if (type.equals("bottom")) {
				// 按毛利从小到大排序，取前10
				newYearTop10 = newYearDdmlList.stream().sorted((m1, m2) -> {
					BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
					BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
					return ml1.compareTo(ml2);
				}).limit(10).collect(Collectors.toList());
				oldYearTop10 = oldYearDdmlList.stream().sorted((m1, m2) -> {
					BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
					BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
					return ml1.compareTo(ml2);
				}).limit(10).collect(Collectors.toList());
			} else {
				// 按毛利从大到小排序，取前10
				newYearTop10 = newYearDdmlList.stream().sorted((m1, m2) -> {
					BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
					BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
					return ml2.compareTo(ml1);
				}).limit(10).collect(Collectors.toList());
				oldYearTop10 = oldYearDdmlList.stream().sorted((m1, m2) -> {
					BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
					BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
					return ml2.compareTo(ml1);
				}).limit(10).collect(Collectors.toList());
			}
			// 构造结果
			Map<String, Object> result = new HashMap<>();
			result.put("newYear", latestYear);
			result.put("oldYear", latestYear - 1);
			result.put("newYearTop10", newYearTop10); // 最新年份前10
			result.put("oldYearTop10", oldYearTop10); // 上一年份前10

			return ResponseDTO.ok(result);

		} catch (NumberFormatException e) {
			log.error("getDdmlpm 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单毛利排名失败：数据格式错误");
		} catch (Exception e) {
			log.error("getDdmlpm 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单毛利排名失败：" + e.getMessage());
		}
	}

	/**
	 * Same procedure for the mll column. BigDecimal compareTo ignores scale, so 0.25 and 0.250 tie
	 * and keep their DAO order.
	 */
	public ResponseDTO<Map<String, Object>> getDdmllpm(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			// 获取订单毛利率数据
			List<Map<String, Object>> ddmllList = jffxDao.selectDdmllByUserId(userId);
			if (CollectionUtils.isEmpty(ddmllList)) {
				return ResponseDTO.userErrorParam("未查询到订单毛利率数据");
			}
			// 找到最新年份
			Optional<Integer> latestYearOpt = ddmllList.stream().map(ddmll -> (Integer) ddmll.get("year")).filter(Objects::nonNull).max(Integer::compareTo);

			if (!latestYearOpt.isPresent()) {
				return ResponseDTO.userErrorParam("未查询到有效的年份数据");
			}
			Integer latestYear = latestYearOpt.get();
			// 按年份分组
			List<Map<String, Object>> newYearDdmllList = new ArrayList<>();
			List<Map<String, Object>> oldYearDdmllList = new ArrayList<>();
			for (Map<String, Object> ddmll : ddmllList) {
				Integer year = (Integer) ddmll.get("year");
				if (Objects.equals(year, latestYear)) {
					// 创建新的 Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddmll.get("ddb_ddbh"));
					item.put("value", ddmll.get("mll"));
					newYearDdmllList.add(item);
				}
				if (Objects.equals(year, latestYear - 1)) {
					// 创建新的 Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddmll.get("ddb_ddbh"));
					item.put("value", ddmll.get("mll"));
					oldYearDdmllList.add(item);
				}
			}
			List<Map<String, Object>> newYearTop10 = new ArrayList<>();
			List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
			if (type.equals("bottom")) {
				// 按毛利率从小到大排序，取前10
				newYearTop10 = newYearDdmllList.stream().sorted((m1, m2) -> {
					BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
					BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
					return mll1.compareTo(mll2);
				}).limit(10).collect(Collectors.toList());
				oldYearTop10 = oldYearDdmllList.stream().sorted((m1, m2) -> {
					BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
					BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
					return mll1.compareTo(mll2);
				}).limit(10).collect(Collectors.toList());
			} else {
				// 按毛利率从大到小排序，取前10
				newYearTop10 = newYearDdmllList.stream().sorted((m1, m2) -> {
					BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
					BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
					return mll2.compareTo(mll1);
				}).limit(10).collect(Collectors.toList());
				oldYearTop10 = oldYearDdmllList.stream().sorted((m1, m2) -> {
					BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
					BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
					return mll2.compareTo(mll1);
				}).limit(10).collect(Collectors.toList());
			}
			// 构造结果
			Map<String, Object> result = new HashMap<>();
			result.put("newYear", latestYear);
			result.put("oldYear", latestYear - 1);
			result.put("newYearTop10", newYearTop10); // 最新年份前10
			result.put("oldYearTop10", oldYearTop10); // 上一年份前10

			return ResponseDTO.ok(result);

		} catch (NumberFormatException e) {
			log.error("getDdmllpm 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单毛利率排名失败：数据格式错误");
		} catch (Exception e) {
			log.error("getDdmllpm 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单毛利率排名失败：" + e.getMessage());
		}
	}

	/**
	 * Ranks the jfzq column like the other rankings, but with the direction reversed: "bottom"
	 * lists the largest values first, and any other type lists the smallest first.
	 */
	public ResponseDTO<Map<String, Object>> getJfzqpm(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			// 获取订单交付周期数据
			List<Map<String, Object>> ddZList = jffxDao.selectJfZqByUserId(userId);

			if (CollectionUtils.isEmpty(ddZList)) {
				return ResponseDTO.userErrorParam("未查询到订单账龄数据");
			}
			// 找到最新年份
			Optional<Integer> latestYearOpt = ddZList.stream().map(ddzl -> (Integer) ddzl.get("year")).filter(Objects::nonNull).max(Integer::compareTo);
			if (!latestYearOpt.isPresent()) {
				return ResponseDTO.userErrorParam("未查询到有效的年份数据");
			}
			Integer latestYear = latestYearOpt.get();
			// 按年份分组
			List<Map<String, Object>> newYearJfzqList = new ArrayList<>();
			List<Map<String, Object>> oldYearJfzqList = new ArrayList<>();
			for (Map<String, Object> ddzl : ddZList) {
				Integer year = (Integer) ddzl.get("year");
				if (Objects.equals(year, latestYear)) {
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddzl.get("ddb_ddbh"));
					item.put("value", ddzl.get("jfzq"));
					newYearJfzqList.add(item);
				}
				if (Objects.equals(year, latestYear - 1)) {
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddzl.get("ddb_ddbh"));
					item.put("value", ddzl.get("jfzq"));
					oldYearJfzqList.add(item);
				}
			}
			List<Map<String, Object>> newYearTop10 = new ArrayList<>();
			List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
			// With values 3, 30 and 12, "bottom" returns 30, 12, 3, and any other type returns 3,
			// 12, 30.
			if (type.equals("bottom")) {
				// 按交付周期从大到小排序，取前10
				newYearTop10 = newYearJfzqList.stream().sorted((m1, m2) -> {
					BigDecimal jfzq1 = new BigDecimal(m1.get("value").toString());
					BigDecimal jfzq2 = new BigDecimal(m2.get("value").toString());
					return jfzq2.compareTo(jfzq1);
				}).limit(10).collect(Collectors.toList());
				// 按交付周期从大到小排序，取前10
				oldYearTop10 = oldYearJfzqList.stream().sorted((m1, m2) -> {
					BigDecimal zl1 = new BigDecimal(m1.get("value").toString());
					BigDecimal zl2 = new BigDecimal(m2.get("value").toString());
					return zl2.compareTo(zl1);
				}).limit(10).collect(Collectors.toList());
			} else {
				// 按交付周期从小到大排序，取前10
				newYearTop10 = newYearJfzqList.stream().sorted((m1, m2) -> {
					BigDecimal jfzq1 = new BigDecimal(m1.get("value").toString());
					BigDecimal jfzq2 = new BigDecimal(m2.get("value").toString());
					return jfzq1.compareTo(jfzq2);
				}).limit(10).collect(Collectors.toList());
				// 按交付周期从小到大排序，取前10
				oldYearTop10 = oldYearJfzqList.stream().sorted((m1, m2) -> {
					BigDecimal jfzq1 = new BigDecimal(m1.get("value").toString());
					BigDecimal jfzq2 = new BigDecimal(m2.get("value").toString());
					return jfzq1.compareTo(jfzq2);
				}).limit(10).collect(Collectors.toList());
			}
			// 构造结果
			Map<String, Object> result = new HashMap<>();
			result.put("newYear", latestYear);
			result.put("oldYear", latestYear - 1);
			result.put("newYearTop10", newYearTop10);
			result.put("oldYearTop10", oldYearTop10);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getJfzqpm 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单交付周期排名失败：数据格式错误");
		} catch (Exception e) {
			log.error("getJfzqpm 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单交付周期排名失败：" + e.getMessage());
		}
	}

	/**
	 * Ranks the zl column from selectDdbZlByUserId with the same reversed direction as getJfzqpm,
	 * so "bottom" starts with the largest zl.
	 */
	public ResponseDTO<Map<String, Object>> getDdzlpm(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			// 获取订单账龄数据
			List<Map<String, Object>> ddZList = jffxDao.selectDdbZlByUserId(userId);

			if (CollectionUtils.isEmpty(ddZList)) {
				return ResponseDTO.userErrorParam("未查询到订单账龄数据");
			}
			// 找到最新年份
			Optional<Integer> latestYearOpt = ddZList.stream().map(ddzl -> (Integer) ddzl.get("year")).filter(Objects::nonNull).max(Integer::compareTo);

			if (!latestYearOpt.isPresent()) {
				return ResponseDTO.userErrorParam("未查询到有效的年份数据");
			}
			Integer latestYear = latestYearOpt.get();
			// 按年份分组
			List<Map<String, Object>> newYearDdzlList = new ArrayList<>();
			List<Map<String, Object>> oldYearDdzlList = new ArrayList<>();
			for (Map<String, Object> ddzl : ddZList) {
				Integer year = (Integer) ddzl.get("year");

				// 新年份数据
				if (Objects.equals(year, latestYear)) {
					// 创建新Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddzl.get("ddb_ddbh"));
					item.put("value", ddzl.get("zl"));
					newYearDdzlList.add(item);
				}

				// 旧年份数据
				if (Objects.equals(year, latestYear - 1)) {
					// 创建新Map
					Map<String, Object> item = new HashMap<>();
					item.put("name", ddzl.get("ddb_ddbh"));
					item.put("value", ddzl.get("zl"));
					oldYearDdzlList.add(item);
				}
			}
			List<Map<String, Object>> newYearTop10 = new ArrayList<>();
			List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
			if (type.equals("bottom")) {
				// 对新年份数据排序
				newYearTop10 = newYearDdzlList.stream().sorted((m1, m2) -> {
					BigDecimal zl1 = new BigDecimal(m1.get("value").toString());
					BigDecimal zl2 = new BigDecimal(m2.get("value").toString());
					return zl2.compareTo(zl1); // 账龄从大到小排序
				}).limit(10).collect(Collectors.toList());

				// 对旧年份数据排序
				oldYearTop10 = oldYearDdzlList.stream().sorted((m1, m2) -> {
					BigDecimal zl1 = new BigDecimal(m1.get("value").toString());
					BigDecimal zl2 = new BigDecimal(m2.get("value").toString());
					return zl2.compareTo(zl1); // 账龄从大到小排序
				}).limit(10).collect(Collectors.toList());
			} else {
				// 对新年份数据排序
				newYearTop10 = newYearDdzlList.stream().sorted((m1, m2) -> {
					BigDecimal zl1 = new BigDecimal(m1.get("value").toString());
					BigDecimal zl2 = new BigDecimal(m2.get("value").toString());
					return zl1.compareTo(zl2); // 账龄从小到大排序
				}).limit(10).collect(Collectors.toList());

				// 对旧年份数据排序
				oldYearTop10 = oldYearDdzlList.stream().sorted((m1, m2) -> {
					BigDecimal zl1 = new BigDecimal(m1.get("value").toString());
					BigDecimal zl2 = new BigDecimal(m2.get("value").toString());
					return zl1.compareTo(zl2); // 账龄从小到大排序
				}).limit(10).collect(Collectors.toList());
			}
			// 构造结果
			Map<String, Object> result = new HashMap<>();
			result.put("newYear", latestYear);
			result.put("oldYear", latestYear - 1);
			result.put("newYearTop10", newYearTop10);
			result.put("oldYearTop10", oldYearTop10);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getHkzqpm 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单回款周期排名失败：数据格式错误");
		} catch (Exception e) {
			log.error("getHkzqpm 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取订单回款周期排名失败：" + e.getMessage());
		}
	}


	/**
	 * Picks the DAO query by granularity: "year" and "quarter" have their own queries, and any
	 * other non-null value falls through to the monthly one. The list is returned unchanged under
	 * ClcbList, and a null type fails on equals and comes back through the general catch.
	 */
	public ResponseDTO<Map<String, Object>> getClcbLine(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			Map<String, Object> result = new HashMap<>();
			if (type.equals("year")) {
				// 获取数据
				List<Map<String, Object>> yearClcbList = jffxDao.selectYearClcbByUserId(userId);
				result.put("ClcbList", yearClcbList);
				return ResponseDTO.ok(result);

			}
			if (type.equals("quarter")) {
				List<Map<String, Object>> quarterClcbList = jffxDao.selectQuarterClcbByUserId(userId);
				result.put("ClcbList", quarterClcbList);
				return ResponseDTO.ok(result);
			}
			List<Map<String, Object>> monthClcbList = jffxDao.selectMonthClcbByUserId(userId);
			result.put("ClcbList", monthClcbList);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getClcbLine 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取材料成本趋势失败：数据格式错误");
		} catch (Exception e) {
			log.error("getClcbLine 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取材料成本趋势失败：" + e.getMessage());
		}
	}

	/**
	 * Same granularity switch as getClcbLine, returning the chosen list under RgcbList.
	 */
	public ResponseDTO<Map<String, Object>> getRgcbLine(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			Map<String, Object> result = new HashMap<>();
			if (type.equals("year")) {
				// 获取数据
				List<Map<String, Object>> yearRgcbList = jffxDao.selectYearRgcbByUserId(userId);
				result.put("RgcbList", yearRgcbList);
				return ResponseDTO.ok(result);
			}
			if (type.equals("quarter")) {
				List<Map<String, Object>> quarterRgcbList = jffxDao.selectQuarterRgcbByUserId(userId);
				result.put("RgcbList", quarterRgcbList);
				return ResponseDTO.ok(result);
			}
			List<Map<String, Object>> monthRgcbList = jffxDao.selectMonthRgcbByUserId(userId);
			result.put("RgcbList", monthRgcbList);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getRgcbLine 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取材料成本趋势失败：数据格式错误");
		} catch (Exception e) {
			log.error("getRgcbLine 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取材料成本趋势失败：" + e.getMessage());
		}
	}

	/**
	 * Same granularity switch, returning the chosen list under ZzfyList.
	 */
	public ResponseDTO<Map<String, Object>> getZzfyLine(String userId, String type) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			Map<String, Object> result = new HashMap<>();
			if (type.equals("year")) {
				// 获取数据
				List<Map<String, Object>> yearZzfyList = jffxDao.selectYearZzfyByUserId(userId);
				result.put("ZzfyList", yearZzfyList);
				return ResponseDTO.ok(result);
			}
			if (type.equals("quarter")) {
				List<Map<String, Object>> quarterZzfyList = jffxDao.selectQuarterZzfyByUserId(userId);
				result.put("ZzfyList", quarterZzfyList);
				return ResponseDTO.ok(result);
			}
			List<Map<String, Object>> monthZzfyList = jffxDao.selectMonthZzfyByUserId(userId);
			result.put("ZzfyList", monthZzfyList);
			return ResponseDTO.ok(result);

		} catch (NumberFormatException e) {
			log.error("getZzfyLine 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取材料成本趋势失败：数据格式错误");
		} catch (Exception e) {
			log.error("getZzfyLine 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取材料成本趋势失败：" + e.getMessage());
		}
	}

	/**
	 * Takes no granularity and always runs the yearly query. There is no emptiness check, so an
	 * empty result is still a successful response under JfzqList.
	 */
	public ResponseDTO<Map<String, Object>> getJfzqLine(String userId) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			// 获取数据
			List<Map<String, Object>> yearJfzqList = jffxDao.selectYearJfzqByUserId(userId);
			Map<String, Object> result = new HashMap<>();
			result.put("JfzqList", yearJfzqList);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getJfzqLine 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取交付周期趋势失败：数据格式错误");
		} catch (Exception e) {
			log.error("getJfzqLine 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取交付周期趋势失败：" + e.getMessage());
		}
	}

	/**
	 * Yearly only; the list is returned under HkzqList without checks on its contents.
	 */
	public ResponseDTO<Map<String, Object>> getHkzqLine(String userId) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			List<Map<String, Object>> yearHkzqList = jffxDao.selectYearHkzqByUserId(userId);
			Map<String, Object> result = new HashMap<>();
			result.put("HkzqList", yearHkzqList);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getHkzqLine 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取回款周期趋势失败：数据格式错误");
		} catch (Exception e) {
			log.error("getHkzqLine 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取回款周期趋势失败：" + e.getMessage());
		}
	}

	/**
	 * Yearly only, returned under XjzqList. Like the other trend methods, it succeeds with an
	 * empty list where the rankings would return an error.
	 */
	public ResponseDTO<Map<String, Object>> getXjzqLine(String userId) {
		try {
			if (StringUtils.isEmpty(userId)) {
				return ResponseDTO.userErrorParam("用户ID不能为空");
			}
			List<Map<String, Object>> yearXjzqList = jffxDao.selectYearXjzqByUserId(userId);
			Map<String, Object> result = new HashMap<>();
			result.put("XjzqList", yearXjzqList);
			return ResponseDTO.ok(result);
		} catch (NumberFormatException e) {
			log.error("getXjzqLine 方法执行异常，数值转换失败，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取现金周期趋势失败：数据格式错误");
		} catch (Exception e) {
			log.error("getXjzqLine 方法执行异常，userId={}", userId, e);
			return ResponseDTO.userErrorParam("获取现金周期趋势失败：" + e.getMessage());
		}
	}


}
