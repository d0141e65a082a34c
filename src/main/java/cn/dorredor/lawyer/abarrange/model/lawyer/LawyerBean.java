/*
 * Holds one lawyer's profile as a mutable bean, with accessors that return or overwrite each
 * field. The only other method is getItemType, which returns the constant 1 for ILawyerModel. Most
 * values are kept as Strings, including counts, ratings, dates and ids. A few counters and flags
 * are int or boolean, and four members are nested objects of types Msg2lawyer, Serviceitemlist,
 * Tips and Vip_info. Five fields are declared after the accessors at the end of the class; Java
 * lets methods use fields declared later, so their position has no effect.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * LawyerModuleBean returns 0 and LawyerTitleBean returns 2 from getItemType, so code that switches
 * on the item type can tell these three ILawyerModel implementations apart by that number alone.
 */
public class LawyerBean implements ILawyerModel {
    /*律师ID */
    private String uid;
    /**
     * Name, avatar and the other text fields start as null on a new instance, because no
     * constructor or initializer assigns them.
     */
    private String realname;
    private String avatarobject;
    /**
     * Typed as Object, so the setter accepts a value of any class and the getter returns it
     * uncast. A reader must check the runtime type with instanceof before casting, or a
     * ClassCastException can follow.
     */
    private Object atcasetypes;

    /* 聊天开关 */
    private String is_chat;
    /**
     * Kept as a String like is_chat, not a boolean, so code testing it compares text, and a null
     * here differs from any stored value.
     */
    private String is_login;
    /* 法律服务ID */
    private String lawprofessionid;
    /* 律所ID */
    private String lawfirmid;
    /* 业务能力 */
    private String prodegree;
    /* 服务时长（年） */
    private int practiceyear;
    /* 等级 */
    private String level;
    /* 状态 */
    private String status;
    /**
     * isvip sits beside vipauth, membertype, vip_et and vip_info. Each is set on its own and no
     * method keeps them consistent with one another.
     */
    private String isvip;

    private String shareobject;
    /**
     * share_url and shareobject have separate setters; setting one leaves the other unchanged.
     */
    private String share_url;
    /* 手机号码 */
    private String contactway;
    /* 执业证号 */
    private String practicelicenseno;
    /* 身份证号码 */
    private String idcardno;
    /* 执业证开始时间 */
    private String issuedate;

    /**
     * These counts are Strings, so arithmetic or comparison needs parsing first. Integer.parseInt
     * throws NumberFormatException on null or non-numeric text, so callers must guard against
     * both.
     */
    private String bid_count;
    private String case_count;
    private String fans_count;
    private String topicid;
    private String topics_count;
    /**
     * One of the few int fields; like practiceyear it reads 0 when never set.
     */
    private int active;
    private String group;
    private String dt;
    private String sex;

    private String email;
    private String experience;
    /* 证件正面照 */
    private String idcardfrontobject;
    /* 证件反面照 */
    private String idcardbackobject;
    private String look;
    private String vipauth;
    private String iscasepush;
    /**
     * A String here, although JudgementBean stores avg as a float, so moving a value between the
     * two classes needs a conversion.
     */
    private String avg;
    private String responsespeed;
    private String attitude;
    private String profit_star;
    /**
     * service_count, article_count and favorable_reception are ints, while related tallies such as
     * case_count and fans_count are Strings. Readers must use the matching type for each.
     */
    private int service_count;
    private String reply_star;
    private String margin;
    private int article_count;
    /**
     * user_integral and integral are two distinct Strings, set and read separately.
     */
    private String user_integral;
    private String integral;
    /* 证件正面 */
    private String practicelicenseobject1;
    /* 证件反面 */
    private String practicelicenseobject2;
    /**
     * cityname, workplace and address are separate free-text fields; none is derived from another.
     */
    private String cityname;
    private String workplace;
    private String membertype;
    private String vip_et;
    private String ut;
    /**
     * mindflowertimes and mindflowernum are separate Strings; setting one does not change the
     * other.
     */
    private String mindflowertimes;
    private String appraisedtimes;
    private String bepraisedtimes;
    private int focusstatus;
    private String mindflowernum;
    /* 微信公众号 */
    private String mpcode;
    /* 代金券 */
    private String coupon;
    /**
     * countyid is a String id like cityid and provinceid, and no lookup between ids and names
     * happens here.
     */
    private String countyid;
    private String busy;
    private int favorable_reception;
    private String profile;
    private String address;
    /**
     * Holds the Msg2lawyer reference as given. The getter returns the same object, so changes made
     * through it are seen by every holder of this bean.
     */
    private Msg2lawyer msg2lawyer;
    private String nofree;
    /**
     * The paid and free advice counters and the last_* times below are plain Strings, with no
     * parsing or ordering applied here.
     */
    private String payadvice_answer_count;
    private String freeadvice_answer_count;
    private String payadvice_taked_times;
    private String payadvice_bided_times;
    private String payadvice_refuse_times;
    private String freeadvice_taked_times;
    private String last_payadvice_answer_time;
    private String last_freeadvice_answer_time;
    private String last_payadvice_taked_time;
    private String last_payadvice_bided_time;

    /**
     * Nested objects are stored by reference and start null, so callers of getServiceitemlist or
     * getTips must handle a missing value.
     */
    private Serviceitemlist serviceitemlist;
    private Tips tips;
    /**
     * 律师职业生涯和荣誉
     */
    private String careerandhonors;
    /**
     * 从业日期
     */
    private String practicedate;
    /**
     * Kept apart from practicedate; the two are set independently and nothing copies one into the
     * other.
     */
    private String practicedate_init;
    /**
     * 入所日期
     */
    private String employmentdate;
    /**
     * These newtrade and neworder values are independent Strings, so setting a count does not
     * update its matching time.
     */
    private String payadvice_newtrade_count;
    private String last_payadvice_newtrade_time;
    private String payadvice_neworder_count;
    private String ct;
    /**
     * 省级行政区划ID
     */
    private String provinceid;
    /**
     * 省级行政区划名字
     */
    private String provincename;
    /**
     * cityid and countyname are stored apart from cityname and countyid, so a name and its id can
     * disagree if only one of them is set.
     */
    private String cityid;
    private String countyname;
    /**
     * 推送排序
     */
    private String push_sort;
    /**
     * 热度
     */
    private String hot;
    /**
     * is_push is separate from iscasepush and push_sort, and each has its own setter.
     */
    private String is_push;

    private int inquiries;
    /**
     * A primitive boolean that is false until set; its getter takes the isOnline_chat form rather
     * than getOnline_chat.
     */
    private boolean online_chat;

    /**
     * An int status code; no values for it are defined or checked in this class.
     */
    private int authstatus;

    /**
     * Vip_info reference, null until setVip_info is called.
     */
    private Vip_info vip_info;


    /**
     * Getters come first in alphabetical order and setters follow in the same order. Each getter
     * returns its field directly, with no copy or fallback.
     */
    public int getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getAppraisedtimes() {
        return appraisedtimes;
    }

    public int getArticle_count() {
        return article_count;
    }

    public Object getAtcasetypes() {
        return atcasetypes;
    }

    public String getAttitude() {
        return attitude;
    }

    public int getAuthstatus() {
        return authstatus;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    /**
     * Returns the rating as text exactly as stored; no formatting or rounding is done.
     */
    public String getAvg() {
        return avg;
    }

    public String getBepraisedtimes() {
        return bepraisedtimes;
    }

    public String getBid_count() {
        return bid_count;
    }

    public String getBusy() {
        return busy;
    }

    public String getCareerandhonors() {
        return careerandhonors;
    }

    public String getCase_count() {
        return case_count;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getContactway() {
        return contactway;
    }

    public String getCountyid() {
        return countyid;
    }

    public String getCountyname() {
        return countyname;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCt() {
        return ct;
    }

    public String getDt() {
        return dt;
    }

    public String getEmail() {
        return email;
    }

    public String getEmploymentdate() {
        return employmentdate;
    }

    public String getExperience() {
        return experience;
    }

    public String getFans_count() {
        return fans_count;
    }

    public int getFavorable_reception() {
        return favorable_reception;
    }

    public int getFocusstatus() {
        return focusstatus;
    }

    public String getFreeadvice_answer_count() {
        return freeadvice_answer_count;
    }

    public String getFreeadvice_taked_times() {
        return freeadvice_taked_times;
    }

    public String getGroup() {
        return group;
    }

    public String getHot() {
        return hot;
    }

    public String getIdcardbackobject() {
        return idcardbackobject;
    }

    public String getIdcardfrontobject() {
        return idcardfrontobject;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public int getInquiries() {
        return inquiries;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIs_chat() {
        return is_chat;
    }

    public String getIs_login() {
        return is_login;
    }

    public String getIs_push() {
        return is_push;
    }

    public String getIscasepush() {
        return iscasepush;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getIsvip() {
        return isvip;
    }

    /**
     * Returns judgements_count as a String. It is separate from JudgementModel's int total, and
     * nothing keeps the two in step.
     */
    public String getJudgements_count() {
        return judgements_count;
    }

    public String getLast_freeadvice_answer_time() {
        return last_freeadvice_answer_time;
    }

    public String getLast_payadvice_answer_time() {
        return last_payadvice_answer_time;
    }

    public String getLast_payadvice_bided_time() {
        return last_payadvice_bided_time;
    }

    public String getLast_payadvice_newtrade_time() {
        return last_payadvice_newtrade_time;
    }

    public String getLast_payadvice_taked_time() {
        return last_payadvice_taked_time;
    }

    /**
     * Coordinates are held as Strings, so using lat and lng as numbers needs Double.parseDouble.
     * That call throws NullPointerException on null and NumberFormatException on non-numeric text.
     */
    public String getLat() {
        return lat;
    }

    public String getLawfirmid() {
        return lawfirmid;
    }

    public String getLawprofessionid() {
        return lawprofessionid;
    }

    public String getLevel() {
        return level;
    }

    public String getLng() {
        return lng;
    }

    public String getLook() {
        return look;
    }

    public String getMargin() {
        return margin;
    }

    public String getMembertype() {
        return membertype;
    }

    public String getMindflowernum() {
        return mindflowernum;
    }

    public String getMindflowertimes() {
        return mindflowertimes;
    }

    public String getMpcode() {
        return mpcode;
    }

    public Msg2lawyer getMsg2lawyer() {
        return msg2lawyer;
    }

    public String getNofree() {
        return nofree;
    }

    public String getPayadvice_answer_count() {
        return payadvice_answer_count;
    }

    public String getPayadvice_bided_times() {
        return payadvice_bided_times;
    }

    public String getPayadvice_neworder_count() {
        return payadvice_neworder_count;
    }

    public String getPayadvice_newtrade_count() {
        return payadvice_newtrade_count;
    }

    public String getPayadvice_refuse_times() {
        return payadvice_refuse_times;
    }

    public String getPayadvice_taked_times() {
        return payadvice_taked_times;
    }

    public String getPracticedate() {
        return practicedate;
    }

    public String getPracticedate_init() {
        return practicedate_init;
    }

    public String getPracticelicenseno() {
        return practicelicenseno;
    }

    public String getPracticelicenseobject1() {
        return practicelicenseobject1;
    }

    public String getPracticelicenseobject2() {
        return practicelicenseobject2;
    }

    public int getPracticeyear() {
        return practiceyear;
    }

    public String getProdegree() {
        return prodegree;
    }

    public String getProfile() {
        return profile;
    }

    public String getProfit_star() {
        return profit_star;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getPush_sort() {
        return push_sort;
    }

    /**
     * rank is a String here, as in JudgementBean, and the two copies are not linked.
     */
    public String getRank() {
        return rank;
    }

    public String getRealname() {
        return realname;
    }

    public String getReply_star() {
        return reply_star;
    }

    public String getResponsespeed() {
        return responsespeed;
    }

    public int getService_count() {
        return service_count;
    }

    /**
     * service_star belongs with profit_star and reply_star but is declared at the end of the
     * class.
     */
    public String getService_star() {
        return service_star;
    }

    public Serviceitemlist getServiceitemlist() {
        return serviceitemlist;
    }

    public String getSex() {
        return sex;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShareobject() {
        return shareobject;
    }

    public String getStatus() {
        return status;
    }

    public Tips getTips() {
        return tips;
    }

    public String getTopicid() {
        return topicid;
    }

    public String getTopics_count() {
        return topics_count;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_integral() {
        return user_integral;
    }

    public String getUt() {
        return ut;
    }

    public String getVip_et() {
        return vip_et;
    }

    public Vip_info getVip_info() {
        return vip_info;
    }

    public String getVipauth() {
        return vipauth;
    }

    public String getWorkplace() {
        return workplace;
    }

    /**
     * Returns the primitive, so an instance that never had setOnline_chat called reports false.
     */
    public boolean isOnline_chat() {
        return online_chat;
    }

    /**
     * Setters store the argument as given, with no null, trim or range check. They return nothing,
     * so they cannot be chained.
     */
    public void setActive(int active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppraisedtimes(String appraisedtimes) {
        this.appraisedtimes = appraisedtimes;
    }

    public void setArticle_count(int article_count) {
        this.article_count = article_count;
    }

    /**
     * Accepts any object, including null or a collection, and getAtcasetypes returns whatever was
     * passed.
     */
    public void setAtcasetypes(Object atcasetypes) {
        this.atcasetypes = atcasetypes;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public void setAuthstatus(int authstatus) {
        this.authstatus = authstatus;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    /**
     * Takes a String, so a float from JudgementBean.getAvg must be converted first. For example,
     * String.valueOf turns 4.5f into "4.5".
     */
    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setBepraisedtimes(String bepraisedtimes) {
        this.bepraisedtimes = bepraisedtimes;
    }

    public void setBid_count(String bid_count) {
        this.bid_count = bid_count;
    }

    public void setBusy(String busy) {
        this.busy = busy;
    }

    public void setCareerandhonors(String careerandhonors) {
        this.careerandhonors = careerandhonors;
    }

    public void setCase_count(String case_count) {
        this.case_count = case_count;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public void setCountyname(String countyname) {
        this.countyname = countyname;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmploymentdate(String employmentdate) {
        this.employmentdate = employmentdate;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setFavorable_reception(int favorable_reception) {
        this.favorable_reception = favorable_reception;
    }

    public void setFocusstatus(int focusstatus) {
        this.focusstatus = focusstatus;
    }

    public void setFreeadvice_answer_count(String freeadvice_answer_count) {
        this.freeadvice_answer_count = freeadvice_answer_count;
    }

    public void setFreeadvice_taked_times(String freeadvice_taked_times) {
        this.freeadvice_taked_times = freeadvice_taked_times;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setIdcardbackobject(String idcardbackobject) {
        this.idcardbackobject = idcardbackobject;
    }

    public void setIdcardfrontobject(String idcardfrontobject) {
        this.idcardfrontobject = idcardfrontobject;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setInquiries(int inquiries) {
        this.inquiries = inquiries;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIs_chat(String is_chat) {
        this.is_chat = is_chat;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public void setIscasepush(String iscasepush) {
        this.iscasepush = iscasepush;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    /**
     * Writes judgements_count, which is declared at the end of the class.
     */
    public void setJudgements_count(String judgements_count) {
        this.judgements_count = judgements_count;
    }

    public void setLast_freeadvice_answer_time(String last_freeadvice_answer_time) {
        this.last_freeadvice_answer_time = last_freeadvice_answer_time;
    }

    public void setLast_payadvice_answer_time(String last_payadvice_answer_time) {
        this.last_payadvice_answer_time = last_payadvice_answer_time;
    }

    public void setLast_payadvice_bided_time(String last_payadvice_bided_time) {
        this.last_payadvice_bided_time = last_payadvice_bided_time;
    }

    public void setLast_payadvice_newtrade_time(String last_payadvice_newtrade_time) {
        this.last_payadvice_newtrade_time = last_payadvice_newtrade_time;
    }

    public void setLast_payadvice_taked_time(String last_payadvice_taked_time) {
        this.last_payadvice_taked_time = last_payadvice_taked_time;
    }

    /**
     * setLat and setLng are independent, so a caller updating a position sets both; setting one
     * leaves the other as it was.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLawfirmid(String lawfirmid) {
        this.lawfirmid = lawfirmid;
    }

    public void setLawprofessionid(String lawprofessionid) {
        this.lawprofessionid = lawprofessionid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLook(String look) {
        this.look = look;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public void setMindflowernum(String mindflowernum) {
        this.mindflowernum = mindflowernum;
    }

    public void setMindflowertimes(String mindflowertimes) {
        this.mindflowertimes = mindflowertimes;
    }

    public void setMpcode(String mpcode) {
        this.mpcode = mpcode;
    }

    public void setMsg2lawyer(Msg2lawyer msg2lawyer) {
        this.msg2lawyer = msg2lawyer;
    }

    public void setNofree(String nofree) {
        this.nofree = nofree;
    }

    /**
     * Replaces the boolean directly; because false is the default, an explicit false looks the
     * same as never set.
     */
    public void setOnline_chat(boolean online_chat) {
        this.online_chat = online_chat;
    }

    public void setPayadvice_answer_count(String payadvice_answer_count) {
        this.payadvice_answer_count = payadvice_answer_count;
    }

    public void setPayadvice_bided_times(String payadvice_bided_times) {
        this.payadvice_bided_times = payadvice_bided_times;
    }

    public void setPayadvice_neworder_count(String payadvice_neworder_count) {
        this.payadvice_neworder_count = payadvice_neworder_count;
    }

    public void setPayadvice_newtrade_count(String payadvice_newtrade_count) {
        this.payadvice_newtrade_count = payadvice_newtrade_count;
    }

    public void setPayadvice_refuse_times(String payadvice_refuse_times) {
        this.payadvice_refuse_times = payadvice_refuse_times;
    }

    public void setPayadvice_taked_times(String payadvice_taked_times) {
        this.payadvice_taked_times = payadvice_taked_times;
    }

    public void setPracticedate(String practicedate) {
        this.practicedate = practicedate;
    }

    public void setPracticedate_init(String practicedate_init) {
        this.practicedate_init = practicedate_init;
    }

    public void setPracticelicenseno(String practicelicenseno) {
        this.practicelicenseno = practicelicenseno;
    }

    public void setPracticelicenseobject1(String practicelicenseobject1) {
        this.practicelicenseobject1 = practicelicenseobject1;
    }

    public void setPracticelicenseobject2(String practicelicenseobject2) {
        this.practicelicenseobject2 = practicelicenseobject2;
    }

    /**
     * Accepts any int, including negatives; nothing ties it to practicedate or issuedate.
     */
    public void setPracticeyear(int practiceyear) {
        this.practiceyear = practiceyear;
    }

    public void setProdegree(String prodegree) {
        this.prodegree = prodegree;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setProfit_star(String profit_star) {
        this.profit_star = profit_star;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setPush_sort(String push_sort) {
        this.push_sort = push_sort;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setReply_star(String reply_star) {
        this.reply_star = reply_star;
    }

    public void setResponsespeed(String responsespeed) {
        this.responsespeed = responsespeed;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    /**
     * Stores service_star, one of the fields declared below getItemType.
     */
    public void setService_star(String service_star) {
        this.service_star = service_star;
    }

    public void setServiceitemlist(Serviceitemlist serviceitemlist) {
        this.serviceitemlist = serviceitemlist;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShareobject(String shareobject) {
        this.shareobject = shareobject;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces the reference, so this bean no longer holds the previous Tips object.
     */
    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public void setTopics_count(String topics_count) {
        this.topics_count = topics_count;
    }

    /**
     * Stores the id without checks; nothing here stops two beans from sharing a uid.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_integral(String user_integral) {
        this.user_integral = user_integral;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public void setVip_et(String vip_et) {
        this.vip_et = vip_et;
    }

    public void setVip_info(Vip_info vip_info) {
        this.vip_info = vip_info;
    }

    public void setVipauth(String vipauth) {
        this.vipauth = vipauth;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    /**
     * Ignores every field, so an empty bean and a fully populated one report the same item type.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Each of these starts as null, so getJudgements_count, getRank, getService_star, getLat and
     * getLng return null until their setters run.
     */
    private String judgements_count;
    private String rank;
    private String service_star;
    private String lat;
    private String lng;
}
