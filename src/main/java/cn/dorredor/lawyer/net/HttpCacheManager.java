/*
 * Sends the app's API requests and file transfers, and keeps API replies in a local localdata
 * table. An API code is looked up in ApiCache to get module, controller and action. buildUrl turns
 * those into a query string, and encodeParas merges the caller's values with DeviceParams' common
 * parameters and token into one encoded data value. Every call except upload also sends a sign
 * from SignatureUtils.md5Sign. requestWithCache and requestCachedQuiet first look up a row keyed
 * by buildRequestData's hash and may answer from it, otherwise they send the request and hand a
 * successful reply to the shared database handle; getInstance lazily creates one shared instance.
 */
package cn.dorredor.lawyer.net;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.database.DatabaseManager;
import cn.dorredor.lawyer.net.callback.DownloadCallback;
import cn.dorredor.lawyer.net.callback.DownloadTaskCallback;
import cn.dorredor.lawyer.net.callback.DownloadTaskListener;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.model.ApiEntity;
import cn.dorredor.lawyer.model.LocalData;
import cn.dorredor.lawyer.cache.ApiCache;
import cn.dorredor.lawyer.cache.DeviceParams;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.SignatureUtils;
import cn.dorredor.lawyer.util2.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import o.k.h.a_2.h_2;
import o.k.l.f_2;
import o.k.o_2;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCacheManager {
    /**
     * Key given to md5Sign by requestWithCache, postRequest and postMultipart; requestCachedQuiet
     * signs with its own literal key instead.
     */
    private static final String appSignKey= "YOUR_APP_SIGN_KEY";
    /**
     * Handle opened on localdata.db in the constructor; queryCache, clearExpiredCache,
     * refreshCache and the success callbacks all pass their SQL and LocalData rows through it.
     */
    private o.k.b_2 database;
    /**
     * Builds the data value sent with each request. Each non-null caller value is trimmed and
     * URL-encoded as UTF-8, so " a b " becomes "a+b", while null values stay null; a key whose
     * encoding throws is left out. The map goes under paras beside the common entries, usertoken
     * is added, and the resulting string's UTF-8 bytes go through d_2.A. A null map adds no paras
     * entry, and the method returns null if the final encoding fails.
     */
    private String encodeParas(Map<String,Object> paras){
        //保存原始参数和通用参数
        Map<String, Map<String, Object>> saveParams = DeviceParams.getCommonParams();
        Map<String,Object> map=new HashMap<>();
        //当有请求参数时
        if(paras!=null) {
            for (String key : paras.keySet()) {
                Object oriPara=paras.get(key);
                try {
                    if (oriPara == null) {
                        map.put(key, oriPara);
                    }else {
                        map.put(key, URLEncoder.encode(oriPara.toString().trim(), "utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Map<String, Object>> paraMap = new HashMap<>();
            paraMap.put("paras", map);
            // putAll writes into the map returned by getCommonParams, so paras sits next to the
            // common entries in the same map.
            saveParams.putAll(paraMap);
        }
        String data =null;
        // Converted through J into an e_2 so usertoken can be added before b() yields the string
        // that gets encoded.
        d.b.b.e_2 rootParams = (d.b.b.e_2) d.b.b.a_2.J(saveParams);
        rootParams.put("usertoken", DeviceParams.getToken());
        String para = rootParams.b();
        //编码请求数据
        try {
            data = new String(o.a.a.a.l.d_2.A(para.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return data;
    }
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private volatile static HttpCacheManager instance = null;

    /**
     * Every cache method depends on the handle opened here.
     */
    public HttpCacheManager() {
        database = DatabaseManager.download("localdata.db");
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HttpCacheManager getInstance() {
        if (instance == null) {
            synchronized (HttpCacheManager.class) {
                if (instance == null) {
                    instance = new HttpCacheManager();
                }
            }
        }
        return instance;
    }

    //构建请求地址
    private String buildUrl(String model, String controller, String method) {
        long t = System.currentTimeMillis();
        String encode=LawpaApplication.getAppContext().getString(R.string.lawpa_url);
        String url = encode+"?appid=7&m=" + model + "&c=" + controller + "&a=" + method + "&t=" + t;
        return url;
    }

    /**
     * 构建请求的缓存标识
     * @param api 本地api
     * @param baseurl 没有sign的baseurl
     * @param item 请求参数
     * @return 缓存标识，出错时为null
     */
    private String buildRequestData(ApiEntity api,String baseurl,Map<String,Object> item){
        // Only the parts the ApiEntity flags with 1 are added: device, userToken and the raw,
        // unencoded item map.
        d.b.b.e_2 rootParams = new d.b.b.e_2();
        try {
            if (api.getRelDevice() == 1) {
                rootParams.put("device",(DeviceParams.getCommonParams().get("device")));
            }

            if (api.getRelUser() == 1) {
                rootParams.put("userToken", DeviceParams.getToken());
            }

            if (api.getRelPara() == 1) {
                rootParams.put("paras", item);
            }

            String para = rootParams.toString();
            // With no flagged parts the key is the API code itself, so every call of that API
            // shares one cache row.
            if(para.equals("{}")) return api.getCode();

            String data =null;
            //编码请求数据
            try {
                data = new String(o.a.a.a.l.d_2.A(para.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            // Otherwise the encoded JSON is hashed together with the timestamp-free baseurl, so
            // the same request always yields the same key while different parameters or tokens
            // yield different rows.
            String md5sign=SignatureUtils.md5Hex(baseurl+"&data="+data);
            return md5sign;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns true only when an active network exists, reports connected and is in state
     * CONNECTED; a missing service or active network gives false. The cache methods use it to fall
     * back to stored replies when offline.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                LawpaApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            // 当前网络是连接的  
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                // 当前所连接的网络可用  
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Scans every localdata row and passes to i0 the md5 of each row whose age, now minus
     * saveTime, exceeds its clear_duration. A row saved with saveTime 0 has an age equal to the
     * current time, so it is passed as soon as that exceeds clear_duration.
     */
    public void clearExpiredCache(){
        Cursor cursor=null;
        try {
            cursor=database.t0("SELECT * FROM localdata");
            long now=System.currentTimeMillis();
            while(cursor.moveToNext()){
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                long savetime = cursor.getLong(cursor.getColumnIndex("saveTime"));;
                long cache_duration = cursor.getLong(cursor.getColumnIndex("clear_duration"));;
                if (now-savetime>cache_duration){
                    database.i0(LocalData.class,md5);
                }
            }
        } catch (o.k.k.b_2 e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor even when the query or a column read throws.
            if(cursor!=null)cursor.close();
        }
    }
    /**
     * 从服务器下载文件
     */
    public void downloadFile(String url,String filename,final DownloadTaskCallback callback){
        f_2 request = new f_2(url);
        request.g0(true);
        request.f0(false);
        request.w0(filename);
        request.m0(new o.k.h.c.c_2(2,true));
        request.k0(true);

        o_2.c().d(request, new h_2<File>() {
            @Override
            public void a(long total, long current, boolean isDownloading) {
                callback.onProgress(total, current, isDownloading);
            }

            @Override
            public void b() {
                callback.onStart();
            }

            @Override
            public void c() {
                callback.onFinish();
            }

            @Override
            public void d(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void e(o.k.h.a_2.d_2 cancelled) {
                callback.onInfo(cancelled);
            }

            @Override
            public void f() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(File arg0) {
                callback.onFileReady(arg0);
            }
        });
    }

    /**
     * 根据api名称来获取缓存数据
     * @param apiCode api名称
     * @param item 请求参数
     * @param refresh 是否忽略缓存时效
     * @param callback 结果回调
     */
    public void requestWithCache(String apiCode, Map<String,Object> item, boolean refresh, final StringResultCallback callback){
        // The whole body sits in one try, so an exception during lookup, key building or sending
        // is only printed and the callback receives nothing.
        try {
            ApiEntity api = ApiCache.findApi(apiCode);
            if (api == null) {
                ToastUtils.showToast(LawpaApplication.getAppContext(),"apis表中未查找到该方法。");
                return;
            }
            String model = api.getModule();
            String controller = api.getController();
            String method = api.getAction();
            // Removing the trailing timestamp makes baseurl identical across calls; for example
            // ...&a=get&t=123 becomes ...&a=get.
            String baseurl = buildUrl(model,controller,method).replaceFirst("&t=\\d+$", "");
            String data=encodeParas(item);

            // Mode 0 never stores, mode 1 judges freshness by age, and mode 2 keeps a reply while
            // its saveTime is 0.
            final int cacheMode = api.getCacheMode();
            final long currentTime=System.currentTimeMillis();
            final String code=buildRequestData(api,baseurl,item);
            LocalData localData=queryCache(code);
            //按缓存模式判断是否直接使用本地缓存
            if(cacheMode==1&&!refresh) {
                if ((localData != null && currentTime - localData.getSaveTime() < (long)api.getCacheDuration()*60*1000)
                        ||(localData != null && !isNetworkAvailable())) {
                    callback.onSuccess(localData.getResponse());
                    return;
                }
            }else if(cacheMode==2){
                // Mode 2 ignores refresh. A row saved with saveTime 0 is always served, and once
                // refreshCache sets it to -1 it is served only while offline.
                if (localData != null && (localData.getSaveTime() == 0 || !isNetworkAvailable())) {
                    callback.onSuccess(localData.getResponse());
                    return;
                }
            }

            //需要更新本地数据，需要重新发送请求更新
            Map<String, Object> signMap = new HashMap<>();
            signMap.put("appid", "7");
            signMap.put("data", data);
            signMap.put("t", "" + currentTime);
            try {
                String md5dta = SignatureUtils.md5Hex("&data=" + data);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }

            String signedValue = SignatureUtils.md5Sign(signMap, appSignKey);
            //URL 为webapi的url地址
            f_2 request = new f_2(baseurl+"&t="+currentTime);
            request.d("data", data);
            request.d("sign", signedValue);
            // For the start API, the request's string form is saved in preferences under url.
            if(apiCode.equals("start")){
                PreferenceUtil.put(LawpaApplication.getAppContext(),"url",request.toString());
            }
            o_2.c().d(request, new o.k.h.a_2.e_2<String>() {
                @Override
                public void d(Throwable ex, boolean isOnCallback) {
                    callback.onError(ex.getMessage());
                }

                @Override
                public void b() {

                }

                @Override
                public void e(o.k.h.a_2.d_2 cancelled) {

                }

                // The caller gets the raw reply first. Storing follows only when the mode is not
                // 0, result is 1 and data holds a version; a JSON error just ends the storing
                // step.
                @Override
                public void onSuccess(String arg0) {
                    callback.onSuccess(arg0);

                    //缓存模式为0时不缓存
                    if(cacheMode==0)return;
                    try {
                        JSONObject jobj = new JSONObject(arg0);
                        int result = jobj.getInt("result");
                        if(result!=1)return;
                        JSONObject jobjin = jobj.getJSONObject("data");
                        String version = jobjin.getString("version");
                        LocalData localData = new LocalData();
                        localData.setMd5(code);
                        localData.setMca(api.getModule()+"_"+api.getController()+"_"+api.getAction());
                        localData.setModel(api.getModule());
                        localData.setController(api.getController());
                        localData.setMethod(api.getAction());
                        localData.setResponse(arg0);
                        // Mode 1 records the real time so age can be measured, and mode 2 records
                        // 0, which its check treats as valid.
                        if(cacheMode==1){
                            localData.setSaveTime(System.currentTimeMillis());
                        }else if(cacheMode==2){
                            localData.setSaveTime(0);
                        }

                        localData.setObjType(api.getObjType());
                        localData.setCacheDuration(api.getCacheDuration());
                        localData.setClearDuration(api.getClearDuration());
                        localData.setVersion(version);
                        try {
                            // The row is keyed by code, the same key queryCache uses on the next
                            // call.
                            database.d0(localData);
                        } catch (o.k.k.b_2 e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches md5 through sqlEscapeString. String.valueOf turns a null key, such as one from a
     * failed buildRequestData, into the text null rather than throwing. Returns a LocalData from
     * the first matching row, with the reply read from the column named respose, or null when
     * nothing matches or the query throws.
     */
    public LocalData queryCache(String md5){
        Cursor cursor=null;

        try {
            cursor=database.t0("SELECT * FROM localdata WHERE md5 = "+DatabaseUtils.sqlEscapeString(String.valueOf(md5)));
            while(cursor.moveToNext()){
                String model = cursor.getString(cursor.getColumnIndex("md5"));
                String mca = cursor.getString(cursor.getColumnIndex("mca"));
                String model1 = cursor.getString(cursor.getColumnIndex("model"));
                String controller = cursor.getString(cursor.getColumnIndex("controller"));
                String method = cursor.getString(cursor.getColumnIndex("method"));
                String json = cursor.getString(cursor.getColumnIndex("respose"));
                long saveTime = cursor.getLong(cursor.getColumnIndex("saveTime"));
                String objtype = cursor.getString(cursor.getColumnIndex("objtype"));
                long cache_duration = cursor.getLong(cursor.getColumnIndex("cache_duration"));
                long clear_duration = cursor.getLong(cursor.getColumnIndex("clear_duration"));
                String version = cursor.getString(cursor.getColumnIndex("version"));

                LocalData localData=new LocalData(model, mca, model1, controller, method, json, saveTime, objtype, cache_duration, clear_duration, version);
                return  localData;
            }
        } catch (o.k.k.b_2 e) {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null)cursor.close();
        }
        return null;
    }

    /**
     * Follows the same cache flow as requestWithCache, but an unknown code returns without a toast
     * and signs with its own key. It also forwards start and info events to the DownloadCallback,
     * and without an outer try its exceptions reach the caller.
     */
    public void requestCachedQuiet(String webapiCode, Map<String,Object> item, boolean refresh, final DownloadCallback callback){
        ApiEntity webapi=ApiCache.findApi(webapiCode);
        if (webapi == null) {
            return;
        }
        String model = webapi.getModule();
        String controller = webapi.getController();
        String method = webapi.getAction();
        String baseUrl = buildUrl(model,controller,method).replaceFirst("&t=\\d+$", "");
        String data=encodeParas(item);

        final int cacheMode = webapi.getCacheMode();
        final long currentTime=System.currentTimeMillis();
        final String code= buildRequestData(webapi,baseUrl,item);
        LocalData localData= queryCache(code);
        //按缓存模式判断是否直接使用本地缓存
        if(cacheMode==1&&!refresh) {
            // cacheDuration is in minutes and is converted to milliseconds, as in
            // requestWithCache.
            if (localData != null && (currentTime - localData.getSaveTime() < (long) webapi.getCacheDuration()*60*1000||!isNetworkAvailable())) {
                callback.onSuccess(localData.getResponse());
                return;
            }
        }else if(cacheMode==2){
            if (localData != null && (localData.getSaveTime() == 0||!isNetworkAvailable())) {
                callback.onSuccess(localData.getResponse());
                return;
            }
        }

        //需要更新本地数据，需要重新发送请求更新
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("appid", "7");
        signMap.put("data", data);
        signMap.put("t", "" + currentTime);
        try {
            String md5dta = SignatureUtils.md5Hex("&data=" + data);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        // This key differs from appSignKey, so both sides of a request must agree on which key
        // applies.
        String signedValue = SignatureUtils.md5Sign(signMap, "YOUR_QUIET_SIGN_KEY");
        f_2 request = new f_2(baseUrl+"&t="+currentTime);
        request.d("data", data);
        request.d("sign", signedValue);

        // The callback reads webapi and code from the enclosing method, which Java allows because
        // neither is reassigned.
        o_2.c().d(request, new o.k.h.a_2.e_2<String>(){
            @Override
            public void onSuccess(String arg0) {
                callback.onSuccess(arg0);

                //缓存模式为0时不缓存
                if (cacheMode == 0) return;
                try {
                    JSONObject jobj = new JSONObject(arg0);
                    int result = jobj.getInt("result");
                    if (result != 1) return;
                    JSONObject jobjin = jobj.getJSONObject("data");
                    String version = jobjin.getString("version");
                    LocalData localData = new LocalData();
                    localData.setMd5(code);
                    localData.setMca(webapi.getModule() + "_" + webapi.getController() + "_" + webapi.getAction());
                    localData.setModel(webapi.getModule());
                    localData.setController(webapi.getController());
                    localData.setMethod(webapi.getAction());
                    localData.setResponse(arg0);
                    if (cacheMode==1){
                        localData.setSaveTime(System.currentTimeMillis());
                    }else if (cacheMode==2){
                        localData.setSaveTime(0);
                    }

                    localData.setObjType(webapi.getObjType());
                    localData.setCacheDuration(webapi.getCacheDuration());
                    localData.setClearDuration(webapi.getClearDuration());
                    localData.setVersion(version);
                    try {
                        database.d0(localData);
                    } catch (o.k.k.b_2 e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void d(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void b() {
                callback.onStart();
            }

            @Override
            public void e(o.k.h.a_2.d_2 cancelled) {
                callback.onInfo(cancelled);
            }
        });
    }

    /**
     * Sends through o_2.c().a with no cache lookup or storage, keeping buildUrl's t in the URL.
     * Only the error message and the reply string reach the callback.
     */
    public void postRequest(String apiCode, Map<String,Object> data, final StringResultCallback callback){
        ApiEntity api = ApiCache.findApi(apiCode);
        if (api == null) {
            ToastUtils.showToast(LawpaApplication.getAppContext(),"apis表中未查找到该方法。");
            return;
        }
        String model = api.getModule();
        String controller = api.getController();
        String method = api.getAction();
        String url = buildUrl(model,controller,method);
        String paras = encodeParas(data);
        Map<String, Object> signMap = new HashMap<>();
        long tiemstamp = System.currentTimeMillis();
        signMap.put("appid", "7");
        signMap.put("data", paras);
        signMap.put("t", "" + tiemstamp);
        try {
            String md5data=SignatureUtils.md5Hex("&data=" + paras);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        String signedValue = SignatureUtils.md5Sign(signMap, appSignKey);
        //URL 为webapi的url地址
        f_2 request = new f_2(url);
        request.d("data", paras);
        request.d("sign", signedValue);
        o_2.c().a(request, new o.k.h.a_2.e_2<String>() {
            @Override
            public void d(Throwable ex, boolean isOnCallback) {
                // A timeout message is replaced by a readable network hint, and any other message
                // passes through unchanged.
                String error=ex.getMessage();
                if("timeout".equals(error)){
                    error="连接超时，请检查网络";
                }
                callback.onError(error);
            }

            @Override
            public void b() {

            }

            @Override
            public void e(o.k.h.a_2.d_2 cancelled) {

            }

            @Override
            public void onSuccess(String arg0) {
                callback.onSuccess(arg0);

            }
        });
    }

    //如果新版本号大于本地缓存版本号，则将该条缓存的保存时间置为-1。
    public void refreshCache(String md5,long newVer){
        Cursor cursor=null;
        try {
            // Long.parseLong on the stored version throws NumberFormatException for a non-numeric
            // value, which this method does not catch.
            cursor=database.t0("SELECT * FROM localdata WHERE md5 = "+DatabaseUtils.sqlEscapeString(String.valueOf(md5)));
            while(cursor.moveToNext()){
                String mca = cursor.getString(cursor.getColumnIndex("md5"));
                String model = cursor.getString(cursor.getColumnIndex("mca"));
                String controller = cursor.getString(cursor.getColumnIndex("model"));
                String method = cursor.getString(cursor.getColumnIndex("controller"));
                String jsonstr = cursor.getString(cursor.getColumnIndex("method"));
                String po = cursor.getString(cursor.getColumnIndex("respose"));
                String obj = cursor.getString(cursor.getColumnIndex("objtype"));
                long cache_duration = cursor.getLong(cursor.getColumnIndex("cache_duration"));
                long clear_duration = cursor.getLong(cursor.getColumnIndex("clear_duration"));
                String version = cursor.getString(cursor.getColumnIndex("version"));
                if(newVer>Long.parseLong(version)){
                    // Rebuilds the row with -1 as saveTime before handing it to d0. Mode 2 then
                    // stops serving it while online, and in mode 1 its age becomes larger than any
                    // cache duration.
                    LocalData localData=new LocalData(mca, model, controller, method, jsonstr, po, -1, obj, cache_duration, clear_duration, version);
                    database.d0(localData);
                }
            }
        } catch (o.k.k.b_2 e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null)cursor.close();
        }
    }

    /**
     * Takes module, controller and action directly instead of an API code, sends only the encoded
     * data with no sign, and returns the handle from o_2.c().a to the caller.
     */
    public o.k.h.a_2.c_2 upload(String model,String controller,String method, Map<String,Object> data, Map<String,File> fileList, final DownloadTaskListener callback){
        String url = buildUrl(model,controller,method);
        String paras=encodeParas(data);

        f_2 request = new f_2(url);
        request.d("data", paras);
        // A null or empty fileList attaches no files.
        if(fileList!=null&&!fileList.isEmpty()){
            for (String fileName :fileList.keySet()) {
                request.a(fileName, fileList.get(fileName).getAbsoluteFile());

            }
        }
        request.D(true);

        return o_2.c().a(request, new h_2<String>() {
            @Override
            public void a(long total, long current, boolean isDownloading) {
                callback.onProgress(total, current, isDownloading);
            }

            @Override
            public void b() {
                callback.onStart();
            }

            @Override
            public void c() {
                callback.onFinish();
            }

            @Override
            public void d(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void e(o.k.h.a_2.d_2 cancelled) {
                callback.onInfo(cancelled);
            }

            @Override
            public void f() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(String arg0) {
                callback.onSuccess(arg0);
            }
        });
    }
    /**
     * Works like postRequest but attaches each file with the multipart/form-data type. fileList is
     * iterated without a null check, so it must not be null.
     */
    public void postMultipart(String apiCode, Map<String,Object> data, Map<String,File> fileList, final StringResultCallback callback){
        ApiEntity api = ApiCache.findApi(apiCode);
        if (api == null) {
            ToastUtils.showToast(LawpaApplication.getAppContext(),"apis表中未查找到该方法。");
            return;
        }
        String model = api.getModule();
        String controller = api.getController();
        String method = api.getAction();
        String url = buildUrl(model, controller, method);
        String paras = encodeParas(data);
        Map<String, Object> signMap = new HashMap<>();
        long tiemstamp = System.currentTimeMillis();
        signMap.put("appid", "7");
        signMap.put("data", paras);
        signMap.put("t", "" + tiemstamp);
        try {
            String md5data = SignatureUtils.md5Hex("&data=" + paras);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        String signedValue = SignatureUtils.md5Sign(signMap, appSignKey);
        //URL 为webapi的url地址
        f_2 request = new f_2(url);
        request.d("data", paras);
        request.d("sign", signedValue);
        request.D(true);
        for (String key : fileList.keySet()) {
            request.b(key, fileList.get(key),"multipart/form-data");
        }

        // Like postRequest, only the error message and reply string reach the callback, with the
        // start and info events left empty.
        o_2.c().a(request, new o.k.h.a_2.e_2<String>() {
            @Override
            public void d(Throwable ex, boolean isOnCallback) {
                callback.onError(ex.getMessage());
            }

            @Override
            public void b() {

            }

            @Override
            public void e(o.k.h.a_2.d_2 cancelled) {

            }

            @Override
            public void onSuccess(String arg0) {
                callback.onSuccess(arg0);
            }
        });
    }

}
