/*
 * Holds a notification source or target as a type, an id and a JSON attribute map. Its fluent
 * with* setters write into that map and return the same entity.
 */
package com.zenbetec.notify.model;

import com.alibaba.fastjson.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Delegate;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NotifyEntity {

    public static final String TRACE_ID = "id";

    public static final String TRACE_NAME = "name";

    private String entityType;

    private String entityId;

    // Map/JSON accessors are forwarded to the attribute object
    @Delegate
    @Builder.Default
    private JSONObject entityAttrs = new JSONObject();

    public NotifyEntity withAttr(String key, Object value) {
        entityAttrs.put(key, value);
        return this;
    }

    public NotifyEntity withTraceId(Object value) {
        entityAttrs.put(TRACE_ID, value);
        return this;
    }

    public NotifyEntity withTraceName(String value) {
        entityAttrs.put(TRACE_NAME, value);
        return this;
    }

    @Override
    public String toString() {
        return String.format("[ id: %s, type: %s, attr: %s ]", entityId, entityType, entityAttrs.toJSONString());
    }

    /**
     * Prefers the "id" attribute and falls back to entityId. For example, entityId "42" with no id
     * attribute yields "42", and a null value found under the key becomes the text "null".
     */
    public String getTraceId() {
        return String.valueOf(entityAttrs.getOrDefault(TRACE_ID, entityId));
    }

    /**
     * Yields "unknown" only when the name key is absent.
     */
    public String getTraceName() {
        return String.valueOf(entityAttrs.getOrDefault(TRACE_NAME, "unknown"));
    }

}
