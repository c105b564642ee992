/*
 * Exercises the login endpoints end to end: captcha, employee login and logout, refused
 * credentials, role-based permissions, and public-user registration with phone codes. Employee
 * tests log in through the shared login helper and read the token's login info. The public test
 * registers a user under a random phone number, taking each SMS code from Redis. It then logs in
 * by password and by phone, and finally expires the account in the database to check the refusal.
 */
package net.drasalix.sa.admin.module.system.login;

import cn.hutool.core.util.RandomUtil;
import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import net.drasalix.sa.admin.module.system.login.domain.RedisConstant;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginControllerTest extends ApiTestSupport {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void employeeLoginInfoFirstLoginAndLogout() throws Exception {
        // The captcha is returned as a data URI, so the text must begin with data:image/.
        assertTrue(getJson("/login/getCaptcha", null).path("data").path("captchaBase64Image").asText().startsWith("data:image/"));
        String token = login("director");
        JsonNode info = getJson("/login/getLoginInfo", token).path("data");
        assertEquals("cto", info.path("roleCode").asText());
        assertEquals("示例律师事务所", info.path("departmentName").asText());
        // The login info echoes the token it was requested with.
        assertEquals(token, info.path("token").asText());
        assertTrue(postJson("/getLoginFirst", token, Map.of()).path("data").has("firstLogin"));
        assertTrue(getJson("/login/logout", token).path("ok").asBoolean());
        // After logout the same token no longer yields login info.
        assertFalse(getJson("/login/getLoginInfo", token).path("ok").asBoolean());
    }

    @Test
    void wrongPasswordOrCaptchaIsRefused() throws Exception {
        assertEquals("登录名或密码错误", postJson("/login", null, loginForm("lawyer", "wrong")).path("msg").asText());
        // The form is copied into a HashMap so that a wrong captcha code can be added to otherwise
        // correct credentials.
        Map<String, String> form = new java.util.HashMap<>(loginForm("lawyer", "123456"));
        form.put("captchaCode", "0000x");
        assertEquals("验证码错误或已过期", postJson("/login", null, form).path("msg").asText());
        // A request without a token gets no login info.
        assertFalse(getJson("/login/getLoginInfo", null).path("ok").asBoolean());
    }

    @Test
    void failedFormCheckAnswersWithItsMessage() throws Exception {
        // A blank login name fails the form check, and its message comes back as msg.
        JsonNode result = postJson("/login", null, Map.of("loginName", "", "password", "123456"));
        assertFalse(result.path("ok").asBoolean());
        assertEquals("登录名不能为空", result.path("msg").asText());
    }

    @Test
    void permissionsComeFromTheRolesInTheDatabase() throws Exception {
        Map<String, Object> query = Map.of("pageNum", 1, "pageSize", 10, "userId", 3);
        // The same query on user 3 is refused to the lawyer with code 30003 but allowed for the
        // director.
        assertEquals(30003, postJson("/cost/query", login("lawyer"), query).path("code").asInt());
        assertTrue(postJson("/cost/query", login("director"), query).path("ok").asBoolean());
    }

    @Test
    void publicUserRegistersAndLogsInByPasswordAndPhone() throws Exception {
        // Eight random digits after 139 make each run register a new phone and login name.
        String phone = "139" + RandomUtil.randomNumbers(8);
        Map<String, String> register = new java.util.HashMap<>(Map.of("loginName", "pub" + phone, "userName", "公众",
                "loginPhone", phone, "loginPassword", "pw123456", "code", "000000x"));
        assertTrue(postJson("/login/getVerificationCodeForRegister", null, register).path("ok").asBoolean());
        // The placeholder code is refused; the real one is read from Redis under
        // RedisConstant.PHONE plus the phone number.
        assertEquals("验证码错误或已过期", postJson("/registerForPublic", null, register).path("msg").asText());
        register.put("code", redisTemplate.opsForValue().get(RedisConstant.PHONE + phone));
        assertTrue(postJson("/registerForPublic", null, register).path("ok").asBoolean());

        Map<String, String> login = Map.of("loginName", "pub" + phone, "password", "pw123456");
        String token = postJson("/loginForPublic", null, login).path("data").path("token").asText();
        assertEquals("pub" + phone, getJson("/login/getLoginInfo", token).path("data").path("loginName").asText());

        assertTrue(postJson("/login/getVerificationCode", null, Map.of("phone", phone)).path("ok").asBoolean());
        // A wrong phone code fails. The code sent by the second request is then read from Redis,
        // and a non-empty token must come back.
        assertFalse(postJson("/loginByPhone", null, Map.of("phone", phone, "code", "x")).path("ok").asBoolean());
        String code = redisTemplate.opsForValue().get(RedisConstant.PHONE + phone);
        assertTrue(postJson("/loginByPhone", null, Map.of("phone", phone, "code", code)).path("data").path("token").asText().length() > 0);

        // Setting blocking_time to a day in the past makes the next password login fail with the
        // account-expired message.
        jdbcTemplate.update("UPDATE t_public_user SET blocking_time = NOW() - INTERVAL 1 DAY WHERE login_phone = ?", phone);
        assertEquals("账号已到期", postJson("/loginForPublic", null, login).path("msg").asText());
    }
}
