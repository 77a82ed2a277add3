/*
 * Publishes events through Spring's ApplicationEventPublisher, which Spring hands in through the
 * Aware callback; subclasses supply only the type and description. trigger wraps the payload in a
 * JSON object with a fresh random UUID id, the type and the attributes, publishes it, and returns
 * that id. The publisher must be set before trigger runs.
 */
package com.zenbetec.event;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;

public abstract class AbstractEvent<T> implements ApplicationEventPublisherAware {

    private ApplicationEventPublisher publisher;

    public abstract String getType();

    public abstract String getDescription();

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher publisher) {
        this.publisher = publisher;
    }

    public String trigger(T payload) {
        // Passes a new empty attributes object, so events from this form carry attributes that are
        // empty, not null.
        return trigger(payload, new JSONObject());
    }

    /**
     * 发布事件, 返回事件ID
     */
    public String trigger(T payload, JSONObject attributes) {
        String eventId = UUID.randomUUID().toString();
        publisher.publishEvent(new JSONObject()
            .fluentPut("id", eventId).fluentPut("type", getType())
            .fluentPut("payload", payload).fluentPut("attributes", attributes));
        return eventId;
    }

}
