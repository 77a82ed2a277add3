/*
 * Wires the notification stack. Three Redis-backed counters on the default Jedis pool, named for
 * total, success and error, feed a NotifyTracer. NotifyBroker receives that tracer along with the
 * event bean and the configured batch size. In a @Configuration class, calls between these @Bean
 * methods go through the Spring container, so each counter and the tracer stay single shared
 * instances.
 */
package com.zenbetec.notify.config;

import com.jiejing.cache.config.JedisPoolRegistry;
import com.jiejing.cache.loader.TemporalCacheCounter;
import com.jiejing.common.utils.MapUtil;
import com.zenbetec.notify.NotifyBroker;
import com.zenbetec.notify.NotifyEvent;
import com.zenbetec.notify.trace.NotifyTracer;

import java.time.temporal.ChronoUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class NotifyConfiguration {

    @Resource
    private JedisPoolRegistry jedisPoolRegistry;

    /**
     * Defaults to 4 when notify.batch.size is unset; a value of 0 or below turns batch splitting
     * off in NotifyBroker.
     */
    @Value("${notify.batch.size:4}")
    private Integer batchSize;

    @Bean
    public TemporalCacheCounter<String> notifyTotalCounter() {
        return new TemporalCacheCounter<>(jedisPoolRegistry.getDefaultPool(), "notify-total-counter",
            MapUtil.<ChronoUnit, Integer>builder().with(ChronoUnit.DAYS, 2).build());
    }

    @Bean
    public TemporalCacheCounter<String> notifySuccessCounter() {
        return new TemporalCacheCounter<>(jedisPoolRegistry.getDefaultPool(), "notify-success-counter",
            MapUtil.<ChronoUnit, Integer>builder().with(ChronoUnit.DAYS, 2).build());
    }

    @Bean
    public TemporalCacheCounter<String> notifyErrorCounter() {
        return new TemporalCacheCounter<>(jedisPoolRegistry.getDefaultPool(), "notify-error-counter",
            MapUtil.<ChronoUnit, Integer>builder().with(ChronoUnit.DAYS, 2).build());
    }

    @Bean
    public NotifyTracer notifyTracer() {
        return new NotifyTracer(notifyTotalCounter(), notifySuccessCounter(), notifyErrorCounter());
    }

    @Bean
    public NotifyEvent notifyEvent() {
        return new NotifyEvent();
    }

    @Bean
    public NotifyBroker notifyBroker() {
        return new NotifyBroker(notifyEvent(), batchSize, notifyTracer());
    }

}
