/*
 * Collects an app key, session token, path and parameter map through chained setters, then hands
 * them to RequestSigner. build returns the signed map that also carries m, c and a, while
 * getEncodedParams signs only the parameters.
 */
package cn.dorredor.lawyer.api;

import java.util.HashMap;
import java.util.Map;

import cn.dorredor.lawyer.api.sign.RequestSigner;

public class ApiRequest {
    private String appKey;
    private String sessionToken;
    private String path;

    private Map<String,Object> params = new HashMap<>();

    /**
     * Returns this so calls can be chained. A later put with the same key replaces the earlier
     * value.
     */
    public ApiRequest putParam(String key,Object value){
        if (params != null){
            params.put(key,value);
        }

        return this;
    }

    public Map<String,String> build(){
        return RequestSigner.buildSignedParams(appKey,sessionToken,path,params);
    }

    public ApiRequest setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ApiRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequest setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPath() {
        return path;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public Map<String,String> getEncodedParams(){
        return RequestSigner.buildSignedRequest(params);
    }
}
