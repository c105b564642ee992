/*
 * Exposes the HTTP endpoints for staff and public-user login, registration, captcha and phone
 * verification codes, login info and logout, with every endpoint passing its work to LoginService.
 * All except getLoginInfo and logout carry @NoNeedLogin, so they can be called without an existing
 * session. The two password login endpoints read the client IP and User-Agent from the servlet
 * request and pass them to the service with the form. getLoginInfo takes the current request user
 * and returns the service's result with the current Sa-Token token value added.
 */
package net.drasalix.sa.admin.module.system.login.controller;

import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.extra.servlet.ServletUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.system.login.domain.LoginForm;
import net.drasalix.sa.admin.module.system.login.domain.LoginResultVO;
import net.drasalix.sa.admin.module.system.login.domain.RegisterForm;
import net.drasalix.sa.admin.module.system.login.service.LoginService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.annoation.NoNeedLogin;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartRequestUtil;
import net.drasalix.sa.base.module.support.captcha.domain.CaptchaVO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * 登录
 */
@RestController
@Tag(name = "系统-员工登录")
public class LoginController {

    /**
     * Single service bean shared by every endpoint; the controller holds no state of its own.
     */
    @Resource
    private LoginService loginService;

    /**
     * 登陆
     */
    @NoNeedLogin
    @PostMapping("/login")
    @Operation(summary = "登录 @author 张三")
    public ResponseDTO<LoginResultVO> login(@Valid @RequestBody LoginForm loginForm, HttpServletRequest request) {
        // Hutool's getClientIP may take the address from proxy forwarding headers before it falls
        // back to the socket's remote address.
        String ip = ServletUtil.getClientIP(request);
        // Header lookup ignores case, so "User-Agent" and "user-agent" both match; the result is
        // null when the header is absent.
        String userAgent = ServletUtil.getHeaderIgnoreCase(request, "user-agent");
        return loginService.login(loginForm, ip, userAgent);
    }

    /**
     * 登陆
     */
    @NoNeedLogin
    @PostMapping("/loginForPublic")
    @Operation(summary = "登录 ")
    public ResponseDTO<LoginResultVO> loginForPublic(@Valid @RequestBody LoginForm loginForm, HttpServletRequest request) {
        // Extracts the IP and User-Agent the same way as login, but hands them to loginForPublic.
        String ip = ServletUtil.getClientIP(request);
        String userAgent = ServletUtil.getHeaderIgnoreCase(request, "user-agent");
        return loginService.loginForPublic(loginForm, ip, userAgent);
    }

    /**
     * 检测是否是第一次登录
     * @return ResponseDTO<LoginResultVO>
     */
    @NoNeedLogin
    @PostMapping("/getLoginFirst")
    @Operation(summary = "检测是否第一次登录 ")
    public ResponseDTO<LoginResultVO> loginForFirst() {
        // Takes no request data, so the answer depends only on what the service reads itself.
        return loginService.getLoginFirst();
    }

    /**
     * 注册
     */
    @NoNeedLogin
    @PostMapping("/registerForPublic")
    @Operation(summary = "注册 ")
    public ResponseDTO<LoginResultVO> registerForPublic(@RequestBody RegisterForm registerForm) {
        // Unlike the two password login endpoints, the form is bound without @Valid, so any field
        // checks are left to the service.
        return loginService.registerForPublic(registerForm);
    }

    /**
     * 获取登陆信息
     */
    @GetMapping("/login/getLoginInfo")
    @Operation(summary = "获取登录结果信息  @author 张三")
    public ResponseDTO<LoginResultVO> getLoginInfo() {
        // Reached only with a logged-in session because @NoNeedLogin is absent; the user comes
        // from AdminRequestUtil.
        LoginResultVO loginResult = loginService.getLoginResult(AdminRequestUtil.getRequestUser());
        // Reads the token bound to the current request context, so the response carries the token
        // the client is already using.
        String tokenValue = StpUtil.getTokenValue();
        loginResult.setToken(tokenValue);
        return ResponseDTO.ok(loginResult);
    }


    /**
     * 退出登陆
     */
    @Operation(summary = "退出登陆  @author 张三")
    @GetMapping("/login/logout")
    public ResponseDTO<String> logout(@RequestHeader(value = "x-access-token", required = false) String token) {
        // The token header is optional and may reach the service as null; the user here comes from
        // SmartRequestUtil rather than AdminRequestUtil.
        return loginService.logout(token, SmartRequestUtil.getRequestUser());
    }

    /**
     * 获取验证码
     */
    @Operation(summary = "获取验证码  @author 张三")
    @GetMapping("/login/getCaptcha")
    @NoNeedLogin
    public ResponseDTO<CaptchaVO> getCaptcha() {
        return loginService.getCaptcha();
    }

    /**
     * 获取手机号登录验证码
     */
    @NoNeedLogin
    @PostMapping("/login/getVerificationCode")
    @Operation(summary = "获取手机号登录验证码")
    public ResponseDTO<LoginResultVO> getVerificationCode(@RequestBody LoginForm loginForm) {
        // Reuses LoginForm for the phone number, and the form is not validated here.
        return loginService.getVerificationCode(loginForm);
    }

    /**
     * 获取手机号注册验证码
     */
    @NoNeedLogin
    @PostMapping("/login/getVerificationCodeForRegister")
    @Operation(summary = "获取手机号注册验证码")
    public ResponseDTO<LoginResultVO> getVerificationCodeForRegister(@RequestBody RegisterForm registerForm) {
        // Same flow as getVerificationCode but takes a RegisterForm and calls the registration
        // variant.
        return loginService.getVerificationCodeForRegister(registerForm);
    }

    /**
     * 手机号登陆
     */
    @NoNeedLogin
    @PostMapping("/loginByPhone")
    @Operation(summary = "手机号登陆")
    public ResponseDTO<LoginResultVO> loginByPhone(@RequestBody LoginForm loginForm) {
        // Unlike login, no IP or User-Agent is extracted for phone login.
        return loginService.loginByPhone(loginForm);
    }
}
