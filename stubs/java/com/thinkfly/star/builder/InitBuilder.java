// Stand-in: CloudLadder analytics SDK (com.thinkfly.star), not served; the install's app version and channels.
package com.thinkfly.star.builder;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBuilder {
    private final JSONObject fields;

    private InitBuilder(JSONObject fields) {
        this.fields = fields;
    }

    public JSONObject toJson() {
        return fields;
    }

    public static class Configure {
        private final JSONObject fields = new JSONObject();

        private Configure put(String key, String value) {
            try {
                fields.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Configure setAppv(String appv) {
            return put("appv", appv);
        }

        public Configure setC(String c) {
            return put("c", c);
        }

        public Configure setExtc(String extc) {
            return put("extc", extc);
        }

        public Configure setsc(String sc) {
            return put("sc", sc);
        }

        public Configure setUid(String uid) {
            return put("uid", uid);
        }

        public InitBuilder build() {
            return new InitBuilder(fields);
        }
    }
}
