/*
 * Gson fills the three name and id pairs from the reply, and every field has only a getter, so
 * nothing here changes them after parsing.
 */
package cn.dorredor.lawyer.abarrange.model.account;

/**
 * The place the server resolves from a coordinate.
 */
public class PlaceBean {
    private String province;
    /**
     * Each id belongs to the name beside it, the same pairing Area uses.
     */
    private String provinceid;
    private String city;
    private String cityid;
    private String county;
    private String countyid;

    public String getProvince() {
        return province;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getCity() {
        return city;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCounty() {
        return county;
    }

    public String getCountyid() {
        return countyid;
    }
}
