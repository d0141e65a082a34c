// Stand-in for AndroidPicker's City entity (cn.qqtheme.framework.entity.City): a city, its province id and counties.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    private String provinceId;
    private List<County> counties = new ArrayList<County>();

    public City(String areaId, String areaName, String provinceId) {
        super(areaId, areaName);
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }
}
