/*
 * Adapts loosely typed callers to NotifyBroker. Raw source and target values pass through
 * replaceable entity parsers, and a message parser turns the template and parameters into target
 * messages. The result is issued on the channel fixed at construction. The with* methods replace a
 * parser on this instance and return it for chaining, so they must run before issue to take
 * effect.
 */
package com.zenbetec.notify;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.zenbetec.notify.function.EntityParser;
import com.zenbetec.notify.function.MessageParser;
import com.zenbetec.notify.model.NotifyEntity;
import com.zenbetec.notify.model.NotifyMessage;
import com.zenbetec.notify.model.NotifyTargetMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class ParsableNotifyBroker {

    private String channel;

    private NotifyBroker notifyBroker;

    private MessageParser messageParser;

    private EntityParser sourceParser;

    private EntityParser targetParser;

    ParsableNotifyBroker(String channel, NotifyBroker notifyBroker) {
        this.channel = channel;
        this.notifyBroker = notifyBroker;
        // The default parser sends one message to all targets together, built from the template
        // with the first parameter as its JSONObject arguments. With no parameters and empty
        // attributes, Assert.notEmpty throws IllegalArgumentException. A first parameter that is
        // not a JSONObject fails the instance check.
        this.messageParser = (source, targets, template, notifyParams, notifyAttrs) -> {
            // issue(source, target, template, arguments) binds a lone JSONObject to notifyAttrs
            List<Object> params = notifyParams.isEmpty() && !CollectionUtils.isEmpty(notifyAttrs) ? ImmutableList.of(notifyAttrs) : notifyParams;
            Assert.notEmpty(params);
            Assert.isInstanceOf(JSONObject.class, params.get(0));
            NotifyMessage message = NotifyMessage.builder(template).arguments((JSONObject) params.get(0)).build();
            return ImmutableList.of(NotifyTargetMessage.builder().targets(targets).message(message).build());
        };
        // The default entity parsers keep only the identifier text, so a null input becomes entity
        // id "null" and no type or attributes are set.
        this.sourceParser = (source, notifyAttrs) -> NotifyEntity.builder().entityId(String.valueOf(source)).build();
        this.targetParser = (target, notifyAttrs) -> NotifyEntity.builder().entityId(String.valueOf(target)).build();
    }

    public ParsableNotifyBroker withMessageParser(MessageParser parser) {
        // A null message parser is rejected here with NullPointerException.
        this.messageParser = Objects.requireNonNull(parser);
        return this;
    }

    public ParsableNotifyBroker withSourceParser(EntityParser parser) {
        this.sourceParser = parser;
        return this;
    }

    public ParsableNotifyBroker withTargetParser(EntityParser parser) {
        this.targetParser = parser;
        return this;
    }

    /**
     * A List passed as target binds to the List overload below, since that signature is more
     * specific, so each element becomes its own target.
     */
    public List<String> issue(Object source, Object target, String template, Object... notifyParams) {
        return issue(source, target, template, new JSONObject(), notifyParams);
    }

    public List<String> issue(Object source, Object target, String template, JSONObject notifyAttrs, Object... notifyParams) {
        NotifyEntity notifySource = sourceParser.parse(source, notifyAttrs);
        NotifyEntity notifyTarget = targetParser.parse(target, notifyAttrs);
        List<NotifyTargetMessage> targetMessages = messageParser.parse(notifySource, ImmutableList.of(notifyTarget),
            template, Arrays.asList(notifyParams), notifyAttrs);
        return notifyBroker.issue(this.channel, notifySource, targetMessages, notifyAttrs);
    }

    public List<String> issue(Object source, List<?> targets, String template, Object... notifyParams) {
        return issue(source, targets, template, new JSONObject(), notifyParams);
    }

    public List<String> issue(Object source, List<?> targets, String template, JSONObject notifyAttrs, Object... notifyParams) {
        NotifyEntity notifySource = sourceParser.parse(source, notifyAttrs);
        // Every target is parsed with the same attributes object, and then all parsed targets go
        // to the message parser in one call.
        List<NotifyEntity> notifyTargets = targets.stream().map(t -> targetParser.parse(t, notifyAttrs)).collect(Collectors.toList());
        List<NotifyTargetMessage> targetMessages = messageParser.parse(notifySource, notifyTargets,
            template, Arrays.asList(notifyParams), notifyAttrs);
        return notifyBroker.issue(this.channel, notifySource, targetMessages, notifyAttrs);
    }

}
