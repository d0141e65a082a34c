/*
 * Holds a set of values as private fields, with paired getters and setters that store and return
 * them unchanged.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * Vip参数
 */
public class Vip_info {
    /**
     * case_count and proxy_times are Strings, so callers must parse them before any arithmetic; a
     * null from the getter means the setter was never called or was given null.
     */
    private String case_count;

    private String ct;

    private String et;

    /**
     * now is the only long field and defaults to 0 until set; it is independent of the String
     * fields beside it.
     */
    private long now;

    private String proxy_times;

    private String recommend_end;

    private String title;

    private String uid;

    public String getCase_count() {
        return case_count;
    }

    public String getCt() {
        return ct;
    }

    public String getEt() {
        return et;
    }

    public long getNow() {
        return now;
    }

    public String getProxy_times() {
        return proxy_times;
    }

    public String getRecommend_end() {
        return recommend_end;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setCase_count(String case_count) {
        this.case_count = case_count;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setProxy_times(String proxy_times) {
        this.proxy_times = proxy_times;
    }

    public void setRecommend_end(String recommend_end) {
        this.recommend_end = recommend_end;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
