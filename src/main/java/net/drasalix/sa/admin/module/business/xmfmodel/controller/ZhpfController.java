/*
 * Exposes the POST endpoints under /zhpf/ and splits them between two injected services.
 * IndustryService serves the industry list, the industry tree, target reads and saves, and
 * industry updates. ZhpfSurveyService serves the score sheet, the two target-completion values,
 * bar-chart data, radar-chart data and drill-down data. Only the industry tree, target and update
 * routes carry Sa-Token permission checks, using "industry:query" or "industry:submit". Request
 * body keys vary by endpoint: "userId", "industryID", "userID" and "employeeID" are each used, and
 * some endpoints forward the whole map.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SLXEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.TreeNode;
import net.drasalix.sa.admin.module.business.xmfmodel.service.IndustryService;
import net.drasalix.sa.admin.module.business.xmfmodel.service.ZhpfSurveyService;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "综合评分")
@RestController
public class ZhpfController {
    @Resource
    private ZhpfSurveyService zhpfSurveyService;
    @Resource
    private IndustryService industryService;

    @Operation(summary = "获取行业数据")
    @PostMapping("/zhpf/getIndustry")
    public ResponseDTO<List<IndustryEntity>> getIndustry(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        // A missing or non-numeric "userId" throws NumberFormatException from Long.parseLong
        // before IndustryService is called.
        return industryService.query(Long.parseLong(userId));
    }

    @Operation(summary = "获取行业树")
    @PostMapping("/zhpf/getATTIAData")
    @SaCheckPermission("industry:query")
    public ResponseDTO<List<TreeNode>> getATTIAData() {
        return industryService.queryATTIAData();
    }

    @Operation(summary = "获取行业具体数据")
    @PostMapping("/zhpf/getATTIADataTarget")
    @SaCheckPermission("industry:query")
    public ResponseDTO<List<IndustryEntity>> getATTIADataTarget(@RequestBody Map<String, String> params) {
        // "industryID" is forwarded as a String without parsing, so its format is validated only
        // by the service, if at all.
        String industryID = params.get("industryID");
        return industryService.getATTIADataTarget(industryID);
    }

    @Operation(summary = "保存行业具体数据")
    @PostMapping("/zhpf/saveATTIADataTarget")
    @SaCheckPermission("industry:submit")
    public ResponseDTO<List<IndustryEntity>> saveATTIADataTarget(@RequestBody Map<String, String> params) {
        String industryID = params.get("industryID");
        // The key read here is "userID", with a capital D. Map lookups are case-sensitive, so a
        // body that sends "userId" yields null.
        String userID = params.get("userID");
        return industryService.saveATTIADataTarget(industryID,userID);
    }

    @Operation(summary = "更新行业数据")
    @PostMapping("/zhpf/updateIndustry")
    @SaCheckPermission("industry:submit")
    public ResponseDTO<String> updateIndustry(@RequestBody Map<String, String> params) {
        // The entire body map is forwarded, and the service alone decides which keys it reads.
        return industryService.update(params);
    }

    @Operation(summary = "获取评分表")
    @PostMapping("/zhpf/getPfbSheet")
    public ResponseDTO<List<PfbSheetEntity>> getPfbSheet(@RequestBody Map<String, String> params) {
        String userId = params.get("userId");
        return zhpfSurveyService.queryPfbSheet(Long.parseLong(userId));
    }


    @Operation(summary = "获取收入目标完成率的值")
    @PostMapping("/zhpf/getSrmbwcl")
    public ResponseDTO<BigDecimal> getSrmbwcl(@RequestBody Map<String, String> params) {
        // This endpoint reads "employeeID" rather than "userId" and passes it on as an unparsed
        // String.
        String employeeID = params.get("employeeID");
        return  zhpfSurveyService.getSrmbwcl(employeeID);
    }

    @Operation(summary = "获取收入目标完成率的值")
    @PostMapping("/zhpf/getLrmbwcl")
    public ResponseDTO<BigDecimal> getLrmbwcl(@RequestBody Map<String, String> params) {
        // The local variable is named userId, but its value comes from the "employeeID" key.
        String userId = params.get("employeeID");
        return zhpfSurveyService.getLrmbwcl(userId);
    }

    @Operation(summary = "获取收入利润现金流柱状图所需的数据")
    @PostMapping("/zhpf/getSLXData")
    public ResponseDTO<List<SLXEntity>> getSLXData(@RequestBody Map<String, String> params) {
        String userId = params.get("employeeID");
        return zhpfSurveyService.getSLXData(userId);
    }

    @Operation(summary = "获取雷达图所需数据")
    @PostMapping("/zhpf/getJddfData")
    public ResponseDTO<Map<Integer, List<BigDecimal>>> getJddfData(@RequestBody Map<String, String> params) {
        // The whole body is handed to getPFBData. The result maps an Integer key to a list of
        // BigDecimal values.
        return zhpfSurveyService.getPFBData(params);
    }

    @Operation(summary = "获取雷达图钻取数据")
    @PostMapping("/zhpf/getDrillData")
    public ResponseDTO<List<PfbSheetEntity>> getDrillData(@RequestBody Map<String, String> params) {
        // The whole body is forwarded to getDrillData, and that method determines which keys
        // select the drilled-down rows.
        return zhpfSurveyService.getDrillData(params);
    }

}
