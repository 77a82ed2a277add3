/*
 * Defines the notification event as a Spring component carrying NotifyPayload, reporting type
 * "notify" and a fixed description to its AbstractEvent base.
 */
package com.zenbetec.notify;

import com.zenbetec.event.AbstractEvent;
import com.zenbetec.notify.model.NotifyPayload;

import org.springframework.stereotype.Component;

@Component
public class NotifyEvent extends AbstractEvent<NotifyPayload> {

    public static final String NOTIFY_EVENT_TYPE = "notify";

    @Override
    public String getDescription() {
        return "用于实现消息推送的事件";
    }

    @Override
    public String getType() {
        return NOTIFY_EVENT_TYPE;
    }

}
