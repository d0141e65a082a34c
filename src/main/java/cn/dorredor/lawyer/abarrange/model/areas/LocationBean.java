/*
 * The place comes as three Region objects: province, city and district. Each one pairs an id with
 * a name, and all of them are read-only once Gson has parsed the reply.
 */
package cn.dorredor.lawyer.abarrange.model.areas;

/**
 * Province, city and district the server resolves from a coordinate.
 */
public class LocationBean {
    private Region province_data;
    private Region city_data;
    private Region district_data;

    public Region getProvince_data() {
        return province_data;
    }

    public Region getCity_data() {
        return city_data;
    }

    public Region getDistrict_data() {
        return district_data;
    }

    /**
     * Region has the same shape at all three levels, and a level is null when the reply leaves it
     * out.
     */
    public static class Region {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
