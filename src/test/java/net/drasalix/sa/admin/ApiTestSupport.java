/*
 * Base for route tests: it starts the whole application with the test profile and drives it
 * through MockMvc, logging in the way a real client does. The helpers send JSON posts or GET
 * requests, add the token header when one is given, and parse every response body as JSON.
 */
package net.drasalix.sa.admin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import net.drasalix.sa.admin.module.system.login.service.LoginService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Base of route tests: logs in like a client and calls routes with the token.
 * Seeded accounts (password 123456): admin, association (ceo), director (cto), staff, lawyer (user).
 */
@SpringBootTest
@ActiveProfiles("test")
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected StringRedisTemplate redisTemplate;

    @Autowired
    protected ObjectMapper objectMapper;

    /** Logs in a seeded account through /login/getCaptcha + /login and returns its x-access-token. */
    protected String login(String loginName) throws Exception {
        JsonNode result = postJson("/login", null, loginForm(loginName, "123456"));
        // Putting the whole response in the failure message shows the server's reason when a login
        // is refused.
        assertTrue(result.path("ok").asBoolean(), result.toString());
        return result.path("data").path("token").asText();
    }

    protected Map<String, String> loginForm(String loginName, String password) throws Exception {
        String uuid = getJson("/login/getCaptcha", null).path("data").path("captchaUuid").asText();
        // The expected code is read straight from Redis under the key LoginService uses, instead
        // of from the image. Map.of rejects null values, so a missing Redis entry fails right
        // here.
        String code = redisTemplate.opsForValue().get(LoginService.CAPTCHA_KEY + uuid);
        return Map.of("loginName", loginName, "password", password, "captchaUuid", uuid, "captchaCode", code);
    }

    protected JsonNode postJson(String url, String token, Object body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body)), token);
    }

    protected JsonNode getJson(String url, String token) throws Exception {
        return call(get(url), token);
    }

    protected JsonNode call(MockHttpServletRequestBuilder request, String token) throws Exception {
        // A null token sends no header, for routes that can be called without logging in.
        if (token != null) {
            request.header("x-access-token", token);
        }
        // Decoding as UTF-8 keeps non-ASCII messages intact. A body that is not JSON makes
        // readTree throw, so file downloads must use other helpers.
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return objectMapper.readTree(body);
    }
}
