/*
 * Wraps Spring's StringRedisTemplate for expiring string values. Non-string objects are turned
 * into JSON with fastjson, so readers get text back and must parse it themselves.
 */
package net.drasalix.sa.base.module.support.redis;

import com.alibaba.fastjson.JSON;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.concurrent.TimeUnit;

@Service
public class RedisService {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 存值，expireSeconds 秒后过期；字符串原样存，其余存为 JSON
     */
    public void set(String key, Object value, long expireSeconds) {
        // A String is stored as it is and anything else as JSON. For example, the number 42 and
        // the string "42" are both stored as 42, so get cannot tell them apart.
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        stringRedisTemplate.opsForValue().set(key, text, expireSeconds, TimeUnit.SECONDS);
    }

    public String get(String key) {
        // Returns null when the key is missing or has expired.
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void delete(String key) {
        stringRedisTemplate.delete(key);
    }
}
