/*
 * Adds Cookie and Cookie2 headers to an outgoing HttpURLConnection and records headers for a URL
 * in the store that request.A() returns, keyed by the URL's URI. Method a merges the request's own
 * name=value cookies, built by c, with the stored header lists; d saves a header map; b does the
 * URL to URI conversion both rely on.
 */
package org.jsoup.helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import util.Strings;
import web.Connection;

class b_2 {
    static void a(d_2.c_2 request, HttpURLConnection conn) throws IOException {
        Set<String> cookies = c(request);
        Set<String> cookie2s = null;
        for (Map.Entry<String, List<String>> storedCookieHeader : request.A().get(b(request.a), a).entrySet()) {
            List<String> keyCookies = storedCookieHeader.getValue();
            if (keyCookies != null && keyCookies.size() != 0) {
                Set<String> outputSet;
                String key = storedCookieHeader.getKey();
                // Stored Cookie values join the request's cookies in one LinkedHashSet, which
                // keeps order and drops exact duplicates: request a=1 plus stored [a=1, b=2] give
                // "a=1; b=2".
                if ("Cookie".equals(key)) {
                    outputSet = cookies;
                } else if ("Cookie2".equals(key)) {
                    // Created only when a non-empty Cookie2 list is stored, so no Cookie2 header
                    // is sent otherwise.
                    cookie2s = new HashSet();
                    outputSet = cookie2s;
                } else {
                    continue;
                }
                outputSet.addAll(keyCookies);
            }
        }
        if (cookies.size() > 0) {
            conn.addRequestProperty("Cookie", Strings.join(cookies, "; "));
        }
        if (cookie2s != null && cookie2s.size() > 0) {
            conn.addRequestProperty("Cookie2", Strings.join(cookie2s, "; "));
        }
    }

    private static LinkedHashSet<String> c(Connection.Request request) {
        LinkedHashSet<String> list = new LinkedHashSet();
        for (Map.Entry<String, String> entry : request.cookies().entrySet()) {
            list.add(((String) entry.getKey()) + "=" + ((String) entry.getValue()));
        }
        return list;
    }

    static void d(d_2.c_2 request, URL url, Map<String, List<String>> map) throws IOException {
        request.A().put(b(url), map);
    }

    static URI b(URL url) throws IOException {
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            // Callers see an IOException, with the syntax error kept as its cause.
            IOException malformed = new MalformedURLException(e.getMessage());
            malformed.initCause(e);
            throw malformed;
        }
    }

    private static final Map<String, List<String>> a = Collections.unmodifiableMap(new HashMap());
}
