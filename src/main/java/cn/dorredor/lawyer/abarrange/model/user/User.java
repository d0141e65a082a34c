/*
 * Holds one user's profile values as private fields, each with a getter that returns the stored
 * value and a setter that replaces it, with no validation, trimming or conversion. Most fields are
 * Strings even where the names suggest numbers, dates, flags or coordinates, so callers must parse
 * them; only groupid, isvip and nofree are int. No field is linked to another, so setting one
 * value never updates a related one.
 */
package cn.dorredor.lawyer.abarrange.model.user;

public class User {
    /**
     * Every String field starts as null and stays null until its setter runs; the getters hand
     * back that null rather than an empty String.
     */
    private String account;

    private String accounttype;

    private String active;

    private String address;

    /**
     * age is a String, so comparing ages as text puts "9" after "10"; parse with Integer.parseInt
     * before comparing numbers, which throws NumberFormatException on non-digits or null.
     */
    private String age;

    private String avatar;

    private String avatarobject;

    /**
     * birthdate is kept exactly as given; no date format is enforced here, so the format depends
     * on whoever calls the setter.
     */
    private String birthdate;

    /**
     * The ids and names of province, city and county are separate Strings; changing an id leaves
     * the matching name as it was, so both must be set together for them to agree.
     */
    private String cityid;

    private String cityname;

    private String clienttype;

    private String countyid;

    private String countyname;

    /**
     * email and emailcheck are independent fields, as are mobile and mobilecheck; setting email
     * does not reset emailcheck.
     */
    private String email;

    private String emailcheck;

    /**
     * fans_count is text, like integral and logintimes, so incrementing one means parsing it,
     * adding, and writing a String back.
     */
    private String fans_count;

    /**
     * groupid is an int and reads 0 until set, which a caller cannot tell apart from an explicit
     * 0.
     */
    private int groupid;

    private String integral;

    private String ispromoter;

    /**
     * isvip is an int that reads 0 until set; this class gives its values no meaning and leaves
     * that to callers.
     */
    private int isvip;

    private String lastloginip;

    private String lastlogintime;

    /**
     * lat and lng are Strings; for a lat of "31.2" a caller needs Double.parseDouble to get 31.2
     * before doing any arithmetic.
     */
    private String lat;

    private String lng;

    private String logintimes;

    private String mobile;

    private String mobilecheck;

    private String nickname;

    /**
     * nofree is the third int field and, like groupid and isvip, defaults to 0.
     */
    private int nofree;

    private String provinceid;

    private String provincename;

    private String pubtype;

    private String realname;

    private String regip;

    private String regtime;

    /**
     * token and rongcloud_token are two separate String fields; replacing one leaves the other
     * unchanged.
     */
    private String rongcloud_token;

    private String sex;

    private String src;

    private String status;

    private String tag;

    private String title;

    private String token;

    /**
     * uid and uid2 are distinct fields, and so are username and username2; each setter writes only
     * its own field.
     */
    private String uid;

    private String uid2;

    private String umcode;

    private String umtype;

    private String usermode;

    private String username;

    private String username2;

    private String usertype;

    /**
     * ver is the last field and, like the others, a String changed only through its setter.
     */
    private String ver;

    /**
     * Getters return the field's reference directly; Strings are immutable, so a caller cannot
     * change this object through a returned value.
     */
    public String getAccount() {
        return account;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public String getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getClienttype() {
        return clienttype;
    }

    public String getCountyid() {
        return countyid;
    }

    public String getCountyname() {
        return countyname;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailcheck() {
        return emailcheck;
    }

    public String getFans_count() {
        return fans_count;
    }

    public int getGroupid() {
        return groupid;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIspromoter() {
        return ispromoter;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLogintimes() {
        return logintimes;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobilecheck() {
        return mobilecheck;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNofree() {
        return nofree;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getPubtype() {
        return pubtype;
    }

    public String getRealname() {
        return realname;
    }

    public String getRegip() {
        return regip;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getRongcloud_token() {
        return rongcloud_token;
    }

    public String getSex() {
        return sex;
    }

    public String getSrc() {
        return src;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUid2() {
        return uid2;
    }

    public String getUmcode() {
        return umcode;
    }

    public String getUmtype() {
        return umtype;
    }

    public String getUsermode() {
        return usermode;
    }

    public String getUsername() {
        return username;
    }

    public String getUsername2() {
        return username2;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Setters assign the argument as given, including null, and return nothing, so calls cannot be
     * chained.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public void setCountyname(String countyname) {
        this.countyname = countyname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailcheck(String emailcheck) {
        this.emailcheck = emailcheck;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIspromoter(String ispromoter) {
        this.ispromoter = ispromoter;
    }

    /**
     * Any int is accepted, including negatives; no range is checked.
     */
    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLogintimes(String logintimes) {
        this.logintimes = logintimes;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNofree(int nofree) {
        this.nofree = nofree;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setPubtype(String pubtype) {
        this.pubtype = pubtype;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Overwrites the previous value with no copy kept anywhere in this class, so the last call
     * wins.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public void setUmcode(String umcode) {
        this.umcode = umcode;
    }

    public void setUmtype(String umtype) {
        this.umtype = umtype;
    }

    public void setUsermode(String usermode) {
        this.usermode = usermode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsername2(String username2) {
        this.username2 = username2;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
