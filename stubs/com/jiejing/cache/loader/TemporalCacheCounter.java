package com.jiejing.cache.loader;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the com.jiejing cache library's TemporalCacheCounter (not served by any registry):
 * one count per key and day in Redis, under "<name>:<key>:D<yyyyMMdd>", kept for the number of days
 * that the units map gives for ChronoUnit.DAYS (the only unit this project uses).
 */
public class TemporalCacheCounter<K> {

    private final JedisPool pool;

    private final String name;

    private final int days;

    public TemporalCacheCounter(JedisPool pool, String name, Map<ChronoUnit, Integer> units) {
        this.pool = pool;
        this.name = name;
        this.days = units.get(ChronoUnit.DAYS);
    }

    private String redisKey(K key) {
        return name + ":" + key + ":D" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    public void incrBy(K key, int value) {
        String redisKey = redisKey(key);
        try (Jedis jedis = pool.getResource()) {
            jedis.incrBy(redisKey, value);
            jedis.expire(redisKey, ChronoUnit.DAYS.getDuration().getSeconds() * days);
        }
    }

    public Long get(K key) {
        try (Jedis jedis = pool.getResource()) {
            String count = jedis.get(redisKey(key));
            return count == null ? 0L : Long.parseLong(count);
        }
    }

    public Set<String> listRedisKeys(String pattern, boolean withName) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.keys(withName ? name + ":" + pattern : pattern);
        }
    }

}
