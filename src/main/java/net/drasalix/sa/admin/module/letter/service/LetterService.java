/*
 * Records letter signings and answers whether a user, or the user's firm, has signed. add resolves
 * the letter from the notice id, takes its type from that letter and stamps the current request
 * user and department onto a new row. isLetter matches PERSONAL rows by user id, while
 * isLetterDept matches FIRM rows by the department found on the employee record, so a firm signing
 * by any member counts for everyone in that department. Signing again adds another row, and both
 * checks only need one matching row.
 */
package net.drasalix.sa.admin.module.letter.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.oa.notice.domain.entity.NoticeEntity;
import net.drasalix.sa.admin.module.letter.dao.LetterDao;
import net.drasalix.sa.admin.module.letter.domain.entity.LetterEntity;
import net.drasalix.sa.admin.module.letter.domain.form.LetterAddForm;
import net.drasalix.sa.admin.module.letter.domain.form.LetterQueryForm;
import net.drasalix.sa.admin.module.letter.domain.vo.LetterVO;
import net.drasalix.sa.admin.module.letter.domain.vo.NoticeBookVO;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.employee.service.EmployeeService;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.springframework.stereotype.Service;

/**
 * 承诺书签订：承诺书正文是一条通知，签署一次记一行
 */
@Service
public class LetterService {

    /**
     * Must equal the bookType values stored with the letters, since the checks compare against
     * rows copied from them.
     */
    private static final String PERSONAL = "PERSONAL";

    private static final String FIRM = "FIRM";

    @Resource
    private LetterDao letterDao;

    @Resource
    private EmployeeService employeeService;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    public PageResult<LetterVO> queryPage(LetterQueryForm queryForm) {
        // The same page object goes to the query and to convert2PageResult, which builds the
        // result from it and the list.
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        List<LetterVO> list = letterDao.queryPage(page, queryForm);
        return SmartPageUtil.convert2PageResult(page, list);
    }

    /**
     * 律师本人是否签署了律师承诺书
     */
    public Boolean isLetter(Long userId) {
        // True when at least one matching row exists, so repeated signings change nothing.
        return letterDao.exists(new LambdaQueryWrapper<LetterEntity>()
                .eq(LetterEntity::getBookType, PERSONAL).eq(LetterEntity::getUserId, userId));
    }

    /**
     * 该用户所在律所是否签署了律所承诺书
     */
    public Boolean isLetterDept(Long userId) {
        EmployeeEntity employee = employeeService.getById(userId);
        // A missing employee or department answers false instead of raising an error.
        if (employee == null || employee.getDepartmentId() == null) {
            return false;
        }
        return letterDao.exists(new LambdaQueryWrapper<LetterEntity>()
                .eq(LetterEntity::getBookType, FIRM).eq(LetterEntity::getDepartmentId, employee.getDepartmentId()));
    }

    /**
     * 当前用户签署承诺书，返回签署记录 id
     */
    public String add(LetterAddForm addForm) {
        // A null id is treated as not found without querying.
        NoticeBookVO book = addForm.getNoticeId() == null ? null : letterDao.selectBook(addForm.getNoticeId());
        if (book == null) {
            throw new BusinessException("承诺书不存在");
        }
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        LetterEntity letterEntity = new LetterEntity();
        letterEntity.setNoticeId(book.getNoticeId());
        // The type comes from the stored letter, not from the client.
        letterEntity.setBookType(book.getBookType());
        letterEntity.setUserId(requestUser.getUserId());
        // This department is what isLetterDept later matches FIRM rows against.
        letterEntity.setDepartmentId(requestUser.getDepartmentId());
        letterDao.insert(letterEntity);
        // The id set on the entity after insert is returned as text.
        return String.valueOf(letterEntity.getLetterId());
    }

    /**
     * 签署记录对应的承诺书正文
     */
    public NoticeEntity detail(Long letterId) {
        return letterDao.selectNoticeByLetterId(letterId);
    }

    public List<NoticeBookVO> queryAllBook() {
        return letterDao.queryAllBook();
    }

    /**
     * 当前用户第一个角色的编码；无角色时按律师
     */
    public String getRoleCode() {
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // The role code is derived from the employee's role id list.
        String roleCode = AdminRequestUtil.getRoleCode(roleEmployeeService.getRoleIdList(requestUser.getEmployeeId()));
        // No role code falls back to the USER description.
        return roleCode == null ? UserTypeEnum.USER.getDesc() : roleCode;
    }
}
