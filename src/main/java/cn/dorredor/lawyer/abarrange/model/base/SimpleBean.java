package cn.dorredor.lawyer.abarrange.model.base;

/**
 * Arguments handed to a routed screen: its title, the lawyer uid and the list type (1 articles,
 * 2 cases, 3 Q&A).
 */
public class SimpleBean {
    private String activityTitle;
    private String touid;
    private int type;

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
