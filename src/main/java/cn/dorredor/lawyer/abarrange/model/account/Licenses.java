/*
 * Carries the licence part of the lawyer's profile, filled by Gson from the profiles reply, and
 * stands as one row kind of the account admin list through getItemType. The label, workplace and
 * status can be changed locally through setters, while the two licence image URLs stay as parsed.
 */
package cn.dorredor.lawyer.abarrange.model.account;

/**
 * Workplace and practice licence photos (practicelicenseobject1/2 are image URLs).
 */
public class Licenses implements IAccoutModel {
    private int id;
    private String label;
    private String workplace;
    private String reason;
    private int status;
    private String practicelicenseobject1;
    private String practicelicenseobject2;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPracticelicenseobject1() {
        return practicelicenseobject1;
    }

    public String getPracticelicenseobject2() {
        return practicelicenseobject2;
    }

    @Override
    public int getItemType() {
        // Direction.LICENSES is 3, the last of the four row kinds.
        return Direction.LICENSES;
    }
}
