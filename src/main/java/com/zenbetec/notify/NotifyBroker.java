/*
 * Turns notification requests into NotifyPayload events fired through NotifyEvent, then records
 * send totals in NotifyTracer under the source's trace id. The single-target issue wraps one
 * target and message into a one-element payload and returns that trigger's id. The list form may
 * split target messages into several payloads and returns one id per payload. Tracing is skipped
 * whenever the source is null, but the events still fire. Spring configuration builds instances
 * with the batch size and tracer beans.
 */
package com.zenbetec.notify;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.zenbetec.notify.model.NotifyEntity;
import com.zenbetec.notify.model.NotifyMessage;
import com.zenbetec.notify.model.NotifyPayload;
import com.zenbetec.notify.model.NotifyTargetMessage;
import com.zenbetec.notify.trace.NotifyTracer;

import java.beans.ConstructorProperties;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class NotifyBroker {

    public static final String ATTR_FORMAT_FIELD = "@formatFields";

    public static final String ATTR_TARGET_EXTRA = "%targetExtras";

    private NotifyEvent notifyEvent;

    private Integer batchSize;

    private NotifyTracer notifyTracer;

    /**
     * Each call returns a new wrapper bound to the channel, so parser overrides set on one wrapper
     * do not reach other callers.
     */
    public ParsableNotifyBroker getParsableNotifyBroker(String channel) {
        return new ParsableNotifyBroker(channel, this);
    }

    public String issue(String channel, NotifyEntity source, NotifyEntity target, NotifyMessage message) {
        return issue(channel, source, target, message, new JSONObject());
    }

    /**
     * Counts one send for the message's trace type without a quantity, while the list form adds
     * the target count of each message.
     */
    public String issue(String channel, NotifyEntity source, NotifyEntity target, NotifyMessage message, JSONObject notifyAttrs) {
        String notifyId = notifyEvent.trigger(NotifyPayload.builder()
            .channel(channel).source(source).targetMessages(Lists.newArrayList(
                NotifyTargetMessage.builder().targets(Lists.newArrayList(target)).message(message).build()
            )).attributes(notifyAttrs).build());
        if (source != null) {
            notifyTracer.incrTotal(channel, source.getTraceId(), message.getTraceType());
        }
        return notifyId;
    }

    public List<String> issue(String channel, NotifyEntity source, List<NotifyTargetMessage> targetMessages) {
        return issue(channel, source, targetMessages, new JSONObject());
    }

    public List<String> issue(String channel, NotifyEntity source, List<NotifyTargetMessage> targetMessages, JSONObject notifyAttrs) {
        // An empty or null list fails here with IllegalArgumentException before any event fires.
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(targetMessages));
        List<String> notifyIds = Lists.newArrayList();
        // Splitting needs a positive batch size and more messages than it. For example, batch size
        // 4 with 10 target messages gives chunks of 4, 4 and 2: three triggers and three ids. Four
        // or fewer messages go out as one payload.
        if (batchSize > 0 && targetMessages.size() > batchSize) {
            List<List<NotifyTargetMessage>> targetMsgChunks = Lists.partition(targetMessages, batchSize);
            targetMsgChunks.forEach(chunk -> {
                notifyIds.add(notifyEvent.trigger(NotifyPayload.builder()
                    .channel(channel).source(source).targetMessages(chunk).attributes(notifyAttrs).build(), notifyAttrs));
                for (NotifyTargetMessage notifyTargetMessage : chunk) {
                    String template = notifyTargetMessage.getMessage().getTraceType();
                    if (source != null) {
                        // The total grows by the target count of every message in the chunk, so
                        // two messages with 3 and 2 targets add 5.
                        notifyTracer.incrTotal(channel, source.getTraceId(), template, notifyTargetMessage.getTargets().size());
                    }
                }
            });
        } else {
            notifyIds.add(notifyEvent.trigger(NotifyPayload.builder()
                .channel(channel).source(source).targetMessages(targetMessages).attributes(notifyAttrs).build(), notifyAttrs));
            for (NotifyTargetMessage notifyTargetMessage : targetMessages) {
                String template = notifyTargetMessage.getMessage().getTraceType();
                if (source != null) {
                    notifyTracer.incrTotal(channel, source.getTraceId(), template, notifyTargetMessage.getTargets().size());
                }
            }
        }
        return notifyIds;
    }

    @ConstructorProperties({"notifyEvent", "batchSize", "notifyTracer"})
    public NotifyBroker(NotifyEvent notifyEvent, Integer batchSize, NotifyTracer notifyTracer) {
        this.notifyEvent = notifyEvent;
        this.batchSize = batchSize;
        this.notifyTracer = notifyTracer;
    }
}
