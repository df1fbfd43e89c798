/*
 * Builds the WIFICALLINGAUTH authorization header from the app key, a seconds timestamp and a
 * signature from RequestType.sign, and serializes request beans to UTF-8 JSON entities for the
 * HTTP client, logging each payload under the last segment of its route.
 */
package com.evrovan.wificallingmidlibrary.b;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.bean.BaseNet;
import com.evrovan.wificallingmidlibrary.bean.BaseRequest;
import com.google.gson.GsonBuilder;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

public class RequestHelper {

	/**
	 * Class.toString() yields "class " followed by the qualified name, so log entries carry that
	 * prefix.
	 */
	private static final String TAG = RequestHelper.class.toString();
	
    /**
     * 以当前时间构建鉴权头
     */
    public static String buildAuthHeader() {
        Long tsLong = System.currentTimeMillis();
        // The header timestamp is whole seconds (1500 ms gives timestamp=1), while sign receives
        // the full millisecond value.
        return new StringBuilder().append(" WIFICALLINGAUTH appkey=").append(RequestType.APP_KEY).append(",timestamp=").append(String.valueOf(tsLong / 1000)).
        		append(",sign=").append(RequestType.sign(tsLong)).toString();
    }
    
    /**
     * 以指定时间构建鉴权头，时间为0时时间戳和签名均取当前时间
     * @param date 毫秒时间
     * @return 鉴权头字符串
     */
    public static String buildAuthHeaderAt(Long date){
    	Long tsLong;
    	// The Long is unboxed for the comparison, so date must not be null.
    	if(date!=0){
    		tsLong=date;
    	}else{
    	    tsLong = System.currentTimeMillis();
    	}
        return new StringBuilder().append(" WIFICALLINGAUTH appkey=").append(RequestType.APP_KEY).append(",timestamp=").append(String.valueOf(tsLong / 1000)).
        		append(",sign=").append(RequestType.sign(tsLong)).toString();
    }
    
    /**
     * 将BaseNet序列化为JSON请求实体，失败时返回null
     * @param route 请求地址
     * @param baseNet 请求参数
     * @return 请求实体
     */
    public static HttpEntity createNetEntity(String route,BaseNet baseNet){
    	// disableHtmlEscaping keeps characters such as <, > and = literal in the JSON.
    	String json = new GsonBuilder().disableHtmlEscaping().create().toJson(baseNet);
    	// With no slash, lastIndexOf gives -1, so the whole route is logged; "api/user/login" logs
    	// "login".
    	JLog.i(TAG, "* rqandrp *"+route.substring(route.lastIndexOf("/")+1, route.length())+"参数 startTime: "+ System.currentTimeMillis() +"：\n"+json);
    	StringEntity entity = null;
		try {
			// If construction throws, entity stays null and the caller receives null.
			entity = new StringEntity(json,"UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
    }
    
    /**
     * 将BaseRequest序列化为JSON请求实体，失败时返回null
     */
    public static HttpEntity createRequestEntity(String route, BaseRequest baseBean) {
    	String json = new GsonBuilder().disableHtmlEscaping().create().toJson(baseBean);
    	// Same logging rule as createNetEntity.
    	JLog.i(TAG,"* rqandrp *"+route.substring(route.lastIndexOf("/")+1, route.length())+"参数 startTime: "+ System.currentTimeMillis() +"：\n"+json);
		StringEntity entity = null;
		try {
			entity = new StringEntity(json,"UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
        return entity;
    }
}
