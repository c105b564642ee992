/*
 * Authenticates two kinds of accounts and opens Sa-Token sessions for them. Employees use a login
 * name, a SHA-256-checked password and an image captcha held in Redis; consumer accounts use a
 * login name and password, or a phone and an SMS code also held in Redis. Employees log in under
 * their numeric id, consumers under the public_ prefix plus their user id. getRequestEmployee
 * turns either login id back into a RequestEmployee, which getLoginResult enriches with department
 * name and role code before the token is attached. Registration and both SMS send paths share one
 * Redis key per phone.
 */
package net.drasalix.sa.admin.module.system.login.service;

import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import lombok.extern.slf4j.Slf4j;
import net.drasalix.sa.admin.module.system.department.domain.entity.DepartmentEntity;
import net.drasalix.sa.admin.module.system.department.service.DepartmentService;
import net.drasalix.sa.admin.module.system.employee.dao.EmployeeDao;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.login.dao.PublicUserDao;
import net.drasalix.sa.admin.module.system.login.domain.LoginForm;
import net.drasalix.sa.admin.module.system.login.domain.LoginResultVO;
import net.drasalix.sa.admin.module.system.login.domain.PublicUserInfo;
import net.drasalix.sa.admin.module.system.login.domain.RedisConstant;
import net.drasalix.sa.admin.module.system.login.domain.RegisterForm;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.domain.RequestUser;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.module.support.captcha.domain.CaptchaVO;
import net.drasalix.sa.base.module.support.redis.RedisService;
import net.drasalix.sa.stubs.SmsGatewayStub;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 登录：员工（登录名 + 密码 + 图形验证码）与 C端用户（登录名 + 密码，或手机号 + 短信验证码）。
 * 密码存 SHA-256；C端用户的登录 id 为 PUBLIC_LOGIN_PREFIX + userId。
 */
@Slf4j
@Service
public class LoginService {

    /**
     * Marks a consumer login id. getRequestEmployee strips these seven characters, so public_42
     * resolves to user id 42.
     */
    public static final String PUBLIC_LOGIN_PREFIX = "public_";

    /**
     * Redis key prefix for image captchas; the full key is this prefix plus the captcha uuid.
     */
    public static final String CAPTCHA_KEY = "captcha:";

    /**
     * Session attribute that only employee login writes and getLoginFirst reads.
     */
    private static final String FIRST_LOGIN = "firstLogin";

    /**
     * C端账号状态：正常
     */
    private static final int USER_STATUS_ACTIVE = 1;

    @Resource
    private EmployeeDao employeeDao;

    @Resource
    private DepartmentService departmentService;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    @Resource
    private PublicUserDao publicUserDao;

    @Resource
    private RedisService redisService;

    @Resource
    private SmsGatewayStub smsGateway;

    public ResponseDTO<CaptchaVO> getCaptcha() {
        // Hutool line captcha of 120 by 40 pixels, with four characters and twenty interference
        // lines.
        LineCaptcha captcha = CaptchaUtil.createLineCaptcha(120, 40, 4, 20);
        CaptchaVO captchaVO = new CaptchaVO();
        captchaVO.setCaptchaUuid(IdUtil.simpleUUID());
        captchaVO.setCaptchaBase64Image(captcha.getImageBase64Data());
        captchaVO.setExpireSeconds((long) RedisConstant.EXPIRE_FIVE_MINUTE);
        // Stores the answer under the uuid with the same expiry that the client is told; login
        // reads it and deletes it.
        redisService.set(CAPTCHA_KEY + captchaVO.getCaptchaUuid(), captcha.getCode(), RedisConstant.EXPIRE_FIVE_MINUTE);
        return ResponseDTO.ok(captchaVO);
    }

    public ResponseDTO<LoginResultVO> login(LoginForm loginForm, String ip, String userAgent) {
        String captchaKey = CAPTCHA_KEY + loginForm.getCaptchaUuid();
        String captchaCode = redisService.get(captchaKey);
        // Case is ignored, so abcd matches ABCD; a null submitted code never matches.
        if (captchaCode == null || !captchaCode.equalsIgnoreCase(loginForm.getCaptchaCode())) {
            return ResponseDTO.userErrorParam("验证码错误或已过期");
        }
        // Deleted only after a match, so an answer that has passed cannot be checked again; a
        // mismatch leaves it in place until it expires.
        redisService.delete(captchaKey);

        EmployeeEntity employee = employeeDao.selectByLoginName(loginForm.getLoginName());
        // Compares the stored value with the SHA-256 hex digest of the input; an unknown name and
        // a wrong password give the same message.
        if (employee == null || !SecureUtil.sha256(loginForm.getPassword()).equals(employee.getLoginPwd())) {
            return ResponseDTO.userErrorParam("登录名或密码错误");
        }
        // Checked after the password, so only holders of valid credentials see the disabled
        // message.
        if (Boolean.TRUE.equals(employee.getDisabledFlag())) {
            return ResponseDTO.userErrorParam("账号已被禁用");
        }
        log.info("员工登录 {} ip={} ua={}", employee.getLoginName(), ip, userAgent);

        // Must come before getSession and getTokenValue, which both act on the login it creates.
        StpUtil.login(employee.getEmployeeId());
        // Read before lastLoginTime is updated below, so an account's very first login yields
        // true.
        boolean firstLogin = employee.getLastLoginTime() == null;
        StpUtil.getSession().set(FIRST_LOGIN, firstLogin);
        // Builds a sparse entity carrying only the id and the new time for updateById.
        EmployeeEntity update = new EmployeeEntity();
        update.setEmployeeId(employee.getEmployeeId());
        update.setLastLoginTime(LocalDateTime.now());
        employeeDao.updateById(update);

        // Re-reads the employee through the same numeric string form of the id that the session
        // uses.
        LoginResultVO loginResult = getLoginResult(getRequestEmployee(String.valueOf(employee.getEmployeeId())));
        loginResult.setFirstLogin(firstLogin);
        loginResult.setToken(StpUtil.getTokenValue());
        return ResponseDTO.ok(loginResult);
    }

    public ResponseDTO<LoginResultVO> loginForPublic(LoginForm loginForm, String ip, String userAgent) {
        PublicUserInfo user = publicUserDao.selectByLoginName(loginForm.getLoginName());
        // This path needs no captcha, and its failure text matches the employee path.
        if (user == null || !SecureUtil.sha256(loginForm.getPassword()).equals(user.getLoginPassword())) {
            return ResponseDTO.userErrorParam("登录名或密码错误");
        }
        log.info("C端用户登录 {} ip={} ua={}", user.getLoginName(), ip, userAgent);
        return loginPublicUser(user);
    }

    public ResponseDTO<LoginResultVO> loginByPhone(LoginForm loginForm) {
        // Both send paths write this same key, so a code sent for registration also passes here.
        String codeKey = RedisConstant.PHONE + loginForm.getPhone();
        String code = redisService.get(codeKey);
        // Exact string comparison; an expired or never-sent code reads as null and fails.
        if (code == null || !code.equals(loginForm.getCode())) {
            return ResponseDTO.userErrorParam("验证码错误或已过期");
        }
        PublicUserInfo user = publicUserDao.selectByPhone(loginForm.getPhone());
        if (user == null) {
            return ResponseDTO.userErrorParam("该手机号未注册");
        }
        // Deleted only once the phone is found, so for an unregistered phone the code stays usable
        // for registration until it expires.
        redisService.delete(codeKey);
        return loginPublicUser(user);
    }

    /**
     * 停用或已过到期时间的账号不能登录
     */
    private ResponseDTO<LoginResultVO> loginPublicUser(PublicUserInfo user) {
        // Any status other than the active value 1 is rejected.
        if (user.getUserStatus() != USER_STATUS_ACTIVE) {
            return ResponseDTO.userErrorParam("账号已停用");
        }
        // A null blocking time means no end date, while a time already past blocks the login.
        if (user.getBlockingTime() != null && user.getBlockingTime().isBefore(LocalDateTime.now())) {
            return ResponseDTO.userErrorParam("账号已到期");
        }
        // No first-login attribute is set here, so getLoginFirst reports false for consumers and
        // the result's firstLogin stays null.
        StpUtil.login(PUBLIC_LOGIN_PREFIX + user.getUserId());
        LoginResultVO loginResult = getLoginResult(getRequestEmployee(PUBLIC_LOGIN_PREFIX + user.getUserId()));
        loginResult.setToken(StpUtil.getTokenValue());
        return ResponseDTO.ok(loginResult);
    }

    /**
     * 当前令牌的账号是否第一次登录
     */
    public ResponseDTO<LoginResultVO> getLoginFirst() {
        if (!StpUtil.isLogin()) {
            return ResponseDTO.userErrorParam("未登录");
        }
        LoginResultVO loginResult = new LoginResultVO();
        // An absent attribute yields false rather than null.
        loginResult.setFirstLogin(Boolean.TRUE.equals(StpUtil.getSession().get(FIRST_LOGIN)));
        return ResponseDTO.ok(loginResult);
    }

    public ResponseDTO<LoginResultVO> registerForPublic(RegisterForm registerForm) {
        // userName and code are not in this blank check; code is compared with Redis next.
        if (StrUtil.hasBlank(registerForm.getLoginName(), registerForm.getLoginPassword(), registerForm.getLoginPhone())) {
            return ResponseDTO.userErrorParam("登录名、密码、手机号不能为空");
        }
        String codeKey = RedisConstant.PHONE + registerForm.getLoginPhone();
        String code = redisService.get(codeKey);
        if (code == null || !code.equals(registerForm.getCode())) {
            return ResponseDTO.userErrorParam("验证码错误或已过期");
        }
        // Name is checked before phone, so a request that clashes on both reports the name.
        if (publicUserDao.selectByLoginName(registerForm.getLoginName()) != null) {
            return ResponseDTO.userErrorParam("登录名已存在");
        }
        if (publicUserDao.selectByPhone(registerForm.getLoginPhone()) != null) {
            return ResponseDTO.userErrorParam("该手机号已注册");
        }
        // Copies the matching form fields, then overwrites the plain password with its SHA-256
        // digest.
        PublicUserInfo user = SmartBeanUtil.copy(registerForm, PublicUserInfo.class);
        user.setLoginPassword(SecureUtil.sha256(registerForm.getLoginPassword()));
        user.setCreateTime(LocalDateTime.now());
        user.setUserStatus(USER_STATUS_ACTIVE);
        // Insert fills userId, which the login id built below depends on.
        publicUserDao.insert(user);
        redisService.delete(codeKey);
        // The result carries no token because this method opens no session.
        return ResponseDTO.ok(getLoginResult(getRequestEmployee(PUBLIC_LOGIN_PREFIX + user.getUserId())));
    }

    public ResponseDTO<LoginResultVO> getVerificationCode(LoginForm loginForm) {
        // Applies Hutool's mobile number pattern before any database lookup.
        if (!Validator.isMobile(loginForm.getPhone())) {
            return ResponseDTO.userErrorParam("手机号格式不正确");
        }
        // Login codes go only to registered phones, while the register path sends codes only to
        // unregistered ones.
        if (publicUserDao.selectByPhone(loginForm.getPhone()) == null) {
            return ResponseDTO.userErrorParam("该手机号未注册");
        }
        return sendCode(loginForm.getPhone());
    }

    public ResponseDTO<LoginResultVO> getVerificationCodeForRegister(RegisterForm registerForm) {
        if (!Validator.isMobile(registerForm.getLoginPhone())) {
            return ResponseDTO.userErrorParam("手机号格式不正确");
        }
        if (publicUserDao.selectByPhone(registerForm.getLoginPhone()) != null) {
            return ResponseDTO.userErrorParam("该手机号已注册");
        }
        return sendCode(registerForm.getLoginPhone());
    }

    private ResponseDTO<LoginResultVO> sendCode(String phone) {
        // Six random digits kept as a string, so leading zeros survive.
        String code = RandomUtil.randomNumbers(6);
        // Overwrites any earlier code for this phone and restarts its expiry; the SMS text
        // promises five minutes.
        redisService.set(RedisConstant.PHONE + phone, code, RedisConstant.EXPIRE_FIVE_MINUTE);
        smsGateway.send(phone, "您的验证码为" + code + "，5分钟内有效。");
        return ResponseDTO.ok();
    }

    public LoginResultVO getLoginResult(RequestEmployee requestEmployee) {
        LoginResultVO loginResult = SmartBeanUtil.copy(requestEmployee, LoginResultVO.class);
        // Consumers carry no department id, so their department name stays null.
        if (requestEmployee.getDepartmentId() != null) {
            DepartmentEntity department = departmentService.queryByFirmId(requestEmployee.getDepartmentId());
            loginResult.setDepartmentName(department == null ? null : department.getDepartmentName());
        }
        // Looks up the role code only for employees, so consumer results keep it null.
        if (requestEmployee.getEmployeeId() != null) {
            List<RoleVO> roles = roleEmployeeService.getRoleIdList(requestEmployee.getEmployeeId());
            loginResult.setRoleCode(AdminRequestUtil.getRoleCode(roles));
        }
        return loginResult;
    }

    public ResponseDTO<String> logout(String token, RequestUser requestUser) {
        // A supplied token ends that token's session; otherwise the login bound to the current
        // request is ended.
        if (StrUtil.isNotBlank(token)) {
            StpUtil.logoutByTokenValue(token);
        } else {
            StpUtil.logout();
        }
        log.info("退出登录 {}", requestUser == null ? null : requestUser.getUserId());
        return ResponseDTO.ok();
    }

    /**
     * 登录 id 对应的请求用户；员工的 id 为 employeeId，C端用户的 id 带 PUBLIC_LOGIN_PREFIX（无员工 id、无律所）。
     * 账号不存在或已禁用时为 null
     */
    public RequestEmployee getRequestEmployee(String loginId) {
        RequestEmployee requestEmployee = new RequestEmployee();
        // Resolves consumer ids from t_public_user with no status or expiry check, and fills in
        // only the two name fields.
        if (loginId.startsWith(PUBLIC_LOGIN_PREFIX)) {
            // Long.valueOf throws NumberFormatException if the suffix is not numeric.
            PublicUserInfo user = publicUserDao.selectById(Long.valueOf(loginId.substring(PUBLIC_LOGIN_PREFIX.length())));
            if (user == null) {
                return null;
            }
            requestEmployee.setLoginName(user.getLoginName());
            requestEmployee.setActualName(user.getUserName());
            return requestEmployee;
        }
        // Parses any id without the prefix as an employee id.
        EmployeeEntity employee = employeeDao.selectById(Long.valueOf(loginId));
        // Missing, disabled and soft-deleted employees all yield null.
        if (employee == null || Boolean.TRUE.equals(employee.getDisabledFlag()) || Boolean.TRUE.equals(employee.getDeletedFlag())) {
            return null;
        }
        // Copies the employee's matching fields, including department and cost flags, onto the
        // request object.
        SmartBeanUtil.copyProperties(employee, requestEmployee);
        return requestEmployee;
    }
}
