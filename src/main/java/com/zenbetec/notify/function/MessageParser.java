/*
 * Builds the per-target message list for a broker call from the parsed source, targets, template,
 * positional parameters and attributes.
 */
package com.zenbetec.notify.function;

import com.alibaba.fastjson.JSONObject;
import com.zenbetec.notify.model.NotifyEntity;
import com.zenbetec.notify.model.NotifyTargetMessage;

import java.util.List;

@FunctionalInterface
public interface MessageParser {

    List<NotifyTargetMessage> parse(NotifyEntity source, List<NotifyEntity> targets,
                             String template, List<Object> notifyParams, JSONObject notifyAttrs);

}
