/*
 * Exposes commitment-letter operations over HTTP under the /letter path, each endpoint delegating
 * to LetterService and wrapping its result in ResponseDTO.ok. Lookups for letter status, detail
 * and the full list of available letters are GET requests taking ids from the path; paging and
 * signing are POST requests with JSON bodies.
 */
package net.drasalix.sa.admin.module.letter.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.business.oa.notice.domain.entity.NoticeEntity;
import net.drasalix.sa.admin.module.letter.domain.form.LetterAddForm;
import net.drasalix.sa.admin.module.letter.domain.form.LetterQueryForm;
import net.drasalix.sa.admin.module.letter.domain.vo.LetterVO;
import net.drasalix.sa.admin.module.letter.domain.vo.NoticeBookVO;
import net.drasalix.sa.admin.module.letter.service.LetterService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 承诺书签订表 Controller
 */

@RestController
@Tag(name = "承诺书签订表")
public class LetterController {
    @Resource
    private LetterService letterService;
    // 分页查询
    @Operation(summary = "分页查询 @author zhangsan")
    @PostMapping("/letter/queryPage")
    public ResponseDTO<PageResult<LetterVO>> queryPage(@RequestBody @Valid LetterQueryForm queryForm) {
        // The @Valid on the body makes Spring run bean validation on the query form before this
        // line executes.
        return ResponseDTO.ok(letterService.queryPage(queryForm));
    }

    // 是否签署承诺书
    @Operation(summary = "是否签署承诺书 @author zhangsan")
    @GetMapping("/letter/isLetter/{userId}")
    public ResponseDTO<Boolean> isLetter(@PathVariable Long userId) {
        // Whatever boolean the service returns is wrapped as a successful response; this layer
        // adds no failure case.
        return ResponseDTO.ok(letterService.isLetter(userId));
    }

    // 是否签署律所承诺书
    @Operation(summary = "是否签署律所承诺书 @author zhangsan")
    @GetMapping("/letter/isLetterDept/{userId}")
    public ResponseDTO<Boolean> isLetterDept(@PathVariable Long userId) {
        return ResponseDTO.ok(letterService.isLetterDept(userId));
    }

    // 签署承诺书
    @Operation(summary = "签署承诺书 @author zhangsan")
    @PostMapping("/letter/add")
    public ResponseDTO<String> add(@RequestBody LetterAddForm addForm) {
        // The add form carries no @Valid, so no bean validation runs before the service is called.
        return ResponseDTO.ok(letterService.add(addForm));
    }

    // 签署承诺书详情
    @Operation(summary = "签署承诺书详情 @author zhangsan")
    @GetMapping("/letter/detail/{letterId}")
    public ResponseDTO<NoticeEntity> detail(@PathVariable Long letterId) {
        // The detail is returned as a NoticeEntity taken directly from the service, not as a
        // letter-specific view object.
        return ResponseDTO.ok(letterService.detail(letterId));
    }

    // 查询所有承诺书
    @Operation(summary = "查询所有承诺书 @author zhangsan")
    @GetMapping("/letter/queryAllBook")
    public ResponseDTO<List<NoticeBookVO>> queryAllBook() {
        return ResponseDTO.ok(letterService.queryAllBook());
    }
}
