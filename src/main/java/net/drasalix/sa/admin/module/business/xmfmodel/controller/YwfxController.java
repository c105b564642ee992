/*
 * Exposes the POST endpoints under /ywfx/. Each endpoint reads plain string values from a JSON
 * body that is bound to a Map<String, String>, and then returns whatever ResponseDTO the single
 * injected YwfxService produces. The controller keeps no state of its own apart from that service
 * reference. Most endpoints convert "userId" to a long before making the call. The cost-comparison
 * and delivery-cycle endpoints pass "userId" through as text, and the cost-comparison endpoints
 * also pass "selectedValue" through as text. No route here carries a permission annotation.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.CpQdBySrCbMlMllEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.MarginalCostn;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.ProportionEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxCpEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxDataHTB;
import net.drasalix.sa.admin.module.business.xmfmodel.service.YwfxService;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务分析模块 Controller
 *
 */
@Tag(name = "业务分析")
@RestController
public class YwfxController {

    @Resource
    private YwfxService ywfxService;


    @Operation(summary = "获取企业发展阶段")
    @PostMapping("/ywfx/getFzjd")
    public ResponseDTO<Map<String, BigDecimal>> getFzjd(@RequestBody Map<String, String> params) {
        // Map.get returns null when the body has no "userId" key. Long.parseLong(null) then throws
        // NumberFormatException before the service is reached, and a non-numeric value such as
        // "abc" fails in the same way. A body of {"userId":"42"} reaches the service as 42L.
        String userId = params.get("userId");
        // The service's ResponseDTO is returned unchanged, so this layer adds no success or error
        // wrapping of its own.
        return ywfxService.query(Long.parseLong(userId));
    }

    @Operation(summary = "获取总客户数")
    @PostMapping("/ywfx/getTotalCustomers")
    public ResponseDTO<Integer> getTotalCustomers(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // This endpoint follows the same parse-then-delegate pattern as getFzjd. The only
        // difference is that the result type is a single Integer rather than a map.
        return ywfxService.queryTotalCustomers(Long.parseLong(userId));
    }

    @Operation(summary = "获取新客率,复购率")
    @PostMapping("/ywfx/getCustomers")
    public ResponseDTO<Map<String, String>> queryCustomers(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryCustomers(Long.parseLong(userId));
    }

    @Operation(summary = "获取客户集中度")
    @PostMapping("/ywfx/getCustomerConcentration")
    public ResponseDTO<List<Map<String, String>>> queryCustomerConcentration(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // Each returned element is a string-to-string map. The shape of each entry is defined
        // entirely by the service.
        return ywfxService.queryCustomerConcentration(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期客户收入占比(前十大)")
    @PostMapping("/ywfx/getNewSrProportion")
    public ResponseDTO<List<ProportionEntity>> getNewSrProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // The "New" and "Old" endpoints in each pair take identical input. Which period is
        // returned is decided only by the service method called, never by a request field.
        return ywfxService.queryNewnNameAndIncome(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年客户收入占比")
    @PostMapping("/ywfx/getOldSrProportion")
    public ResponseDTO<List<ProportionEntity>> getOldSrProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldnNameAndIncome(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期客户毛利占比(前十大)")
    @PostMapping("/ywfx/getNewKhMlProportion")
    public ResponseDTO<List<ProportionEntity>> getNewKhMlProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // Each customer endpoint from here down parses "userId" in the same way. Each one differs
        // from its pair partner only in the service method it invokes.
        return ywfxService.queryNewKhNameAndMaori(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年客户毛利占比(前十大)")
    @PostMapping("/ywfx/getOldKhMlProportion")
    public ResponseDTO<List<ProportionEntity>> getOldKhMlProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldKhNameAndMaori(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期客户毛利率占比(前十大)")
    @PostMapping("/ywfx/getNewKhMllProportion")
    public ResponseDTO<List<ProportionEntity>> getNewKhMllProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryNewKhNameAndGrossProfitMargin(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年客户毛利率占比(前十大)")
    @PostMapping("/ywfx/getOldKhMllProportion")
    public ResponseDTO<List<ProportionEntity>> getOldKhMllProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldKhNameAndGrossProfitMargin(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期产品收入占比")
    @PostMapping("/ywfx/getNewCpSrProportion")
    public ResponseDTO<List<ProportionEntity>> getNewCpSrProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // The product endpoints return List<ProportionEntity>, which is the same element type as
        // the customer endpoints, so a client can render both kinds with one shape.
        return ywfxService.queryNewCpNameAndIncome(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年产品收入占比")
    @PostMapping("/ywfx/getOldCpSrProportion")
    public ResponseDTO<List<ProportionEntity>> getOldCpSrProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldCpNameAndIncome(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期产品毛利占比")
    @PostMapping("/ywfx/getNewCpMlProportion")
    public ResponseDTO<List<ProportionEntity>> getNewCpMlProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryNewCpNameAndMaori(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年产品毛利占比")
    @PostMapping("/ywfx/getOldCpMlProportion")
    public ResponseDTO<List<ProportionEntity>> getOldCpSMlProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldCpNameAndMaori(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期产品毛利率占比")
    @PostMapping("/ywfx/getNewCpMllProportion")
    public ResponseDTO<List<ProportionEntity>> queryNewCpNameAndGrossProfitMargin(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryNewCpNameAndGrossProfitMargin(Long.parseLong(userId));
    }


    @Operation(summary = "获取上一年产品毛利率占比")
    @PostMapping("/ywfx/getOldCpMllProportion")
    public ResponseDTO<List<ProportionEntity>> queryOldCpNameAndGrossProfitMargin(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // The Java method name here matches the service method name rather than the route path, so
        // search by the route string when tracing a request.
        return ywfxService.queryOldCpNameAndGrossProfitMargin(Long.parseLong(userId));
    }

    @Operation(summary = "获取需求的价格弹性")
    @PostMapping("/ywfx/getPriceDemand")
    public ResponseDTO<List<YwfxCpEntity>> getPriceDemand(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // This endpoint returns YwfxCpEntity items instead of ProportionEntity, so its payload
        // shape differs from the neighbouring endpoints.
        return ywfxService.queryPriceDemand(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期各渠道收入占比")
    @PostMapping("/ywfx/getNewQdSrProportion")
    public ResponseDTO<List<ProportionEntity>> getNewQdSrProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // The channel revenue endpoints still return ProportionEntity. The channel margin and
        // margin-rate endpoints below return CpQdBySrCbMlMllEntity instead.
        return ywfxService.queryNewQdNameAndIncome(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年渠道收入占比")
    @PostMapping("/ywfx/getOldQdSrProportion")
    public ResponseDTO<List<ProportionEntity>> getOldQdSrProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldQdNameAndIncome(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期各渠道毛利占比")
    @PostMapping("/ywfx/getNewQdMlProportion")
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> getNewQdMlProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // A client that switches between the channel revenue view and this view must handle two
        // element types, because this endpoint returns CpQdBySrCbMlMllEntity.
        return ywfxService.queryNewQdNameAndMl(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年渠道毛利占比")
    @PostMapping("/ywfx/getOldQdMlProportion")
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> getOldQdMlProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldQdNameAndMl(Long.parseLong(userId));
    }

    @Operation(summary = "获取最新日期各渠道毛利率")
    @PostMapping("/ywfx/getNewQdMllProportion")
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> getNewQdMllProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // This endpoint uses the same input handling as the other channel endpoints. Its result
        // type is shared with getNewQdMlProportion and getMarginalCost.
        return ywfxService.queryNewQdNameAndMll(Long.parseLong(userId));
    }

    @Operation(summary = "获取上一年渠道毛利率")
    @PostMapping("/ywfx/getOldQdMllProportion")
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> getOldQdMllProportion(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return ywfxService.queryOldQdNameAndMll(Long.parseLong(userId));
    }

    @Operation(summary = "获取各渠道各个产品收入")
    @PostMapping("/ywfx/getQdByCpSr")
    public ResponseDTO<List<ProportionEntity>> getQdByCpSr(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // The route is /getQdByCpSr but the call is ywfxService.getQdBySr, so the route and the
        // service name do not line up one to one.
        return ywfxService.getQdBySr(Long.parseLong(userId));
    }

    @Operation(summary = "获取各产品各个渠道的收入")
    @PostMapping("/ywfx/getCpByQdSr")
    public ResponseDTO<List<ProportionEntity>> getCpByQdSr(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // This is the reverse grouping of getQdByCpSr and uses the same element type and input
        // handling.
        return ywfxService.getCpByQdSr(Long.parseLong(userId));
    }


    @Operation(summary = "材料人工费用环比同比计算-标准-不按产品划分")
    @PostMapping("/ywfx/getcrfHTBNorm")
    public ResponseDTO<List<YwfxDataHTB>> getcrfHTBNorm(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // "selectedValue" is forwarded exactly as sent, including null when the key is absent. No
        // check is made against a set of allowed options at this layer.
        String selectedValue = params.get("selectedValue");
        // "userId" is not parsed here. A missing or non-numeric id therefore reaches the service
        // as text (or null) instead of failing with NumberFormatException in the controller.
        return ywfxService.getMonthDataNorm(userId, selectedValue);
    }

    @Operation(summary = "材料人工费用环比同比计算-标准-按产品划分")
    @PostMapping("/ywfx/getCpcrfHTBNorm")
    public ResponseDTO<Map<String, List<YwfxDataHTB>>> getCPcrfHTBNorm(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        String selectedValue = params.get("selectedValue");
        // The result is keyed by string, and each key maps to its own list of YwfxDataHTB. The
        // input handling is the same as getcrfHTBNorm.
        return ywfxService.getCpMonthDataNorm(userId, selectedValue);
    }

    @Operation(summary = "材料人工费用环比同比计算-非标-不按产品划分")
    @PostMapping("/ywfx/getcrfHTBNotNorm")
    public ResponseDTO<List<YwfxDataHTB>> getcrfHTBNotNorm(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        String selectedValue = params.get("selectedValue");
        // The input handling matches getcrfHTBNorm. Only the service method differs.
        return ywfxService.getMonthDataNotNorm(userId, selectedValue);
    }

    @Operation(summary = "材料人工费用环比同比计算-非标-按产品划分")
    @PostMapping("/ywfx/getCpcrfHTBNotNorm")
    public ResponseDTO<Map<String, List<YwfxDataHTB>>> getCpcrfHTBNotNorm(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        String selectedValue = params.get("selectedValue");
        // This endpoint has the same keyed-map result shape and the same unparsed inputs as
        // getCPcrfHTBNorm.
        return ywfxService.getCpMonthDataNotNorm(userId, selectedValue);
    }

    @Operation(summary = "获取边际成本分析-产品维度")
    @PostMapping("/ywfx/getMarginalCost")
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> getMarginalCost(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // Unlike the cost-comparison endpoints above, this one parses "userId" to a long, so a bad
        // id fails here.
        return ywfxService.queryMarginalCost(Long.parseLong(userId));
    }

    @Operation(summary = "获取交付周期分析-客户维度")
    @PostMapping("/ywfx/getDeliveryCycle")
    public ResponseDTO<List<Map<String, Object>>> getDeliveryCycle(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // The id stays a String in this call, so the service receives exactly what the client
        // sent. Each row is returned as an untyped map of field name to value.
        return ywfxService.getDeliveryCycle(userId);
    }

    @Operation(summary = "获取边际成本分析-非标业务")
    @PostMapping("/ywfx/getMarginalCostn")
    public ResponseDTO<List<MarginalCostn>> getMarginalCostn(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // This endpoint returns MarginalCostn items, and "userId" is parsed to a long as in
        // getMarginalCost.
        return ywfxService.queryMarginalCostn(Long.parseLong(userId));
    }


}
