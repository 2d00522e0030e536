// Stand-in: CloudLadder analytics SDK (com.thinkfly.star), not served; parameters sent with every event.
package com.thinkfly.star;

import java.util.LinkedHashMap;
import java.util.Map;

public class GlobalParams {
    final Map<String, String> params = new LinkedHashMap<>();

    public GlobalParams put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
