/*
 * Holds the mobile-number part of the lawyer's profile as Gson reads it, and is the
 * Direction.MOBILE row (1) of the account admin list. The number, reason and status all have
 * setters, so a screen can update the row in place.
 */
package cn.dorredor.lawyer.abarrange.model.account;

public class Mobile implements IAccoutModel {
    private String label;
    private String mobile;
    private String reason;
    private int status;

    public String getLabel() {
        return label;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        return Direction.MOBILE;
    }
}
