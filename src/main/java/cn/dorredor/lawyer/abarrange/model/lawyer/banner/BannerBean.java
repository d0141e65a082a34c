/*
 * Holds one banner entry as private fields, with a getter and setter for each, plus toParamsString
 * for a short text of two fields. Every field except extend is a String, including those whose
 * names suggest sizes, counts and times, so callers parse them if they need numbers. The extend
 * field is typed Object and is reached through accessors whose names differ from the field.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer.banner;

public class BannerBean  {
	/**
	 * bi_height, bi_width, si_height and si_width are Strings kept exactly as given, with no
	 * parsing or range check; null means unset.
	 */
	private String bi_height;

	private String bi_width;

	private String bimgfileid;

	private String bimgobject;

	private String code;

	private String ctype;

	private String ctypes;

	private String data;

	private String desc;

	private String downtime;

	private String id;

	private String idlevel;

	private String itemcount;

	private String layer;

	private String name;

	private String params;

	private String pid;

	private String pids;

	private String si_height;

	private String si_width;

	private String simgfileid;

	private String simgobject;

	private String siteid;

	private String sort;

	private String status;

	private String sublayer;

	private String tip;

	private String title;

	private String type;

	private String uptime;

	private String url;

	/**
	 * Typed Object rather than BannerExtend, so it holds whatever either setter stores; readers
	 * must check or cast the value they get back.
	 */
	private Object extend;

	/**
	 * The only getter for extend, despite the different name; the result needs a cast before any
	 * BannerExtend method can be called on it.
	 */
	public Object getBannerExtend (){
		return extend ;
	}

	public String getBi_height(){
		return bi_height;
	}

	public String getBi_width(){
		return bi_width;
	}

	public String getBimgfileid(){
		return bimgfileid;
	}

	public String getBimgobject(){
		return bimgobject;
	}

	public String getCode(){
		return code;
	}

	public String getCtype(){
		return ctype;
	}

	public String getCtypes(){
		return ctypes;
	}

	public String getData(){
		return data;
	}

	public String getDesc(){
		return desc;
	}

	public String getDowntime(){
		return downtime;
	}

	public String getId(){
		return id;
	}

	public String getIdlevel(){
		return idlevel;
	}

	public String getItemcount(){
		return itemcount;
	}

	public String getLayer(){
		return layer;
	}

	public String getName(){
		return name;
	}

	public String getParams(){
		return params;
	}

	public String getPid(){
		return pid;
	}

	public String getPids(){
		return pids;
	}

	public String getSi_height(){
		return si_height;
	}

	public String getSi_width(){
		return si_width;
	}

	public String getSimgfileid(){
		return simgfileid;
	}

	public String getSimgobject(){
		return simgobject;
	}

	public String getSiteid(){
		return siteid;
	}

	public String getSort(){
		return sort;
	}

	public String getStatus(){
		return status;
	}

	public String getSublayer(){
		return sublayer;
	}

	public String getTip(){
		return tip;
	}

	public String getTitle(){
		return title;
	}

	public String getType(){
		return type;
	}

	public String getUptime(){
		return uptime;
	}

	public String getUrl(){
		return url;
	}

	/**
	 * Writes the same extend field as setExtend but accepts any Object, so a value stored here may
	 * not be a BannerExtend, and a cast after getBannerExtend would then throw ClassCastException.
	 */
	public void setBannerExtend (Object extend ){
		this.extend  = extend ;
	}

	public void setBi_height(String bi_height){
		this.bi_height = bi_height;
	}

	public void setBi_width(String bi_width){
		this.bi_width = bi_width;
	}

	public void setBimgfileid(String bimgfileid){
		this.bimgfileid = bimgfileid;
	}

	public void setBimgobject(String bimgobject){
		this.bimgobject = bimgobject;
	}

	public void setCode(String code){
		this.code = code;
	}

	public void setCtype(String ctype){
		this.ctype = ctype;
	}

	public void setCtypes(String ctypes){
		this.ctypes = ctypes;
	}

	public void setData(String data){
		this.data = data;
	}

	public void setDesc(String desc){
		this.desc = desc;
	}

	public void setDowntime(String downtime){
		this.downtime = downtime;
	}

	/**
	 * Limits the argument to BannerExtend at compile time, yet stores it in the Object field
	 * shared with setBannerExtend; whichever setter runs last decides what getBannerExtend
	 * returns.
	 */
	public void setExtend(BannerExtend extend ){
		this.extend  = extend ;
	}

	public void setId(String id){
		this.id = id;
	}

	public void setIdlevel(String idlevel){
		this.idlevel = idlevel;
	}

	public void setItemcount(String itemcount){
		this.itemcount = itemcount;
	}

	public void setLayer(String layer){
		this.layer = layer;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setParams(String params){
		this.params = params;
	}

	public void setPid(String pid){
		this.pid = pid;
	}

	public void setPids(String pids){
		this.pids = pids;
	}

	public void setSi_height(String si_height){
		this.si_height = si_height;
	}

	public void setSi_width(String si_width){
		this.si_width = si_width;
	}

	public void setSimgfileid(String simgfileid){
		this.simgfileid = simgfileid;
	}

	public void setSimgobject(String simgobject){
		this.simgobject = simgobject;
	}

	public void setSiteid(String siteid){
		this.siteid = siteid;
	}

	public void setSort(String sort){
		this.sort = sort;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setSublayer(String sublayer){
		this.sublayer = sublayer;
	}

	public void setTip(String tip){
		this.tip = tip;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public void setType(String type){
		this.type = type;
	}

	public void setUptime(String uptime){
		this.uptime = uptime;
	}

	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * Builds text from params and name only, each wrapped in single quotes, and a null field
	 * prints as null. For params a=1 and name x the result is " {\nparams='a=1', name='x'    }": a
	 * leading space, a line break, then the pairs and four spaces before the closing brace.
	 */
	public String toParamsString() {
		return " {\n" +
				"params='" + params + '\'' +
				", name='" + name + '\'' +
				"    }";
	}
}
