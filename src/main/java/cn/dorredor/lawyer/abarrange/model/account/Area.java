/*
 * Holds the practice-area part of the lawyer's profile as Gson reads it from the profiles reply,
 * and is one row kind of the account admin list through getItemType. The place comes as name and
 * id pairs at three levels: province, city and county. Setters let a screen replace the status and
 * those pairs in place.
 */
package cn.dorredor.lawyer.abarrange.model.account;

/**
 * Practice area. The ids are region codes, e.g. provinceid "110000".
 */
public class Area implements IAccoutModel {
    private int id;
    private String label;
    private String reason;
    private int status;
    private String province;
    private String provinceid;
    private String city;
    private String cityid;
    private String county;
    private String countyid;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The status setter lets the row change locally without a fresh profile reply.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The city and county ids have setters but no getters in this class, so here they are only
     * written.
     */
    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    @Override
    public int getItemType() {
        // Direction.AREA is 2, so the account list treats this bean as its area row.
        return Direction.AREA;
    }
}
