// Stand-in for LeanCloud's AVQuery: equality conditions that a push's installation must meet.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVQuery<T> {
    final Map<String, Object> conditions = new HashMap<String, Object>();

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }
}
