// Stand-in: CloudLadder analytics SDK (com.thinkfly.star), not served; one event: action, user and parameters.
package com.thinkfly.star.builder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {
    private final JSONObject fields;

    private EventBuilder(JSONObject fields) {
        this.fields = fields;
    }

    public JSONObject toJson() {
        return fields;
    }

    public static class Configure {
        private final JSONObject fields = new JSONObject();
        private final JSONObject params = new JSONObject();

        private Configure put(JSONObject target, String key, Object value) {
            try {
                target.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Configure setAction(String action) {
            return put(fields, "action", action);
        }

        public Configure setUid(String uid) {
            return put(fields, "uid", uid);
        }

        public Configure putNumber(String key, Long value) {
            return put(params, key, value);
        }

        public Configure putString(String key, String value) {
            return put(params, key, value);
        }

        public EventBuilder build() {
            put(fields, "params", params);
            return new EventBuilder(fields);
        }
    }
}
