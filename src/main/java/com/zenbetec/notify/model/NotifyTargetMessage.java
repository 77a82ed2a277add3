/*
 * Pairs one notify message with the list of entities that receive it; Lombok generates accessors,
 * equals, the builder and both constructors, and ConstructorProperties names the all-args
 * parameters targets and message in that order.
 */
package com.zenbetec.notify.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.util.List;

@SuppressWarnings("all")
@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"targets", "message"}))
@NoArgsConstructor
@ToString
@Builder
public class NotifyTargetMessage {

    /**
     * 接收者
     */
    private List<NotifyEntity> targets;

    /**
     * 消息
     */
    private NotifyMessage message;
}
