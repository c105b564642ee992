/*
 * Computes a user's scoring figures: target completion rates, the time-ordered revenue, profit and
 * cash-flow rows, per-year dimension totals for a radar chart, and one year's score rows for
 * drill-down. targetRate reads its rows through getSLXData, so it depends on that method's
 * ascending slx_time order to find the latest year. Each completion rate divides the latest year's
 * sum of one column by the first target row stored for a named item. The radar data sums the final
 * scores of the rows from pfbSheetDao.queryById, grouped by year and placed in the order of JD.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.datafrom.dao.SLXDao;
import net.drasalix.sa.admin.module.business.datafrom.dao.SingleRowDataDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SLXEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.dao.PfbSheetDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.stereotype.Service;

/**
 * 综合评分：评分表、目标完成率、收入利润现金流、雷达图及钻取
 */
@Service
public class ZhpfSurveyService {

    // 雷达图各维度的顺序
    private static final List<String> JD = Arrays.asList("成长性", "盈利性", "流动性");

    @Resource
    private PfbSheetDao pfbSheetDao;
    @Resource
    private SLXDao slxDao;
    @Resource
    private SingleRowDataDao singleRowDataDao;

    /**
     * Passes the rows from pfbSheetDao.queryById for the id through unchanged.
     */
    public ResponseDTO<List<PfbSheetEntity>> queryPfbSheet(long userId) {
        return ResponseDTO.ok(pfbSheetDao.queryById(userId));
    }

    /**
     * 收入目标完成率 = 最近一年营业收入累计 / 收入目标
     */
    public ResponseDTO<BigDecimal> getSrmbwcl(String employeeId) {
        return ResponseDTO.ok(targetRate(employeeId, "收入目标", SLXEntity::getSlxSr));
    }

    /**
     * 利润目标完成率 = 最近一年净利润累计 / 利润目标
     */
    public ResponseDTO<BigDecimal> getLrmbwcl(String employeeId) {
        return ResponseDTO.ok(targetRate(employeeId, "利润目标", SLXEntity::getSlxLr));
    }

    // 没有数据或目标不大于0时完成率为0
    private BigDecimal targetRate(String userId, String srdXm, Function<SLXEntity, BigDecimal> value) {
        // Long.parseLong here and below throws NumberFormatException when the id is not numeric.
        List<SLXEntity> slxList = getSLXData(userId).getData();
        // When several target rows match, only the first is used.
        List<SingleRowDataEntity> targets = singleRowDataDao.queryByOne(Long.parseLong(userId), srdXm);
        if (slxList.isEmpty() || targets.isEmpty()) {
            return BigDecimal.ZERO;
        }
        BigDecimal target = targets.get(0).getSrdValue();
        if (target == null || target.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        // The list is ascending by time, so its last row holds the latest year. With rows in 2022
        // and 2023, year is 2023 and only the 2023 rows are summed.
        int year = slxList.get(slxList.size() - 1).getSlxTime().getYear();
        // Rows whose chosen column is null are dropped instead of failing the sum.
        BigDecimal total = slxList.stream().filter(e -> e.getSlxTime().getYear() == year).map(value)
                .filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Gives a ratio rounded half-up to four places, not a percentage: total 850 over target
        // 1000 gives 0.8500.
        return total.divide(target, 4, RoundingMode.HALF_UP);
    }

    /**
     * 收入、利润、现金流（按时间升序）
     */
    public ResponseDTO<List<SLXEntity>> getSLXData(String employeeId) {
        // The ascending slx_time order is what targetRate relies on to pick the latest year.
        return ResponseDTO.ok(slxDao.selectList(new QueryWrapper<SLXEntity>()
                .eq("user_id", Long.parseLong(employeeId)).orderByAsc("slx_time")));
    }

    /**
     * 雷达图：每年各维度（成长性、盈利性、流动性）最终得分之和
     */
    public ResponseDTO<Map<Integer, List<BigDecimal>>> getPFBData(Map<String, String> params) {
        // The TreeMap returns years in ascending order, keyed by getPfbTime.
        Map<Integer, List<BigDecimal>> result = new TreeMap<>();
        for (PfbSheetEntity pfb : pfbSheetDao.queryById(Long.parseLong(params.get("userId")))) {
            // A new year starts as one zero per JD entry, so a dimension with no rows still shows
            // 0.
            List<BigDecimal> sums = result.computeIfAbsent(pfb.getPfbTime(),
                    k -> new ArrayList<>(Collections.nCopies(JD.size(), BigDecimal.ZERO)));
            // A dimension not in JD gives -1 and is skipped, as is a null score. Two 盈利性 rows
            // scoring 3 and 4 in one year give [0, 7, 0].
            int i = JD.indexOf(pfb.getPfbJd());
            if (i >= 0 && pfb.getPfbZzdf() != null) {
                sums.set(i, sums.get(i).add(pfb.getPfbZzdf()));
            }
        }
        return ResponseDTO.ok(result);
    }

    /**
     * 雷达图钻取：某一年的评分表
     */
    public ResponseDTO<List<PfbSheetEntity>> getDrillData(Map<String, String> params) {
        // The year is passed on as the raw request string; only userId is parsed.
        return ResponseDTO.ok(pfbSheetDao.queryByIdandYear(Long.parseLong(params.get("userId")), params.get("year")));
    }
}
