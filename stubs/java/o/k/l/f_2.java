// Stand-in for xUtils3's RequestParams (org.xutils.http.RequestParams), called here by its obfuscated name o.k.l.f_2.
package o.k.l;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class f_2 {
    /** A file part: name, file and content type (null: guessed from the file name). */
    public static final class FilePart {
        public final String name;
        public final File file;
        public final String contentType;

        FilePart(String name, File file, String contentType) {
            this.name = name;
            this.file = file;
            this.contentType = contentType;
        }
    }

    private final String uri;
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<FilePart> files = new ArrayList<>();
    private boolean multipart;
    private long cacheMaxAge;
    private boolean asJsonContent;
    private String bodyContent;
    private String saveFilePath;
    private boolean autoResume;
    private boolean autoRename;
    private Executor executor;

    public f_2(String uri) {
        this.uri = uri;
    }

    /** addQueryStringParameter. */
    public void g(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** addBodyParameter. A GET request sends body parameters in its query string. */
    public void d(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** addBodyParameter with a file: the request goes as multipart/form-data. */
    public void a(String name, File file) {
        files.add(new FilePart(name, file, null));
    }

    /** A null file adds no part: there is nothing to upload. */
    public void b(String name, File file, String contentType) {
        if (file != null) {
            files.add(new FilePart(name, file, contentType));
        }
    }

    /** setMultipart. */
    public void D(boolean multipart) {
        this.multipart = multipart;
    }

    /** setCacheMaxAge, in milliseconds. */
    public void i0(long maxAge) {
        this.cacheMaxAge = maxAge;
    }

    /** setAsJsonContent. */
    public void y(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    /** setBodyContent: sent as the whole request body. */
    public void z(String content) {
        this.bodyContent = content;
    }

    /** setSaveFilePath: the response is written to this file, and the result is the File. */
    public void w0(String path) {
        this.saveFilePath = path;
    }

    /** setAutoResume: an existing partial file is continued with a Range request. */
    public void f0(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** setAutoRename: the saved file takes the name the server gives in Content-Disposition. */
    public void g0(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /** setExecutor. */
    public void m0(Executor executor) {
        this.executor = executor;
    }

    /** setCancelFast. A cancel always closes the connection at once here. */
    public void k0(boolean cancelFast) {
    }

    public String getUri() {
        return uri;
    }

    public List<String[]> getQueryParams() {
        return queryParams;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public List<FilePart> getFiles() {
        return files;
    }

    public boolean isMultipart() {
        return multipart || !files.isEmpty();
    }

    public long getCacheMaxAge() {
        return cacheMaxAge;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public Executor getExecutor() {
        return executor;
    }

    /** The URL with the query parameters and, when withBody, the body parameters appended. */
    public String buildUrl(boolean withBody) {
        StringBuilder sb = new StringBuilder(uri);
        List<String[]> all = new ArrayList<>(queryParams);
        if (withBody) {
            all.addAll(bodyParams);
        }
        for (String[] p : all) {
            char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(encode(p[0])).append('=').append(encode(p[1]));
        }
        return sb.toString();
    }

    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request as a GET URL: the query and body parameters in the query string. */
    @Override
    public String toString() {
        return buildUrl(true);
    }
}
