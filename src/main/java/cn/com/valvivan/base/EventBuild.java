/*
 * Collects string key-value pairs for an analytics event; a repeated key overwrites the earlier
 * value, and build returns the live map rather than a copy, so later add calls change a map
 * already handed out.
 */
package cn.com.valvivan.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件参数构造
 */
public class EventBuild {
    private Map<String, String> map = new HashMap<String, String>();

    public EventBuild add(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return map;
    }
}
