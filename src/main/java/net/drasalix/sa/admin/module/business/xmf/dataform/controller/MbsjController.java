/*
 * REST endpoints for single-row target data (目标数据): a query by user and an update, both delegated
 * to SingleRowDataService.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.controller;

import io.swagger.v3.oas.annotations.Operation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;
import net.drasalix.sa.admin.module.business.datafrom.service.SingleRowDataService;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MbsjController {
    @Resource
    private SingleRowDataService mbsjService;

    // 目标数据界面
    @Operation(summary = "查询")
    @PostMapping("/srd/query")
    public ResponseDTO<List<SingleRowDataEntity>> query(@RequestBody Map<String, String> params) {
        // userId must be a numeric string, since a missing key makes Long.parseLong throw
        // NumberFormatException. srdXm is always null here, so the user id is the only value taken
        // from the body.
        long userId = Long.parseLong(params.get("userId"));
        String srdXm = null;
        System.out.println("srdXm="+srdXm);
        return mbsjService.query(userId,srdXm);
    }

    @Operation(summary = "更新 ")
    @PostMapping("/srd/update")
    public ResponseDTO<String> update(@RequestBody Map<String, String> params) {
        // The raw body map goes to the service unchanged.
        return mbsjService.update(params);
    }
}
