package cn.dorredor.lawyer.abarrange.model.account;

/**
 * The lawyer's profile as the "profiles" request returns it, one object per editable part.
 */
public class AccountBean {
    private Avatar avatar;
    private Mobile mobile;
    private Area area;
    private Licenses licenses;

    public Avatar getAvatar() {
        return avatar;
    }

    public Mobile getMobile() {
        return mobile;
    }

    public Area getArea() {
        return area;
    }

    public Licenses getLicenses() {
        return licenses;
    }
}
