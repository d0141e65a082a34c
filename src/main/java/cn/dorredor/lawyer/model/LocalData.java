/*
 * Holds one row of the localdata table, keyed by md5, with a response string, its save time, cache
 * and clear durations, an object type and a version, plus mca, model, controller and method
 * strings. An instance can be built empty and filled through the setters, or built in one step
 * with the eleven-argument constructor.
 */
package cn.dorredor.lawyer.model;

/**
 * The annotation name "localdata" is the table name; the column names below follow the
 * annotations, not the Java field names.
 */
@o.k.j.e.b_2(name = "localdata")
public class LocalData {

    /**
     * md5 is the isId field, with autoGen false; nothing in this class computes it, so callers
     * supply it through the constructor or setMd5.
     */
    @o.k.j.e.a_2(name = "md5", isId = true, autoGen = false)
    private String md5;
    @o.k.j.e.a_2(name = "mca")
    private String mca;
    @o.k.j.e.a_2(name = "model")
    private String model;
    @o.k.j.e.a_2(name = "controller")
    private String controller;
    @o.k.j.e.a_2(name = "method")
    private String method;
    /**
     * The field response is stored under the column name "respose", and queries must use that
     * spelling.
     */
    @o.k.j.e.a_2(name = "respose")
    private String response;
    /**
     * saveTime keeps its camel-case column name, unlike cache_duration and clear_duration.
     */
    @o.k.j.e.a_2(name = "saveTime")
    private long saveTime;
    @o.k.j.e.a_2(name = "objtype")
    private String objType;
    @o.k.j.e.a_2(name = "cache_duration")
    private long cacheDuration;
    @o.k.j.e.a_2(name = "clear_duration")
    private long clearDuration;
    @o.k.j.e.a_2(name = "version")
    private String version;

    /**
     * The no-argument constructor leaves the strings null and the numbers 0.
     */
    public LocalData() {
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public long getClearDuration() {
        return clearDuration;
    }

    public String getController() {
        return controller;
    }

    public String getMca() {
        return mca;
    }

    public String getMd5() {
        return md5;
    }

    public String getMethod() {
        return method;
    }

    public String getModel() {
        return model;
    }

    public String getObjType() {
        return objType;
    }

    public String getResponse() {
        return response;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getVersion() {
        return version;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public void setClearDuration(long clearDuration) {
        this.clearDuration = clearDuration;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setMca(String mca) {
        this.mca = mca;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints response under the label respose, matching its column name.
        return "LocalData{" +
                "md5='" + md5 + '\'' +
                ", mca='" + mca + '\'' +
                ", model='" + model + '\'' +
                ", controller='" + controller + '\'' +
                ", method='" + method + '\'' +
                ", respose='" + response + '\'' +
                ", saveTime=" + saveTime +
                ", objtype='" + objType + '\'' +
                ", cache_duration=" + cacheDuration +
                ", clear_duration=" + clearDuration +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Parameters follow the declared field order and use snake_case names for objtype,
     * cache_duration and clear_duration; the respose parameter fills the response field.
     */
    public LocalData(String md5, String mca, String model, String controller,
                     String method, String respose, long saveTime, String objtype,
                     long cache_duration, long clear_duration, String version) {
        this.md5 = md5;
        this.mca = mca;
        this.model = model;
        this.controller = controller;
        this.method = method;
        this.response = respose;
        this.saveTime = saveTime;
        this.objType = objtype;
        this.cacheDuration = cache_duration;
        this.clearDuration = clear_duration;
        this.version = version;
    }
}
