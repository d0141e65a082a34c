// Stand-in for AndroidPicker's County entity (cn.qqtheme.framework.entity.County): a county and its city id.
package cn.qqtheme.framework.entity;

public class County extends Area {
    private String cityId;

    public County(String areaId, String areaName, String cityId) {
        super(areaId, areaName);
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }
}
