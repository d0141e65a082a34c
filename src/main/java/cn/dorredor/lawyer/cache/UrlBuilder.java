/*
 * Holds a URL as scheme, host, port, slash-free path segments and an insertion-ordered query map,
 * and turns it back into a string. parseWithCharset splits a URL string into these parts and
 * decodes the query values, while the constructors take the parts directly. buildUrl, getPath and
 * getEncodedQuery rebuild the strings and each keeps its result in a cache field; setters and path
 * or query mutators set the matching cache fields back to null. Port 80 is the default and is left
 * out of built URLs.
 */
package cn.dorredor.lawyer.cache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlBuilder {

    private String scheme;

    private String host;

    /**
     * Segments are stored without surrounding slashes; null means no path at all (hasPath false),
     * which differs from an empty array.
     */
    private String[] pathSegments;

    private int port;

    /**
     * Null until a parameter is added, a map is set, or a parsed URL has a query; maps created
     * here are LinkedHashMaps, so parameters keep insertion order.
     */
    private Map<String, Object> query;

    /**
     * Full URL from buildUrl, reset to null by setPort, setScheme, setHost and the path mutators.
     */
    private String cachedUrl = null;

    /**
     * Joined path from getPath, reset to null by addPathSegment(s) and removePathSegment.
     */
    private String cachedPath = null;

    /**
     * Encoded query from getEncodedQuery; the charset of the call that filled it decides its
     * content until a query mutator clears it.
     */
    private String cachedQuery = null;

    /**
     * Trims the caller's array in place and then keeps that same array as the field. Empty
     * segments are skipped because trimSlashes throws on them.
     */
    public UrlBuilder(final String scheme, final String host, int port, String[] pathSegments) {
        if (pathSegments != null) {
            for (int i = 0; i < pathSegments.length; i++) {
                if (!pathSegments[i].isEmpty()) {
                    pathSegments[i] = trimSlashes(pathSegments[i]);
                }
            }
        }
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.pathSegments = pathSegments;
    }

    /**
     * Strips slashes and space characters from both ends, e.g. " /a/b/ " gives "a/b". It throws
     * IllegalArgumentException when nothing is left, as for "" or "//". The end scan stops at
     * index 0, so the first character is judged only by the start scan.
     */
    private static String trimSlashes(String s) {
        int start = 0;
        int end = s.length() - 1;
        while (start < s.length()
                && (s.charAt(start) == '/'
                || Character.isSpaceChar(s.charAt(start)))) {
            start++;
        }
        while (end > 0
                && (s.charAt(end) == '/'
                || Character.isSpaceChar(s.charAt(end)))) {
            end--;
        }
        if (start <= end) {
            return s.substring(start, end + 1);
        } else {
            throw new IllegalArgumentException(s);
        }
    }

    /**
     * Joins with exactly one slash at the seam: "a/"+"/b", "a"+"b" and "a/"+"b" all give "a/b".
     * Only one leading slash of p2 is dropped, so "a/"+"//b" gives "a//b".
     */
    public static String joinPath(String p1, String p2) {
        boolean slash1 = p1.endsWith("/");
        boolean slash2 = p2.startsWith("/");
        if (slash1 && slash2) {
            return p1 + p2.substring(1);
        } else if (!slash1 && !slash2) {
            return p1 + "/" + p2;
        } else {
            return p1 + p2;
        }
    }

    public static String encodeQuery(Map<String, Object> query) {
        return encodeQueryWithCharset(query, "UTF-8");
    }

    /**
     * c stays 0 until the first entry, so '&' goes only between pairs: {a=1, b=null} gives
     * "a=1&b=". Keys are appended as they are, and only values are URL-encoded via String.valueOf.
     * An empty map gives "".
     */
    public static String encodeQueryWithCharset(Map<String, Object> query, final String charset) {
        StringBuilder stringBuilder = new StringBuilder();
        char c = 0;
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            if (c == 0) {
                c = '&';
            } else {
                stringBuilder.append(c);
            }
            stringBuilder.append(entry.getKey())
                    .append("=");
            try {
                stringBuilder.append(entry.getValue() == null
                        ? ""
                        : URLEncoder.encode(String.valueOf(entry.getValue()), charset)
                );
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name is reported with the name itself as the message.
                throw new IllegalArgumentException(charset);
            }
        }
        return stringBuilder.toString();
    }

    public static UrlBuilder parse(String url) {
        return parseWithCharset(url, "UTF-8");
    }

    public static UrlBuilder parseWithCharset(String url, String charset) {
        int start = url.indexOf("://");
        String scheme;
        // A URL without "://" is taken as http and parsed from its first character.
        if (start < 0) {
            scheme = "http";
            start = 0;
        } else {
            scheme = url.substring(0, start).trim();
            if (scheme.isEmpty()) {
                throw new IllegalArgumentException(url);
            }
            start += 3;
        }
        // host is reused as an index: first the slash ending the authority, then the '?' position.
        int host = url.indexOf("/", start);
        String tempHost, query;
        // With no slash, a query may still follow the host directly, as in "ex.com?x=1".
        if (host < 0) {
            host = url.indexOf("?", start);
            if (host >= 0) {
                tempHost = url.substring(start, host).trim();
                query = url.substring(host + 1).trim();
            } else {
                tempHost = url.substring(start).trim();
                query = null;
            }
        } else {
            tempHost = url.substring(start, host).trim();
            query = null;
        }
        if (tempHost.isEmpty()) {
            throw new IllegalArgumentException(url);
        }
        // When neither '/' nor '?' is found, host is -1 and start becomes 0, which skips the path
        // step below. A query found before any slash also skips it.
        start = host + 1;
        // The port is read after the last colon, e.g. "ex.com:8080" gives 8080. A non-numeric port
        // throws NumberFormatException.
        int portIndex = tempHost.lastIndexOf(":");
        int tempPort;
        if (portIndex < 0) {
            tempPort = 80;
        } else {
            tempPort = Integer.parseInt(tempHost.substring(portIndex + 1));
            tempHost = tempHost.substring(0, portIndex);
        }
        String path = null;
        if (query == null && start > 0) {
            host = url.indexOf("?", start);
            if (host < 0) {
                path = url.substring(start);
            } else {
                path = url.substring(start, host);
                query = url.substring(host + 1);
            }
        }
        // String.split drops trailing empty strings, so "a/b/" gives [a, b]. Inner "a//b" keeps an
        // empty segment, which the constructor leaves untouched.
        UrlBuilder urlBuilder = new UrlBuilder(scheme, tempHost, tempPort, path == null ? null : path.split("/"));
        if (query != null) {
            String[] queryParts = query.split("&");
            if (queryParts != null) {
                urlBuilder.query = new LinkedHashMap<String, Object>();
                for (String part : queryParts) {
                    // The split happens only at the first '=', so values may contain '='
                    // themselves. A bare key maps to "". Keys are not decoded, and a repeated key
                    // keeps its last value.
                    String[] kv = part.split("=", 2);
                    if (kv != null) {
                        try {
                            urlBuilder.query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], charset) : "");
                        } catch (UnsupportedEncodingException e) {
                            throw new IllegalArgumentException(url);
                        }
                    }
                }
            }
        }
        return urlBuilder;
    }

    public void setPort(int port) {
        this.port = port;
        this.cachedUrl = null;
    }

    /**
     * Returns the cached string on later calls until a mutator clears cachedUrl, so charset only
     * matters for the call that builds it. Port 80 is omitted whatever the scheme is.
     */
    public String buildUrl(String charset) {
        if (cachedUrl == null) {
            StringBuilder stringBuilder = new StringBuilder(scheme);
            stringBuilder.append("://");
            stringBuilder.append(host);
            stringBuilder.append(port == 80 ? "" : ":" + port);
            if (hasPath()) {
                stringBuilder.append("/" + getPath());
            }
            if (hasQuery()) {
                stringBuilder.append("?");
                stringBuilder.append(getEncodedQuery(charset));
            }
            cachedUrl = stringBuilder.toString();
        }
        return cachedUrl;
    }

    public boolean hasQuery() {
        return true;
    }

    /**
     * Creates the map lazily on first use and clears only the query cache.
     */
    public void addQueryParam(String k, Object v) {
        if (query == null) {
            query = new LinkedHashMap<String, Object>();
        }
        query.put(k, v);
        cachedQuery = null;
    }

    public void setQuery(Map<String, Object> query) {
        this.query = query;
        this.cachedQuery = null;
    }

    /**
     * Unlike the constructor, this does not skip empty segments: trimSlashes throws for "" or "/".
     * The array grows by one through Arrays.copyOf.
     */
    public void addPathSegment(String pathSegment) {
        cachedPath = null;
        cachedUrl = null;
        if (pathSegments == null) {
            pathSegments = new String[]{trimSlashes(pathSegment)};
        } else {
            pathSegments = Arrays.copyOf(pathSegments, pathSegments.length + 1);
            pathSegments[pathSegments.length - 1] = trimSlashes(pathSegment);
        }
    }

    /**
     * Trims the caller's array in place. When there is no path yet, that very array becomes the
     * field.
     */
    public void addPathSegments(String... pathSegments) {
        for (int i = 0; i < pathSegments.length; i++) {
            pathSegments[i] = trimSlashes(pathSegments[i]);
        }
        if (this.pathSegments == null) {
            this.pathSegments = pathSegments;
        } else {
            int oldLength = this.pathSegments.length;
            this.pathSegments = Arrays.copyOf(this.pathSegments, oldLength + pathSegments.length);
            for (int i = 0; i < pathSegments.length; i++) {
                this.pathSegments[oldLength + i] = pathSegments[i];
            }
        }
        cachedPath = null;
        cachedUrl = null;
    }

    /**
     * Keeps the same map instance, so query stays non-null after clearing.
     */
    public void clearQuery() {
        if (query != null) {
            query.clear();
            cachedQuery = null;
        }
    }

    /**
     * Only scheme, host and any non-80 port, always followed by a trailing slash and never by a
     * path or query.
     */
    public String getBaseUrl() {
        return new StringBuilder(scheme).append("://")
                .append(host)
                .append(port == 80 ? "" : ":" + port)
                .append("/")
                .toString();
    }

    public String getQueryString() {
        return getEncodedQuery("UTF-8");
    }

    public String getEncodedQuery(String charset) {
        if (cachedQuery == null) {
            cachedQuery = encodeQueryWithCharset(query, charset);
        }
        return cachedQuery;
    }

    public Object getQueryParam(String key) {
        if (query == null) {
            return null;
        }

        return query.get(key);
    }

    /**
     * Clears the query cache even when the key is absent.
     */
    public Object removeQueryParam(String key) {
        if (query == null) {
            return null;
        }
        cachedQuery = null;

        return query.remove(key);
    }

    /**
     * Joins with single slashes, e.g. [a, b] gives "a/b". With no path it returns "" without
     * caching.
     */
    public String getPath() {
        if (pathSegments == null) {
            return "";
        }

        if (cachedPath == null) {
            char c = 0;
            final StringBuilder pathBuilder = new StringBuilder();
            for (String seg : pathSegments) {
                if (c == 0) {
                    c = '/';
                } else {
                    pathBuilder.append(c);
                }
                pathBuilder.append(seg);
            }
            cachedPath = pathBuilder.toString();
        }

        return cachedPath;
    }

    /**
     * Throws NullPointerException when there is no path, or ArrayIndexOutOfBoundsException for a
     * bad index.
     */
    public String getPathSegment(int index) {
        return pathSegments[index];
    }

    public int getPathSize() {
        return pathSegments == null ? 0 : pathSegments.length;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean hasPath() {
        return pathSegments != null;
    }

    @Override
    public String toString() {
        return buildUrl("UTF-8");
    }

    /**
     * Copies the elements before and after index into an array one shorter, so removing index 1
     * from [a, b, c] gives [a, c]. Removing the last remaining segment leaves an empty array, so
     * hasPath stays true.
     */
    public String removePathSegment(int index) {
        String pathSegment = pathSegments[index];

        String[] temp = new String[pathSegments.length - 1];
        System.arraycopy(pathSegments, 0, temp, 0, index);
        System.arraycopy(pathSegments, index + 1, temp, index, temp.length - index);
        pathSegments = temp;

        cachedUrl = null;
        cachedPath = null;
        return pathSegment;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        this.cachedUrl = null;
    }

    /**
     * These constructors default the scheme to "http" and, in the last two, use no path; the
     * host-only form also uses port 80.
     */
    public UrlBuilder(String host, int port, String[] path) {
        this("http", host, port, path);
    }

    public UrlBuilder(String host, int port) {
        this(host, port, null);
    }

    public UrlBuilder(String host) {
        this(host, 80, null);
    }

    public void setHost(String host) {
        this.host = host;
        this.cachedUrl = null;
    }
}
