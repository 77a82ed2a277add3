/*
 * Counts notification attempts, successes and errors in three TemporalCacheCounter instances, one
 * for each outcome, all set through the generated all-args constructor. Every increment and read
 * builds its key with cacheKey, so a value counted by incrTotal is read back by getTotal and used
 * by getSuccessRate. The three-argument increments add one by delegating to the four-argument
 * forms.
 */
package com.zenbetec.notify.trace;

import com.jiejing.cache.loader.TemporalCacheCounter;
import lombok.AllArgsConstructor;

import java.math.BigDecimal;
import java.util.Set;

@AllArgsConstructor
public class NotifyTracer {
    private TemporalCacheCounter<String> notifyTotalCounter;
    private TemporalCacheCounter<String> notifySuccessCounter;
    private TemporalCacheCounter<String> notifyErrorCounter;

    /**
     * Joins the three parts with "-", so channel "sms", source "42" and template "otp" give the
     * key "sms-42-otp".
     */
    private static String cacheKey(String channel, String sourceId, String template) {
        return channel + "-" + sourceId + "-" + template;
    }

    public void incrTotal(String channel, String sourceId, String template, int value) {
        notifyTotalCounter.incrBy(cacheKey(channel, sourceId, template), value);
    }

    public void incrSuccess(String channel, String sourceId, String template, int value) {
        notifySuccessCounter.incrBy(cacheKey(channel, sourceId, template), value);
    }

    public void incrError(String channel, String sourceId, String template, int value) {
        notifyErrorCounter.incrBy(cacheKey(channel, sourceId, template), value);
    }

    public void incrTotal(String channel, String sourceId, String template) {
        incrTotal(channel, sourceId, template, 1);
    }

    public void incrSuccess(String channel, String sourceId, String template) {
        incrSuccess(channel, sourceId, template, 1);
    }

    public void incrError(String channel, String sourceId, String template) {
        incrError(channel, sourceId, template, 1);
    }

    public Long getTotal(String channel, String sourceId, String template) {
        return notifyTotalCounter.get(cacheKey(channel, sourceId, template));
    }

    public Long getSuccess(String channel, String sourceId, String template) {
        return notifySuccessCounter.get(cacheKey(channel, sourceId, template));
    }

    public Long getError(String channel, String sourceId, String template) {
        return notifyErrorCounter.get(cacheKey(channel, sourceId, template));
    }

    /**
     * A null count or a zero total gives 0 instead of dividing.
     */
    public double getSuccessRate(String channel, String sourceId, String template) {

        Long success = getSuccess(channel, sourceId, template);
        Long total = getTotal(channel, sourceId, template);
        if (success == null || total == null || total == 0) {
            return 0;
        }

        // Turns the ratio into a percentage rounded half-up to two decimals, so 2 successes out of
        // 3 give 66.666… and return 66.67.
        return new BigDecimal(success.doubleValue() / total.doubleValue() * 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Appends the date unchanged to the pattern "*:D", so date "20240101" searches "*:D20240101"
     * among the total counter's keys; the success and error lists below use the same pattern.
     */
    public Set<String> getAllTotal(String date) {
        return this.notifyTotalCounter.listRedisKeys("*:D" + date, true);
    }

    public Set<String> getAllSuccess(String date) {
        return this.notifySuccessCounter.listRedisKeys("*:D" + date, true);
    }

    public Set<String> getAllError(String date) {
        return this.notifyErrorCounter.listRedisKeys("*:D" + date, true);
    }


}
