package unnamed;

import java.util.Map;

/**
 * One request sent through {@link VolleyHttpManager}: its url, its parameters (the manager adds
 * the "sign" entry to this same map) and the result tag its answer is reported under.
 */
public abstract class ApiRequest {

    public abstract Map<String, String> getParams();

    public abstract String getUrl();

    public abstract int getHttpResultTag();
}
