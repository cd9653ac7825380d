package unnamed;

import com.google.gson.Gson;
import com.qualerix.dianshangbao.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form fields of an api call: the method name, the body map as JSON and the signature
 * HttpManager computes over both.
 */
public class BaseParamsBuilder {

    /**
     * Fields "method", "param" (params as JSON, "null" for a null map) and "sign".
     */
    public Map<String, String> getBaseParams(Map<String, Object> params, String method) {
        String json = new Gson().toJson(params);
        Map<String, String> result = new HashMap<String, String>();
        result.put("method", method);
        result.put("param", json);
        result.put("sign", HttpManager.getDefault().getHttpSign(method, json));
        return result;
    }

    /**
     * Form of the newer api: the JSON goes under "args" and the current time in milliseconds is
     * added as "time".
     */
    public Map<String, String> getNewBaseParams(Map<String, Object> params, String method) {
        String json = new Gson().toJson(params);
        Map<String, String> result = new HashMap<String, String>();
        result.put("method", method);
        result.put("args", json);
        result.put("time", String.valueOf(System.currentTimeMillis()));
        result.put("sign", HttpManager.getDefault().getHttpSign(method, json));
        return result;
    }
}
