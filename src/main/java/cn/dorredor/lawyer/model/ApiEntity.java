/*
 * Holds one row of the apis table: the annotated fields name their columns, and plain getters and
 * setters expose them. ApiCache.findApi fills an instance from cached string values, parsing the
 * numeric columns, while toString prints every field under its column name rather than its Java
 * name.
 */
package cn.dorredor.lawyer.model;

/**
 * The annotation name "apis" matches the table that ApiCache reads with SELECT * FROM apis.
 */
@o.k.j.e.b_2(name = "apis")
public class ApiEntity {
    /**
     * apiId is the only field flagged isId; findApi never sets it, so entities built there keep 0.
     */
    @o.k.j.e.a_2(name = "id", isId = true)
    private int apiId;
    /**
     * code is the key ApiCache uses for its map, so each cached entity has a distinct code.
     */
    @o.k.j.e.a_2(name = "code")
    private String code;
    @o.k.j.e.a_2(name = "name")
    private String name;
    @o.k.j.e.a_2(name = "module")
    private String module;
    @o.k.j.e.a_2(name = "controller")
    private String controller;
    @o.k.j.e.a_2(name = "action")
    private String action;
    /**
     * cacheMode, relDevice, relUser, relPara, sort and status are ints that findApi parses with
     * Integer.parseInt.
     */
    @o.k.j.e.a_2(name = "cache_mode")
    private int cacheMode;
    @o.k.j.e.a_2(name = "objtype")
    private String objType;
    /**
     * cacheDuration, clearDuration and updateTime are longs parsed with Long.parseLong, so they
     * may exceed the int range.
     */
    @o.k.j.e.a_2(name = "cache_duration")
    private long cacheDuration;
    @o.k.j.e.a_2(name = "clear_duration")
    private long clearDuration;
    @o.k.j.e.a_2(name = "rel_device")
    private int relDevice;
    @o.k.j.e.a_2(name = "rel_user")
    private int relUser;
    @o.k.j.e.a_2(name = "rel_para")
    private int relPara;
    /**
     * The field version maps to the column "ver", which is also the key ApiCache uses.
     */
    @o.k.j.e.a_2(name = "ver")
    private String version;
    @o.k.j.e.a_2(name = "update_time")
    private long updateTime;
    @o.k.j.e.a_2(name = "sort")
    private int sort;
    @o.k.j.e.a_2(name = "status")
    private int status;
    /**
     * description maps to the column "desc" and to the cache key "desc".
     */
    @o.k.j.e.a_2(name = "desc")
    private String description;

    /**
     * Getters return fields unchanged; string fields are null when the matching cached value was
     * null.
     */
    public String getAction() {
        return action;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public long getClearDuration() {
        return clearDuration;
    }

    public String getCode() {
        return code;
    }

    public String getController() {
        return controller;
    }

    public String getDescription() {
        return description;
    }

    public int getApiId() {
        return apiId;
    }

    public String getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    public String getObjType() {
        return objType;
    }

    public int getRelDevice() {
        return relDevice;
    }

    public int getRelPara() {
        return relPara;
    }

    public int getRelUser() {
        return relUser;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Setters store values as given, with no checks; findApi calls every one of them except
     * setApiId.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setClearDuration(long clearDuration) {
        this.clearDuration = clearDuration;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setRelDevice(int relDevice) {
        this.relDevice = relDevice;
    }

    public void setRelPara(int relPara) {
        this.relPara = relPara;
    }

    public void setRelUser(int relUser) {
        this.relUser = relUser;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Labels use column names such as cache_mode and ver rather than field names, and only
        // string fields are quoted.
        return "apis{" +
                "id=" + apiId +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", module='" + module + '\'' +
                ", controller='" + controller + '\'' +
                ", action='" + action + '\'' +
                ", cache_mode=" + cacheMode +
                ", objtype='" + objType + '\'' +
                ", cache_duration=" + cacheDuration +
                ", clear_duration=" + clearDuration +
                ", rel_device=" + relDevice +
                ", rel_user=" + relUser +
                ", rel_para=" + relPara +
                ", ver='" + version + '\'' +
                ", update_time=" + updateTime +
                ", sort=" + sort +
                ", status=" + status +
                ", desc='" + description + '\'' +
                '}';
    }
}
