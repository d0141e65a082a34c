/*
 * Holds a String controller and an int id with paired accessors; id reads 0 and controller reads
 * null until set.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer.banner;

public class BannerExtend {
    private String controller;

    private int id;

    public String getController() {
        return controller;
    }

    public int getId() {
        return id;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setId(int id) {
        this.id = id;
    }
}
