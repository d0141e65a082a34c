/*
 * Holds one help-center entry as seven string fields with plain getters and setters and no other
 * logic. Every value, the view count and category id included, is stored as text, so numeric use
 * needs parsing first. UsingHelpValue carries a list of these beans. Nothing is checked on set, so
 * any field may be null.
 */
package cn.dorredor.lawyer.abarrange.model.usinghelp;

public class UsingHelpBean {
    private String subject; //标题
    private String ct;
    private String pv; //阅读量
    private String answer; //解答
    private String cid; //分类id
    private String cate;
    private String id;

    public String getAnswer() {
        return answer;
    }

    public String getCate() {
        return cate;
    }

    public String getCid() {
        return cid;
    }

    public String getCt() {
        return ct;
    }

    public String getId() {
        return id;
    }

    public String getPv() {
        return pv;
    }

    public String getSubject() {
        return subject;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
