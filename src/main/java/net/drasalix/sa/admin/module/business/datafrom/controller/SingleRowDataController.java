/*
 * Exposes two Sa-Token-guarded endpoints over SingleRowDataService: one reads rows for a user and
 * the other forwards an update. Both take a flat JSON object of string keys and values rather than
 * a typed form.
 */
package net.drasalix.sa.admin.module.business.datafrom.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;
import net.drasalix.sa.admin.module.business.datafrom.service.SingleRowDataService;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "自定义数据表")
@RestController
public class SingleRowDataController {
    @Resource
    private SingleRowDataService srdService;

    @Operation(summary = "查询")
    @PostMapping("/srd/query")
    @SaCheckPermission("srd:query")
    public  ResponseDTO<List<SingleRowDataEntity>> query(@RequestBody Map<String, String> params){
        // Long.parseLong throws NumberFormatException when userId is absent or not numeric, so
        // such a request fails before the service is called.
        long userId=Long.parseLong(params.get("userId"));
        // srdXm stays null, so query always receives null as its second argument.
        String srdXm = null;
        return srdService.query(userId,srdXm);
    }

    @Operation(summary = "更新 ")
    @PostMapping("/srd/update")
    @SaCheckPermission("srd:update")
    public ResponseDTO<String> update(@RequestBody Map<String, String> params){
        return srdService.update(params);
    }
}
