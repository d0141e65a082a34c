/*
 * Holds one service entry as private fields that are reached only through paired getters and
 * setters, with no checks or conversions between them.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

public class ServiceBean {
    private String icon;

    private String name;

    /**
     * price is an int while price_str is a separate String; setting one leaves the other
     * unchanged, so the two agree only if callers set both.
     */
    private int price;

    private String price_str;

    private String service_duration;

    /**
     * Reads 0 until its setter is called.
     */
    private int serviceitemid;

    private String tag;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getPrice_str() {
        return price_str;
    }

    public String getService_duration() {
        return service_duration;
    }

    public int getServiceitemid() {
        return serviceitemid;
    }

    public String getTag() {
        return tag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPrice_str(String price_str) {
        this.price_str = price_str;
    }

    public void setService_duration(String service_duration) {
        this.service_duration = service_duration;
    }

    public void setServiceitemid(int serviceitemid) {
        this.serviceitemid = serviceitemid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
