/*
 * REST endpoints for industry data (行业数据). They read and update a user's industry rows, fetch the
 * industry tree, and read or save the target rows of one industry. Each method pulls string values
 * out of a JSON body map and delegates to HysjService; none checks for missing keys itself.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.controller;

import io.swagger.v3.oas.annotations.Operation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.TreeNode;
import net.drasalix.sa.admin.module.business.xmf.dataform.service.HysjService;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HysjController {
    @Resource
    private HysjService hysjService;

    /***************************行业数据界面************************/
    @Operation(summary = "获取行业数据")
    @PostMapping("/hysj/getIndustry")
    public ResponseDTO<List<IndustryEntity>> getIndustry(@RequestBody Map<String, String> params) {
        // userId must be present and numeric, because Long.parseLong throws NumberFormatException
        // on null or on text such as abc. That fails the request before the service is called.
        String userId = params.get("userId");
        return hysjService.query(Long.parseLong(userId));
    }
    @Operation(summary = "获取行业树")
    @PostMapping("/hysj/getATTIAData")
    public ResponseDTO<List<TreeNode>> getATTIAData() {
        return hysjService.queryATTIAData();
    }
    @Operation(summary = "获取行业具体数据")
    @PostMapping("/hysj/getATTIADataTarget")
    public ResponseDTO<List<IndustryEntity>> getATTIADataTarget(@RequestBody Map<String, String> params) {
        String industryID = params.get("industryID");
        return hysjService.getATTIADataTarget(industryID);
    }
    @Operation(summary = "保存行业具体数据")
    @PostMapping("/hysj/saveATTIADataTarget")
    public ResponseDTO<List<IndustryEntity>> saveATTIADataTarget(@RequestBody Map<String, String> params) {
        String industryID = params.get("industryID");
        // This endpoint reads the key userID with a capital D, not userId as the other endpoints
        // do, so clients must send that spelling.
        String userId = params.get("userID");
        return hysjService.saveATTIADataTarget(industryID,userId);
    }

    @Operation(summary = "更新行业数据")
    @PostMapping("/hysj/updateIndustry")
    public ResponseDTO<String> updateIndustry(@RequestBody Map<String, String> params) {
        // The whole body map is passed on unread, so which keys matter is decided by
        // HysjService.update.
        return hysjService.update(params);
    }
}
