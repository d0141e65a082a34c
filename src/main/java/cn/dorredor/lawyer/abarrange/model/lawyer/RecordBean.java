/*
 * Holds one record as plain fields, with a getter and a setter for each and no logic between them.
 * The fields are public, so code may read or write them directly as well as through the accessors,
 * and both routes see the same value.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

public class RecordBean {
    /**
     * Int fields such as this start at 0, and String fields start at null, until a setter or a
     * direct write fills them.
     */
    public int cid;

    public int cid2;

    public String content;

    public String ct;

    public String ct_str;

    public int id;

    public int sid;

    public int type;

    public String uid;

    public int getCid() {
        return cid;
    }

    public int getCid2() {
        return cid2;
    }

    public String getContent() {
        return content;
    }

    public String getCt() {
        return ct;
    }

    public String getCt_str() {
        return ct_str;
    }

    public int getId() {
        return id;
    }

    public int getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCid2(int cid2) {
        this.cid2 = cid2;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setCt_str(String ct_str) {
        this.ct_str = ct_str;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
