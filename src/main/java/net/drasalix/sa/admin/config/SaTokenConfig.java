/*
 * Guards every MVC request. A handler method needs a Sa-Token login whose id resolves to a
 * RequestEmployee, which is bound to the request thread through SmartRequestUtil before Sa-Token
 * checks the method's annotations. Those checks call back into getPermissionList and getRoleList
 * here, which read permission strings and role codes from RoleDao. A refused request gets a JSON
 * ResponseDTO written directly and the controller does not run. The bound user is cleared either
 * in refuse or in afterCompletion.
 */
package net.drasalix.sa.admin.config;

import cn.dev33.satoken.exception.NotPermissionException;
import cn.dev33.satoken.exception.SaTokenException;
import cn.dev33.satoken.stp.StpInterface;
import cn.dev33.satoken.stp.StpUtil;
import cn.dev33.satoken.strategy.SaStrategy;
import com.alibaba.fastjson.JSON;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.login.service.LoginService;
import net.drasalix.sa.admin.module.system.role.dao.RoleDao;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.base.common.annoation.NoNeedLogin;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartRequestUtil;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 登录拦截：除 @NoNeedLogin 的接口外都要登录（令牌 x-access-token），绑定当前请求的 RequestEmployee，
 * 并按数据库中角色的权限校验 @SaCheckPermission（本类也是 Sa-Token 取权限的 StpInterface）。
 */
@Configuration
public class SaTokenConfig implements WebMvcConfigurer, HandlerInterceptor, StpInterface {

    @Resource
    private LoginService loginService;

    @Resource
    private RoleDao roleDao;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this).addPathPatterns("/**");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        // Handlers that are not controller methods, such as static resources, and methods marked
        // @NoNeedLogin pass without a login or a bound user.
        if (!(handler instanceof HandlerMethod) || ((HandlerMethod) handler).hasMethodAnnotation(NoNeedLogin.class)) {
            return true;
        }
        // Yields null instead of throwing when the request has no valid token.
        Object loginId = StpUtil.getLoginIdDefaultNull();
        RequestEmployee requestEmployee = loginId == null ? null : loginService.getRequestEmployee(loginId.toString());
        if (requestEmployee == null) {
            return refuse(response, ResponseDTO.userErrorParam("未登录或登录已失效，请重新登录"));
        }
        // Bound before the annotation check so the user is available for the rest of the request.
        // afterCompletion removes it again.
        SmartRequestUtil.setRequestUser(requestEmployee);
        try {
            // Runs Sa-Token's annotation checks on the controller method, such as
            // @SaCheckPermission, which ask getPermissionList below for this login's permissions.
            SaStrategy.instance.checkMethodAnnotation.accept(((HandlerMethod) handler).getMethod());
        } catch (NotPermissionException e) {
            // NotPermissionException extends SaTokenException, so it must be caught first to
            // return the no-permission code instead of the generic message.
            return refuse(response, ResponseDTO.error(UserErrorCode.NO_PERMISSION));
        } catch (SaTokenException e) {
            return refuse(response, ResponseDTO.userErrorParam(e.getMessage()));
        }
        return true;
    }

    private boolean refuse(HttpServletResponse response, ResponseDTO<?> result) throws IOException {
        // Spring skips afterCompletion for an interceptor whose preHandle returned false, so any
        // user bound earlier is removed here.
        SmartRequestUtil.remove();
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JSON.toJSONString(result));
        return false;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        SmartRequestUtil.remove();
    }

    @Override
    public List<String> getPermissionList(Object loginId, String loginType) {
        String id = loginId.toString();
        // Ids with the public-login prefix get no permissions. Any other id must be a numeric
        // employee id, or Long.valueOf throws.
        return id.startsWith(LoginService.PUBLIC_LOGIN_PREFIX) ? Collections.emptyList() : roleDao.selectPermissionByEmployeeId(Long.valueOf(id));
    }

    @Override
    public List<String> getRoleList(Object loginId, String loginType) {
        String id = loginId.toString();
        // Applies the same prefix rule, and reduces roles to their role codes for Sa-Token's role
        // checks.
        return id.startsWith(LoginService.PUBLIC_LOGIN_PREFIX) ? Collections.emptyList()
                : roleDao.selectRoleByEmployeeId(Long.valueOf(id)).stream().map(RoleVO::getRoleCode).collect(Collectors.toList());
    }
}
