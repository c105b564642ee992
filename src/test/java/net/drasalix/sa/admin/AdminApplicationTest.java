package net.drasalix.sa.admin;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
@ActiveProfiles("test")
class AdminApplicationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Test
    void contextStartsAgainstMariaDbAndRedis() {
        assertEquals(1, jdbcTemplate.queryForObject("SELECT 1", Integer.class));
        redisTemplate.opsForValue().set("sa-admin:ping", "pong");
        assertEquals("pong", redisTemplate.opsForValue().get("sa-admin:ping"));
    }
}
