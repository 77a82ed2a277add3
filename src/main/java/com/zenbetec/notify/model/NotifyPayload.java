/*
 * Groups a channel, a source entity, free-form JSON attributes and a list of per-target messages
 * into one bean that Lombok fills with accessors, constructors and a builder.
 */
package com.zenbetec.notify.model;

import com.alibaba.fastjson.JSONObject;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.util.List;

@SuppressWarnings("all")
@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"channel", "source", "attributes", "targetMessages"}))
@NoArgsConstructor
@ToString
@Builder
public class NotifyPayload {

    /**
     * 渠道
     */
    private String channel;

    /**
     * 实体
     */
    private NotifyEntity source;

    /**
     * 属性
     */
    private JSONObject attributes;

    /**
     * 用户
     */
    private List<NotifyTargetMessage> targetMessages;
}
