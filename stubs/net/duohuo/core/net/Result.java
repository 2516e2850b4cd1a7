// Stand-in replacement of the unavailable net.duohuo framework class Result (the server's JSON envelope).
package net.duohuo.core.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The body {"code", "msg", "data", ...}; success() is true when code is 0. */
public class Result {
    public JSONObject jo;
    private final String plain;

    public Result(String plain) {
        this.plain = plain;
        JSONObject parsed = null;
        try {
            Object o = JSON.parse(plain);
            parsed = o instanceof JSONObject ? (JSONObject) o : null;
        } catch (RuntimeException e) {
            // not JSON: jo stays empty
        }
        jo = parsed != null ? parsed : new JSONObject();
    }

    public boolean success() {
        return "0".equals(code());
    }

    public String code() {
        return jo.getString("code");
    }

    public String msg() {
        return jo.getString("msg");
    }

    public String plain() {
        return plain;
    }

    /** data as a JSONObject, or null when it is missing or not an object. */
    public JSONObject getData() {
        Object data = jo.get("data");
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    public JSONObject json() {
        return jo;
    }
}
