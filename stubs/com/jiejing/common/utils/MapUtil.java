package com.jiejing.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the com.jiejing common library's MapUtil (not served by any registry):
 * only the fluent map builder that this project calls.
 */
public class MapUtil {

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static class Builder<K, V> {

        private final Map<K, V> map = new LinkedHashMap<>();

        public Builder<K, V> with(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            return map;
        }
    }

}
