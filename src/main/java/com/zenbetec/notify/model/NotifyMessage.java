/*
 * Holds one notification as a template ID plus a fastjson argument map. Callers start with
 * builder(templateID) or a constructor, add arguments through withArgument and withTraceType, and
 * read them back through the typed getters. The trace type falls back to the template ID when no
 * "type" argument is set. Most of the remaining public methods forward straight to the one
 * arguments map, so every read, write and serialization through this class acts on that shared
 * map. Any call that touches arguments needs it to be non-null.
 */
package com.zenbetec.notify.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"templateID", "arguments"}))
@Builder(builderClassName = "NotifyMessageBuilder", builderMethodName = "")
@NoArgsConstructor
@SuppressWarnings("all")
public class NotifyMessage {

    /***
     * 问题跟踪类型
     */
    public final static String TRACE_MSG_TYPE = "type";

    /**
     * 模板ID
     */
    private String templateID;
    /**
     * 参数
     */
    @Builder.Default
    private JSONObject arguments = new JSONObject();

    public static NotifyMessageBuilder builder(String templateID) {
        // Returns a builder with templateID already set. arguments can still be replaced through
        // the builder, or else keeps its default empty map.
        return new NotifyMessageBuilder().templateID(templateID);
    }

    /**
     * 填充参数
     *
     * @param key   字段
     * @param value 值
     */
    public NotifyMessage withArgument(String key, Object value) {
        // Writes into the shared map and returns this, so calls can be chained. The same key given
        // twice keeps the last value: withArgument("a", 1).withArgument("a", 2) leaves {"a":2}.
        arguments.put(key, value);
        return this;
    }

    /**
     * 设置问题跟踪类型
     */
    public NotifyMessage withTraceType(String type) {
        // Stores the trace type as an ordinary argument under "type". It therefore appears in
        // toJSONString output, and a later withArgument("type", ...) overwrites it.
        arguments.put(NotifyMessage.TRACE_MSG_TYPE, type);
        return this;
    }

    /**
     * 获取问题追溯类型
     */
    public String getTraceType() {
        // Uses the "type" argument if the key exists, otherwise templateID. For example,
        // templateID "T1" with no "type" key gives "T1", and after withTraceType("pay") it gives
        // "pay". String.valueOf turns null into the text "null", which happens when templateID is
        // null and the key is absent.
        return String.valueOf(arguments.getOrDefault(NotifyMessage.TRACE_MSG_TYPE, templateID));
    }

    @Override
    public String toString() {
        // For templateID "T1" and arguments {"a":1}, this prints [ template: T1, arguments:
        // {"a":1} ].
        return String.format("[ template: %s, arguments: %s ]", templateID, arguments.toJSONString());
    }

    public int size() {
        // Like every map method from here down, it forwards directly to arguments and keeps no
        // state of its own.
        return arguments.size();
    }

    public boolean isEmpty() {
        return arguments.isEmpty();
    }

    public boolean containsKey(Object key) {
        return arguments.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return arguments.containsValue(value);
    }

    public Object get(Object key) {
        return arguments.get(key);
    }

    public JSONObject getJSONObject(String key) {
        return arguments.getJSONObject(key);
    }

    public JSONArray getJSONArray(String key) {
        return arguments.getJSONArray(key);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return arguments.getObject(key, clazz);
    }

    public <T> T getObject(String key, Type type) {
        return arguments.getObject(key, type);
    }

    public <T> T getObject(String key, TypeReference typeReference) {
        return arguments.getObject(key, typeReference);
    }

    public Boolean getBoolean(String key) {
        return arguments.getBoolean(key);
    }

    public byte[] getBytes(String key) {
        return arguments.getBytes(key);
    }

    public boolean getBooleanValue(String key) {
        return arguments.getBooleanValue(key);
    }

    public Byte getByte(String key) {
        return arguments.getByte(key);
    }

    public byte getByteValue(String key) {
        return arguments.getByteValue(key);
    }

    public Short getShort(String key) {
        return arguments.getShort(key);
    }

    public short getShortValue(String key) {
        return arguments.getShortValue(key);
    }

    public Integer getInteger(String key) {
        return arguments.getInteger(key);
    }

    public int getIntValue(String key) {
        return arguments.getIntValue(key);
    }

    public Long getLong(String key) {
        return arguments.getLong(key);
    }

    public long getLongValue(String key) {
        return arguments.getLongValue(key);
    }

    public Float getFloat(String key) {
        return arguments.getFloat(key);
    }

    public float getFloatValue(String key) {
        return arguments.getFloatValue(key);
    }

    public Double getDouble(String key) {
        return arguments.getDouble(key);
    }

    public double getDoubleValue(String key) {
        return arguments.getDoubleValue(key);
    }

    public BigDecimal getBigDecimal(String key) {
        return arguments.getBigDecimal(key);
    }

    public BigInteger getBigInteger(String key) {
        return arguments.getBigInteger(key);
    }

    public String getString(String key) {
        return arguments.getString(key);
    }

    public Date getDate(String key) {
        return arguments.getDate(key);
    }

    public java.sql.Date getSqlDate(String key) {
        return arguments.getSqlDate(key);
    }

    public Timestamp getTimestamp(String key) {
        return arguments.getTimestamp(key);
    }

    public Object put(String key, Object value) {
        return arguments.put(key, value);
    }

    public JSONObject fluentPut(String key, Object value) {
        // Returns the JSONObject rather than this NotifyMessage, so a fluent chain continues on
        // the map and loses the template ID.
        return arguments.fluentPut(key, value);
    }

    public void putAll(Map<? extends String, ?> m) {
        arguments.putAll(m);
    }

    public JSONObject fluentPutAll(Map<? extends String, ?> m) {
        return arguments.fluentPutAll(m);
    }


    public void clear() {
        arguments.clear();
    }

    public JSONObject fluentClear() {
        // Empties arguments, which also drops any trace type, so getTraceType falls back to
        // templateID.
        return arguments.fluentClear();
    }

    public Object remove(Object key) {
        return arguments.remove(key);
    }

    public JSONObject fluentRemove(Object key) {
        return arguments.fluentRemove(key);
    }

    public Set<String> keySet() {
        return arguments.keySet();
    }


    public Collection<Object> values() {
        return arguments.values();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return arguments.entrySet();
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Forwards to JSONObject's proxy handler, which answers interface getter and setter calls
        // from the entries of arguments.
        return arguments.invoke(proxy, method, args);
    }

    public String toJSONString() {
        // Serializes only arguments; templateID is left out, unlike in toString.
        return arguments.toJSONString();
    }

    public void writeJSONString(Appendable appendable) {
        arguments.writeJSONString(appendable);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        // Binds only the argument entries to the target type; templateID is not part of the input.
        return arguments.toJavaObject(clazz);
    }

    public <T> T toJavaObject(Type type) {
        return arguments.toJavaObject(type);
    }

    public <T> T toJavaObject(TypeReference typeReference) {
        return arguments.toJavaObject(typeReference);
    }

    public Object getOrDefault(Object key, Object defaultValue) {
        return arguments.getOrDefault(key, defaultValue);
    }

    public void forEach(BiConsumer<? super String, ? super Object> action) {
        arguments.forEach(action);
    }

    public void replaceAll(BiFunction<? super String, ? super Object, ?> function) {
        arguments.replaceAll(function);
    }

    public Object putIfAbsent(String key, Object value) {
        return arguments.putIfAbsent(key, value);
    }

    public boolean remove(Object key, Object value) {
        return arguments.remove(key, value);
    }

    public boolean replace(String key, Object oldValue, Object newValue) {
        return arguments.replace(key, oldValue, newValue);
    }

    public Object replace(String key, Object value) {
        return arguments.replace(key, value);
    }

    public Object computeIfAbsent(String key, Function<? super String, ?> mappingFunction) {
        return arguments.computeIfAbsent(key, mappingFunction);
    }

    public Object computeIfPresent(String key, BiFunction<? super String, ? super Object, ?> remappingFunction) {
        return arguments.computeIfPresent(key, remappingFunction);
    }

    public Object compute(String key, BiFunction<? super String, ? super Object, ?> remappingFunction) {
        return arguments.compute(key, remappingFunction);
    }

    public Object merge(String key, Object value, BiFunction<? super Object, ? super Object, ?> remappingFunction) {
        return arguments.merge(key, value, remappingFunction);
    }
}
