/*
 * Converts a raw entity identifier plus extra attributes into a NotifyEntity.
 */
package com.zenbetec.notify.function;

import com.alibaba.fastjson.JSONObject;
import com.zenbetec.notify.model.NotifyEntity;

@FunctionalInterface
public interface EntityParser {

    NotifyEntity parse(Object entityId, JSONObject extraAttrs);

}
