/*
 * Holds one judgement entry as a plain mutable bean. It has twenty-three private fields, each with
 * a getter that returns it unchanged and a setter that overwrites it. Nothing is validated, copied
 * or derived, so callers read back exactly what was stored, including null. JudgementModel gathers
 * these entries into a list beside a separate total.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

/**
 * No constructor or initializer assigns anything, so a new instance holds null in every reference
 * field and 0.0f in avg.
 */
public class JudgementBean {
    private String advice_no;
    private String attitude;
    private String avatarobject;
    /**
     * This is the only primitive field, so an unset rating reads as 0.0f and cannot be told apart
     * from a stored zero. LawyerBean keeps its own avg as a String.
     */
    private float avg;
    private String best;
    private String clienttype;
    private String container;
    private String content;
    private String ct;
    private String grade;
    private String ip;
    private String prodegree;
    private String pubtype;
    private String rank;
    private String responsespeed;
    private String serviceitemid;
    private String serviceitemname;
    private String src;
    /**
     * The list is stored by reference. The setter keeps the caller's list object and the getter
     * returns that same object, so adding to or clearing the returned list changes this bean.
     */
    private List<String> tag_list;
    /**
     * touid and uid are independent strings; nothing here relates one to the other or checks that
     * either is set.
     */
    private String touid;
    private String uid;
    private String username;
    private String ver;

    /**
     * Accessor names keep the field's underscore, as in getAdvice_no and getTag_list, so property
     * lookup by accessor name sees advice_no rather than adviceNo.
     */
    public String getAdvice_no() {
        return advice_no;
    }

    public void setAdvice_no(String advice_no) {
        this.advice_no = advice_no;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public float getAvg() {
        return avg;
    }

    public void setAvg(float avg) {
        this.avg = avg;
    }

    public String getBest() {
        return best;
    }

    public void setBest(String best) {
        this.best = best;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getProdegree() {
        return prodegree;
    }

    public void setProdegree(String prodegree) {
        this.prodegree = prodegree;
    }

    public String getPubtype() {
        return pubtype;
    }

    public void setPubtype(String pubtype) {
        this.pubtype = pubtype;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getResponsespeed() {
        return responsespeed;
    }

    public void setResponsespeed(String responsespeed) {
        this.responsespeed = responsespeed;
    }

    public String getServiceitemid() {
        return serviceitemid;
    }

    public void setServiceitemid(String serviceitemid) {
        this.serviceitemid = serviceitemid;
    }

    public String getServiceitemname() {
        return serviceitemname;
    }

    public void setServiceitemname(String serviceitemname) {
        this.serviceitemname = serviceitemname;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public List<String> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<String> tag_list) {
        this.tag_list = tag_list;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
