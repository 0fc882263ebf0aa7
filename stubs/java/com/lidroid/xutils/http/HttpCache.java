// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the switch of the GET
// cache. The stand-in HttpUtils keeps no cache, which is how the app runs once it has switched
// the cache off (it never switches it on again), so the switch has nothing to change.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

public class HttpCache {

    /**
     * Ignored here; xUtils 2 turns caching of that method's responses on or off.
     */
    public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
    }
}
