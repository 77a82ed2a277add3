package com.jiejing.cache.config;

import org.springframework.beans.factory.annotation.Value;

import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the com.jiejing cache library's JedisPoolRegistry (not served by any registry):
 * one default pool to the Redis server named by the settings redis.host and redis.port.
 */
public class JedisPoolRegistry {

    private final JedisPool defaultPool;

    public JedisPoolRegistry(@Value("${redis.host:localhost}") String host, @Value("${redis.port:6379}") int port) {
        this.defaultPool = new JedisPool(host, port);
    }

    public JedisPool getDefaultPool() {
        return defaultPool;
    }

}
