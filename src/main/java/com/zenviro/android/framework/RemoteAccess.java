/*
 * Runs every HTTP request on one background worker thread, parses the JSON replies with Gson and
 * reports results through RemoteAccessCallbackInterface or app-scoped broadcasts. Each public
 * request method packs path, parameters, result class, cache lifetime and callback into a
 * RemoteEntity tagged with a method code, queues it, and returns at once; the worker dispatches on
 * that code. Cached variants keep raw reply bodies in the SQLite table remote_cach, keyed by url
 * and serialized params and stamped with a creation time, while file downloads are cached on disk
 * and found through FileCache. The session cookie and loginUrl live in SharedPreferences
 * "NetInfo". In three of the four JSON modes a reply code of 1 clears the session, logs in again
 * synchronously with stored credentials, and queues the request once more.
 */
package com.zenviro.android.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenviro.android.framework.domain.FileEntity;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.android.framework.domain.RemoteEntity;
import com.zenviro.android.framework.interfaces.RemoteAccessCallbackInterface;
import com.zenviro.android.utils.Handler_Json;
import com.zenviro.android.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * One instance owns one worker thread and one database handle; the fields below are shared between
 * caller threads and that worker.
 */
public class RemoteAccess {

	/**
	 * Runs RemoteAccessRunnable.run for the lifetime of this object; it is started once, in the
	 * constructor.
	 */
	private Thread remoteAccessThread;//远程访问线程
	/**
	 * Holds the request queue; every public request method hands its RemoteEntity to this object's
	 * putEvent.
	 */
	private RemoteAccessRunnable runnable;//远程访问执行器
	Context context;
	/**
	 * Method codes stored with RemoteEntity.setMethod and compared in RemoteAccessRunnable.run;
	 * the values only need to differ from one another.
	 */
	private final int Method_RemoteAccess_Get = 1;//get方式
	private final int Method_RemoteAccess_Post = 2;//post方式
	private final int Method_RemoteGet_Post = 3;//带有缓存的post
	private final int Method_RemoteGet_Get = 4;//带有缓存的get
	private final int Method_RemoteFile_Post = 5;//异步下载文件
	/**
	 * Re-fetched before each request, so a session saved by an earlier request or by a login is
	 * picked up by the next one.
	 */
	SharedPreferences sharedPreferences = null;//存储session
	SharedPreferences.Editor editor = null;//editor
	/**
	 * Supplies the stored phone and loginPass for re-login, and receives them after a login
	 * request succeeds.
	 */
	LocalStorage localStorage = null;///本地存储
	/**
	 * Opened here and in the constructor, closed in the worker's finally block after each request,
	 * and reopened at the start of the next one.
	 */
	private SQLiteDatabase database = null;//数据库
	/**
	 * Time of the last broadcast in ms; any broadcast within 2000 ms of it is dropped. Only the
	 * three-argument sendBroadCast updates it.
	 */
	private long lastTime = 0;//发送广播最后时间，避免频繁发送广播
	/**
	 * While false, the socket read timeout is Global.Get_Time_Limit; setTimeOutTime sets it true
	 * so that timeOutTime is used instead.
	 */
	private boolean bSetTimeOutTime = false;
	/**
	 * Read timeout in ms (10 * 1000 = 10 s), applied only once bSetTimeOutTime is true.
	 */
	private int timeOutTime = 10 * 1000;


   /**
    * Caches getVersionName's result; an empty string means the package lookup has not yet
    * succeeded.
    */
   private String _versionNum = "";

	public RemoteAccess(Context ctx){
		context = ctx;
		localStorage = new LocalStorage(ctx);
		// The database file is Global.dbPath + "remoteaccess.db3"; the remote_cach table inside it
		// is created lazily by the cached request branches.
		database = SQLiteDatabase.openOrCreateDatabase(Global.dbPath + "remoteaccess.db3", null);

		// The runnable is built before the thread starts, so putEvent can be called as soon as the
		// constructor returns.
		runnable = new RemoteAccessRunnable();
		remoteAccessThread = new Thread(runnable);
		remoteAccessThread.start();
	}


	/**
	 * 带有缓存的post请求
	 * @param path
	 * @param param
	 * @param tclass
	 * @param callback
	 */
	public <T> void remoteGet(String path,List<BasicNameValuePair> param,Class<T> tclass,RemoteAccessCallbackInterface callback){
			// With no timeLimit the entity's value stays null, which run() turns into "0s".
			// timeToMills then gives 0, so the cache is never read, but a successful code-0 reply
			// is still written to remote_cach.
			RemoteEntity remoteEntity = new RemoteEntity();
			remoteEntity.setPath(path);
			remoteEntity.setParam(param);
			remoteEntity.setTclass(tclass);
			remoteEntity.setCallback(callback);
			// Only queues the request; the callback is invoked later, on the worker thread.
			remoteEntity.setMethod(Method_RemoteGet_Post);
			runnable.putEvent(remoteEntity);
	}
	/**
	 * 带有缓存的post请求
	 * @param path
	 * @param param
	 * @param tclass
	 * @param timeLimit 缓存过期时间  0表示无效
	 * @param callback
	 */
	public <T> void remoteGet(String path,List<BasicNameValuePair> param,Class<T> tclass,String timeLimit,RemoteAccessCallbackInterface callback){
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setParam(param);
		remoteEntity.setTclass(tclass);
		// timeLimit is a count plus a unit letter. For example, "30m" becomes 30 * 1000 * 60 =
		// 1,800,000 ms, and a cached reply younger than that is returned without a network call.
		remoteEntity.setTimeLimit(timeLimit);
		remoteEntity.setCallback(callback);
		remoteEntity.setMethod(Method_RemoteGet_Post);
		runnable.putEvent(remoteEntity);
}
	/**
	 * 带有缓存的请求，无参数
	 * @param path 远程访问路径
	 * @param tclass  返回解析类型
	 * @param timeLimit 缓存时间 0表示无效
	 * @param callback      回调接口
	 */
	public <T> void remoteGet(String path,Class<T> tclass,String timeLimit,RemoteAccessCallbackInterface callback){
		// This overload is the same as the one above, apart from starting with no parameter list.
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setTclass(tclass);
		remoteEntity.setCallback(callback);
		remoteEntity.setTimeLimit(timeLimit);
		remoteEntity.setMethod(Method_RemoteGet_Post);
		runnable.putEvent(remoteEntity);
	}
	/**
	 * 带有缓存的请求，无参数
	 * @param path 远程访问路径
	 * @param tclass  返回解析类型
	 * @param callback      回调接口
	 */
	public <T> void remoteGet(String path,Class<T> tclass,RemoteAccessCallbackInterface callback){
		// param stays null here, but run() replaces it with a list holding timeStampRemoteAccess
		// and clientVer, so the cached branch always takes its "param = ?" queries.
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setTclass(tclass);
		remoteEntity.setCallback(callback);
		remoteEntity.setMethod(Method_RemoteGet_Post);
		runnable.putEvent(remoteEntity);
	}
	
	/**
	 * 文件下载
	 * @param path  远程访问路径
	 * @param map   下载条件
	 * @param fileId 文件构建标识
	 * @param timelimit //缓存时间,0及以下不使用缓存
	 * @param messageCome
	 */
	public void remoteGetFile(String URL, String path,Map<String, Object> map, String fileId,String timelimit, RemoteAccessCallbackInterface messageCome){
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setMap(map);
		remoteEntity.setFileId(fileId);
		remoteEntity.setTimeLimit(timelimit);
		remoteEntity.setUrl(URL);
		remoteEntity.setCallback(messageCome);
		remoteEntity.setMethod(Method_RemoteFile_Post);
		runnable.putEvent(remoteEntity);
	}
	
	
	/**
	 * 文件下载，无缓存策略
	 * @param URL
	 * @param path
	 * @param map
	 * @param fileId
	 * @param messageCome
	 */
	public void remoteGetFile(String URL,String path,Map<String, Object> map, String fileId, RemoteAccessCallbackInterface messageCome){
		// With no timelimit, run() uses "0s", so any cached file is ignored and the file is always
		// downloaded again.
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setMap(map);
		remoteEntity.setFileId(fileId);
		remoteEntity.setUrl(URL);
		remoteEntity.setCallback(messageCome);
		remoteEntity.setMethod(Method_RemoteFile_Post);
		runnable.putEvent(remoteEntity);
	}
	/**
	 * 无缓存的get请求
	 * @param path  远程访问路径
	 * @param messageCome      回调接口
	 */
	public void remoteAccess(String path,RemoteAccessCallbackInterface messageCome){
		// The GET branch sends no body, so the timestamp and clientVer pairs that run() builds
		// never reach the server for this mode.
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setCallback(messageCome);
		remoteEntity.setMethod(Method_RemoteAccess_Get);
		runnable.putEvent(remoteEntity);
	}
	/**
	 * 无缓存的post请求
	 * @param path  远程访问路径
	 * @param param     post提交的参数列表
	 * @param messageCome      回调接口
	 */
	public void remoteAccess(String path,List<BasicNameValuePair> param,RemoteAccessCallbackInterface messageCome){
		// The worker appends the timestamp and clientVer pairs to param before encoding it as a
		// UTF-8 form body.
		RemoteEntity remoteEntity = new RemoteEntity();
		remoteEntity.setPath(path);
		remoteEntity.setParam(param);
		remoteEntity.setCallback(messageCome);
		remoteEntity.setMethod(Method_RemoteAccess_Post);
		runnable.putEvent(remoteEntity);
	}

	/**
	 * 同步执行post请求（用于重新登录），手机号和密码以表单提交
	 * @param path
	 * @return
	 */
	private RemoteAccessResult remoteAccess(String path,String phone,String password){

		// Runs synchronously on the worker thread during re-login. Returns the parsed reply, or a
		// result with code -1 when nothing could be parsed.
		sharedPreferences = context.getSharedPreferences("NetInfo",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// The existing session is read under the key "sessionid", while a new one is stored under
		// "JSESSIONID", the key the worker reads.
		String sessionId = sharedPreferences.getString("sessionid", "");
		RemoteAccessResult remoteAccessResult = null;
		try {
			HttpPost httpPost = new HttpPost(path);
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("phone", phone));
			param.add(new BasicNameValuePair("loginPass", password));
			httpPost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The cookie is sent only when a session string is stored; an empty string means no
			// session.
			if(!sessionId.equals("")){
				httpPost.setHeader("Cookie","JSESSIONID=" + sessionId);
			}
			HttpResponse response  = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				//step 1: 从http请求中得到响应实体
				HttpEntity entity=response.getEntity();
				//step 2: 使用EntityUtils的toStirng方法，传递HttpEntity实例，转换成String实例
				String result=EntityUtils.toString(entity);
				Gson gson = new Gson();
				remoteAccessResult = gson.fromJson(result,RemoteAccessResult.class);
				// A body that parses to null becomes a JsonSyntaxException, which this method does
				// not catch. It reaches run()'s handler, which reports code -1 with a json error
				// message to the pending request's callback.
				if(remoteAccessResult == null) throw new JsonSyntaxException("empty body");
				int code = remoteAccessResult.getCode();
				// Code 0 means the login succeeded, so the server's JSESSIONID cookie is taken
				// from the client's cookie store and saved for later requests.
				if(code == 0){
					List<Cookie> cookies = httpClient.getCookieStore().getCookies();
					for (Cookie cookie : cookies) {
						if (("JSESSIONID").equals(cookie.getName())) {
							sessionId = cookie.getValue();
							editor = sharedPreferences.edit();
							editor.putString("JSESSIONID", sessionId).commit();
							break;
						}
					}
				}
			}else{
				// A non-200 status sends an HTTPERROR broadcast carrying the status code and
				// leaves the result null, so -1 is returned.
				sendBroadCast(context, "HTTPERROR","http请求异常，状态码："+response.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("android_util", "NetConnectionErro", e);
		} catch (ClientProtocolException e) {
			Log.e("android_util", "NetConnectionErro", e);
		} catch (IOException e) {
			Log.e("android_util", "NetConnectionErro", e);
		}
		// -1 stands for failure to reach or parse the server; the worker treats any code other
		// than 0 as a failed re-login.
		if(remoteAccessResult == null){
			remoteAccessResult = new RemoteAccessResult(-1);
		}
		return remoteAccessResult;
	}
	
	 //将string转换为时间毫秒数，单位为天，小时，分钟，秒
	public long  timeToMills(String timelimit){
		// Accepts only digits followed by one letter. "0", "" or "5x" give 0, which means no
		// caching. "2h" gives 2 * 1000 * 60 * 60 = 7,200,000 ms. Digit strings too long for an int
		// make Integer.valueOf throw NumberFormatException.
		if(!timelimit.matches("[0-9]+[a-zA-Z]")) return 0;//无单位（如"0"）时不使用缓存
		int num = Integer.valueOf((timelimit.substring(0, timelimit.length()-1)));
		// The 1000L literal makes each product a long, so "30d" (2,592,000,000 ms) does not
		// overflow int arithmetic.
		if(timelimit.matches("[0-9]+[s,S]")) return num*1000L;
		if(timelimit.matches("[0-9]+[m,M]")) return num*1000L*60;
		if(timelimit.matches("[0-9]+[h,H]")) return num*1000L*60*60;
		if(timelimit.matches("[0-9]+[d,D]")) return num*1000L*60*60*24;
		return 0;
	}
	
	//解析url 中 ? 以后的参数
	public Map<String,String> anysisUrlParam(String path){
		Pattern p = Pattern.compile("[? = &]+");
		String[] strs = p.split(path);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", strs[2]);
		map.put("loginPass", strs[4]);
		return map;
	}
	/**
	 * A producer/consumer queue guarded by this object's monitor: callers add through putEvent,
	 * and the single worker takes entries in FIFO order through getEvent.
	 */
	class RemoteAccessRunnable<T> implements Runnable{
		Gson gson = new Gson();
		/**
		 * The loop in run() keeps going while this is true; destroy clears it.
		 */
		private boolean run = true;
		private Vector vector = new Vector();

		/**
		 * notify wakes the worker if it is blocked in getEvent waiting for work.
		 */
		public synchronized void putEvent(RemoteEntity remoteEntity){
			vector.addElement(remoteEntity);
			notify();
		}
		/**
		 * Removes the head of the queue. When the queue is empty, Vector.remove(0) throws
		 * ArrayIndexOutOfBoundsException and the worker waits. After waking it returns null
		 * instead of retrying, so run() loops and calls getEvent again.
		 */
		public synchronized RemoteEntity getEvent() {
			RemoteEntity remoteEntity = null;
			try {
				remoteEntity  = (RemoteEntity)vector.remove(0);
			} catch (ArrayIndexOutOfBoundsException  e) {
				try {
					wait();
				}catch (InterruptedException interrupted){				
					// An interrupt while run is still true also yields null, which run() skips.
					if(run) return null;				
				} catch (Exception e2) {
					e2.printStackTrace();	
				}
			}	
			return remoteEntity;
		}
		/**
		 * Clearing run, nulling the queue and notifying lets a waiting worker return null, see run
		 * false and leave its loop.
		 */
		public synchronized void destroy(){
			run = false;
			vector = null;
			notify();
		}
		@Override
		public void run() {
			while(run){
				String path = null;
				Map<String,Object> map = null;
				RemoteAccessCallbackInterface messageCome = null;
				String fileId = null;
				String URL = "";
				try{
					// null means the worker woke without an entry, either after a wait or an
					// interrupt.
					RemoteEntity remoteEntity = getEvent();
					if(null == remoteEntity){
						continue;
					}
					path = remoteEntity.getPath();
					map = remoteEntity.getMap();
					URL = remoteEntity.getUrl();
					fileId = remoteEntity.getFileId();
					messageCome = remoteEntity.getCallback();
					List<BasicNameValuePair> param = remoteEntity.getParam();
					Date dt = new Date();
					// Every request gets a fresh millisecond timestamp and a client version such
					// as "Android_1.2", appended to the parameter list.
					BasicNameValuePair timeStamp = new BasicNameValuePair("timeStampRemoteAccess", dt.getTime() + "");
					BasicNameValuePair clientVer = new BasicNameValuePair("clientVer", "Android_" +  getVersionName(context));
					if(param == null){
						param = new ArrayList<BasicNameValuePair>();
						param.add(timeStamp);
						param.add(clientVer);
					}else{
						param.add(timeStamp);
						param.add(clientVer);
					}
					int method = remoteEntity.getMethod();
					String timeLimit = remoteEntity.getTimeLimit();
					// A missing limit becomes "0s", which timeToMills turns into 0, so both the
					// table cache and the file cache are bypassed.
					if(null == timeLimit){
						timeLimit = "0s";
					}
					Class<T> tclass = remoteEntity.getTclass();
					// Needed because the finally block closes the database after every request.
					if(!database.isOpen()){
						database = SQLiteDatabase.openOrCreateDatabase(Global.dbPath + "remoteaccess.db3", null);
					}

					sharedPreferences = context.getSharedPreferences("NetInfo",
							Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					String sessionId = sharedPreferences.getString("JSESSIONID", "");
					// Uncached POST: the form body is sent and the reply is parsed straight into
					// RemoteAccessResult, with no typed data conversion.
					if(method == Method_RemoteAccess_Post){
						HttpPost httpPost = new HttpPost(path);
						if(!sessionId.equals("")){
							httpPost.setHeader("Cookie","JSESSIONID=" + sessionId);
						}
						DefaultHttpClient httpClient = new DefaultHttpClient();
						httpPost.setEntity(new UrlEncodedFormEntity(param,
								HTTP.UTF_8 ));
						// Connect timeout is Global.Post_Time_Limit; the read timeout is
						// Global.Get_Time_Limit unless setTimeOutTime has been called.
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT,
								Global.Post_Time_Limit);

						int time = Global.Get_Time_Limit;
						if(bSetTimeOutTime == true){
							time = timeOutTime;
						}
						httpClient.getParams().setIntParameter(
								CoreConnectionPNames.SO_TIMEOUT, time);
						HttpResponse response  = httpClient.execute(httpPost);
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							//step 1: 从http请求中得到响应实体
							HttpEntity entity=response.getEntity();
							//step 2: 使用EntityUtils的toStirng方法，传递HttpEntity实例，转换成String实例
							String result = EntityUtils.toString(entity);
							RemoteAccessResult remoteAccessResult = gson.fromJson(result,RemoteAccessResult.class);
							if(remoteAccessResult == null) throw new JsonSyntaxException("empty body");
							int code = remoteAccessResult.getCode();
							// Code 1 means the session is no longer valid: the stored cookie is
							// cleared before the re-login is tried.
							if(code == 1){
								editor.putString("JSESSIONID", "").commit();
								Map<String, String> userinfo = localStorage.getUserInfo();
								// With no stored credentials, only a NOTLOGIN broadcast goes out;
								// the callback is not called for this request.
								if(null == userinfo){
									sendBroadCast(context, "NOTLOGIN");
									continue;
								}
								String phone = userinfo.get("phone");
								String password = userinfo.get("loginPass");
								String loginUrl = sharedPreferences.getString("loginUrl", null);
								// A synchronous login with the saved phone and password. Its
								// success stores a new JSESSIONID that the re-queued request will
								// pick up.
								RemoteAccessResult remoteAccessResult2 = remoteAccess(loginUrl, phone, password);
								if(remoteAccessResult2.getCode() == 0){
									// Re-queues the same request; it runs in a later loop pass,
									// and only that pass reaches the callback.
									remoteAccess(path,param,messageCome);
								}else{
									sendBroadCast(context, "NOTLOGIN");
								}
							}else{
								String loginUrl = sharedPreferences.getString("loginUrl", "");
								// A path containing the stored loginUrl marks this as the login
								// request itself. On code 0, the first two params are saved as
								// phone and password, so callers must put them in that order, and
								// the session cookie is kept.
								if(!loginUrl.equals("") && path.indexOf(loginUrl) >= 0){
									if(remoteAccessResult.getCode() == 0){								
										localStorage.saveUserInfo(param.get(0).getValue(),param.get(1).getValue());
										List<Cookie> cookies = httpClient.getCookieStore().getCookies();
										for (Cookie cookie : cookies) {
											if (("JSESSIONID").equals(cookie.getName())) {
												sessionId = cookie.getValue();
												editor = sharedPreferences.edit();
												editor.putString("JSESSIONID", sessionId).commit();
												break;
											}
										}
									}
								}

								// Every code other than 1 reaches the callback, including error
								// codes, which are left for the caller to handle.
								messageCome.onRemoteAccessResult(path, remoteAccessResult);
							}
						}else{
							// Non-200 replies only broadcast HTTPERROR with the status code; the
							// callback is skipped.
							sendBroadCast(context, "HTTPERROR","http请求异常，状态码："+response.getStatusLine().getStatusCode());
							continue;
						}
					}else if(method == Method_RemoteAccess_Get){
						// Uncached GET: the session cookie and timeouts are the same as for POST,
						// but no body is sent.
						HttpGet httpGet = new HttpGet(path);
						if(!sessionId.equals("")){
							httpGet.setHeader("Cookie","JSESSIONID=" + sessionId);
						}
						DefaultHttpClient httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT,
								Global.Post_Time_Limit);// 连接超时
						int time = Global.Get_Time_Limit;
						if(bSetTimeOutTime == true){
							time = timeOutTime;
						}
						httpClient.getParams().setIntParameter(
								CoreConnectionPNames.SO_TIMEOUT, time);
						HttpResponse response  = httpClient.execute(httpGet);
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							//step 1: 从http请求中得到响应实体
							HttpEntity entity=response.getEntity();
							//step 2: 使用EntityUtils的toStirng方法，传递HttpEntity实例，转换成String实例
							String result = EntityUtils.toString(entity);
							Gson gson = new Gson();
							RemoteAccessResult remoteAccessResult = gson.fromJson(result,RemoteAccessResult.class);
							if(remoteAccessResult == null) throw new JsonSyntaxException("empty body");
							int code = remoteAccessResult.getCode();
							if(code == 1){
								editor.putString("JSESSIONID", "").commit();
								Map<String, String> userinfo = localStorage.getUserInfo();
								if(null == userinfo){
									sendBroadCast(context, "NOTLOGIN");
									continue;
								}
								String phone = userinfo.get("phone");
								String password = userinfo.get("loginPass");
								String loginUrl = sharedPreferences.getString("loginUrl", null);
								RemoteAccessResult remoteAccessResult2 = remoteAccess(loginUrl, phone, password);
								if(remoteAccessResult2.getCode() == 0){
									// The request is queued again as a plain GET, with the same
									// path and callback.
									remoteAccess(path,messageCome);
								}else{
									sendBroadCast(context, "NOTLOGIN");
								}
							}else{
								String loginUrl = sharedPreferences.getString("loginUrl", "");
								if(!loginUrl.equals("") && path.indexOf(loginUrl) >= 0){
									if(remoteAccessResult.getCode() == 0){
										// A GET has no form body, so login credentials are read
										// from the query string of the login URL.
										Map<String, String> map2 = anysisUrlParam(path);
										String phone = map2.get("phone");
										String password = map2.get("loginPass");
										localStorage.saveUserInfo(phone,password);
										List<Cookie> cookies = httpClient.getCookieStore().getCookies();
										for (Cookie cookie : cookies) {
											if (("JSESSIONID").equals(cookie.getName())) {
												sessionId = cookie.getValue();
												editor = sharedPreferences.edit();
												editor.putString("JSESSIONID", sessionId).commit();
												break;
											}
										}
									}
								}

								messageCome.onRemoteAccessResult(path, remoteAccessResult);
							}
						}else{
							sendBroadCast(context, "HTTPERROR","http请求异常，状态码："+response.getStatusLine().getStatusCode());
							continue;
						}
					}else if(method ==  Method_RemoteGet_Post){
						// The table is created if missing. createtime is text in "yyyy-MM-dd
						// HH:mm:ss" form, and data holds the raw reply body.
						database.execSQL("create table if not exists remote_cach(_id integer primary key autoincrement,url varchar(100),param varchar(100),data text,createtime varchar(20))");
						Cursor cursor ;
						if(param != null){
							// The cache key is the url plus StringUtil.bnvpToString of the
							// parameter list.
							cursor = database.rawQuery("select * from remote_cach where url =? and param = ?",new String[]{path,StringUtil.bnvpToString(param)});
						}else{
							cursor = database.rawQuery("select * from remote_cach where url =? and param is null",new String[]{path});
						}
						cursor.moveToFirst();
						// The cache is used only if a row exists and the limit is positive. With
						// "10m", a row written 4 minutes ago is returned, while one written 12
						// minutes ago is deleted and fetched again.
						if(cursor.getCount() > 0  &&  timeToMills(timeLimit) > 0){		
							String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
							SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// An unparsable createtime throws ParseException, which run() only
							// logs; the callback is not called.
							Date dt2 = simpl.parse(createTime);
							if(new Date().getTime() - dt2.getTime() < timeToMills(timeLimit)){
								String  saveData = cursor.getString(cursor.getColumnIndex("data"));	
								// Only code-0 replies are ever stored, so the cached result is
								// rebuilt with code 0 and its data converted to tclass.
								RemoteAccessResultInner remoteAccessResultInner = gson.fromJson(saveData, RemoteAccessResultInner.class);
								RemoteAccessResult remoteAccessResult = new RemoteAccessResult();
								remoteAccessResult.setCode(0);
								remoteAccessResult.setMessage(remoteAccessResultInner.getMessage());
								remoteAccessResult.setData(jsonToObject(remoteAccessResultInner.getData(), tclass));
								messageCome.onRemoteAccessResult(path, remoteAccessResult);
								continue;
							}else{//删除超过的缓存数据								
								if (param != null) {
									database.delete("remote_cach","url = ? and param = ?", new String[]{path,StringUtil.bnvpToString(param)});
								}else{
									database.delete("remote_cach","url = ? and param is null", new String[]{path});
								}

							}
						}
						HttpPost httpPost = new HttpPost(path);
						if(!sessionId.equals("")){
							httpPost.setHeader("Cookie","JSESSIONID=" + sessionId);
						}
						DefaultHttpClient httpClient = new DefaultHttpClient();
						if(param != null){
							httpPost.setEntity(new UrlEncodedFormEntity(param,
									HTTP.UTF_8));
						}
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT,
								Global.Post_Time_Limit);

						int time = Global.Get_Time_Limit;
						if(bSetTimeOutTime == true){
							time = timeOutTime;
						}
						httpClient.getParams().setIntParameter(
								CoreConnectionPNames.SO_TIMEOUT, time);
						HttpResponse response  = httpClient.execute(httpPost);
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							//step 1: 从http请求中得到响应实体
							HttpEntity entity=response.getEntity();
							//step 2: 使用EntityUtils的toStirng方法，传递HttpEntity实例，转换成String实例
							String result = EntityUtils.toString(entity);
							// data is held as a string so that jsonToObject can later convert it
							// to tclass, either as a single object or as a list.
							RemoteAccessResultInner remoteAccessResultInner = gson.fromJson(result, RemoteAccessResultInner.class);
							// A body that parses to null is treated like code 1.
							int code =1;
							if(remoteAccessResultInner != null){
								code = remoteAccessResultInner.getCode();
							}							
							// In this mode code 1 causes no re-login; the callback, if present,
							// gets a result with code -1.
							if(code == 1){
								if(messageCome != null){
									RemoteAccessResult remoteAccessErrorResult = new RemoteAccessResult();
									remoteAccessErrorResult.setCode(-1);
									messageCome.onRemoteAccessResult(path, remoteAccessErrorResult);
								}
								continue;
							}else{
								Object object = jsonToObject(remoteAccessResultInner.getData(), tclass);
								RemoteAccessResult remoteAccessResult = new RemoteAccessResult();
								remoteAccessResult.setCode(remoteAccessResultInner.getCode());
								remoteAccessResult.setMessage(remoteAccessResultInner.getMessage());
								remoteAccessResult.setData(object);
								String loginUrl = sharedPreferences.getString("loginUrl", "");
								// Login replies are never cached: on code 0 the credentials and
								// session cookie are saved instead.
								if(!loginUrl.equals("") && path.indexOf(loginUrl) >= 0){
									if(remoteAccessResult.getCode() == 0 ){
										localStorage.saveUserInfo(param.get(0).getValue(),param.get(1).getValue());
										List<Cookie> cookies = httpClient.getCookieStore().getCookies();
										for (Cookie cookie : cookies) {
											if (("JSESSIONID").equals(cookie.getName())) {
												sessionId = cookie.getValue();
												editor = sharedPreferences.edit();
												editor.putString("JSESSIONID", sessionId).commit();
												break;
											}
										}
									}
								}else {
									// Only code-0 replies are cached, refreshing an existing row's
									// time and data or inserting a new row.
									if(remoteAccessResult.getCode() == 0 ){	
										if(param != null){
											cursor = database.rawQuery("select * from remote_cach where url =? and param = ?",
													new String[]{path,StringUtil.bnvpToString(param)});
										}else{
											cursor = database.rawQuery("select * from remote_cach where url =? and param is null",
													new String[]{path});
										}
										cursor.moveToFirst();
										SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String createTime = simpl.format(new Date());
										if(cursor.getCount() > 0){
											if(param != null){
												database.execSQL("update remote_cach set createtime = ?, data = ? where url = ? and param = ?", new String[]{createTime, result
														, path, StringUtil.bnvpToString(param) });
											}else{
												database.execSQL("update remote_cach set createtime = ?, data = ? where url = ? and param is null", new String[]{createTime, result
														, path});
											}								
										}else{
											if(param != null){
												database.execSQL("insert into remote_cach (url,param,data,createtime) values  ( ?, ? , ?  ,?) ",new String[]{path,StringUtil.bnvpToString(param),result,createTime});
											}else{
												database.execSQL("insert into remote_cach (url,param,data,createtime) values  ( ?, ? , ?  ,?) ",new String[]{path,null,result,createTime});
											}
										}
									}

								}
								// The callback is optional in this mode; a null callback just
								// skips notification.
								if(messageCome != null){
									messageCome.onRemoteAccessResult(path, remoteAccessResult);
								}							
							}
						}else{
							sendBroadCast(context, "HTTPERROR","http请求异常，状态码："+response.getStatusLine().getStatusCode());
							continue;
						}
					}else if(method ==  Method_RemoteGet_Get){
						// Cached GET uses url as the whole key and stores param as null.
						database.execSQL("create table if not exists remote_cach(_id integer primary key autoincrement,url varchar(100),param varchar(100),data text,createtime varchar(20))");
						Cursor cursor ;
						cursor = database.rawQuery("select * from remote_cach where url =? and param is null",new String[]{path});
						cursor.moveToFirst();
						if(cursor.getCount() > 0 &&  timeToMills(timeLimit) > 0){		
							String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
							SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date dt2 = simpl.parse(createTime);
							if(new Date().getTime() - dt2.getTime() < timeToMills(timeLimit)){
								String  saveData = cursor.getString(cursor.getColumnIndex("data"));	
								RemoteAccessResultInner remoteAccessResultInner = gson.fromJson(saveData, RemoteAccessResultInner.class);
								RemoteAccessResult remoteAccessResult = new RemoteAccessResult();
								remoteAccessResult.setCode(0);
								remoteAccessResult.setMessage(remoteAccessResultInner.getMessage());
								remoteAccessResult.setData(jsonToObject(remoteAccessResultInner.getData(), tclass));
								messageCome.onRemoteAccessResult(path, remoteAccessResult);
								continue;
							}else{//删除超过的缓存数据								
								database.delete("remote_cach","url = ? and param is null", new String[]{path});
							}
						}
						HttpGet httpGet = new HttpGet(path);
						if(!sessionId.equals("")){
							httpGet.setHeader("Cookie","JSESSIONID=" + sessionId);
						}
						DefaultHttpClient httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT,
								Global.Post_Time_Limit);

						int time = Global.Get_Time_Limit;
						if(bSetTimeOutTime == true){
							time = timeOutTime;
						}
						httpClient.getParams().setIntParameter(
								CoreConnectionPNames.SO_TIMEOUT, time);
						HttpResponse response  = httpClient.execute(httpGet);
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							//step 1: 从http请求中得到响应实体
							HttpEntity entity=response.getEntity();
							//step 2: 使用EntityUtils的toStirng方法，传递HttpEntity实例，转换成String实例
							String result = EntityUtils.toString(entity);
							RemoteAccessResultInner remoteAccessResultInner = gson.fromJson(result, RemoteAccessResultInner.class);
							if(remoteAccessResultInner == null) throw new JsonSyntaxException("empty body");
							//解析json
							int code = remoteAccessResultInner.getCode();
							if(code == 1){
								editor.putString("JSESSIONID", "").commit();
								Map<String, String> userinfo = localStorage.getUserInfo();
								if(null == userinfo){
									// This NOTLOGIN broadcast carries the Context's class name as
									// its msg extra.
									sendBroadCast(context, "NOTLOGIN", context.getClass().getName());
									continue;
								}
								String phone = userinfo.get("phone");
								String password = userinfo.get("loginPass");
								String loginUrl = sharedPreferences.getString("loginUrl", null);
								RemoteAccessResult remoteAccessResult2 = remoteAccess(loginUrl, phone, password);
								if(remoteAccessResult2.getCode() == 0){
									// Re-queued through remoteGet(path, tclass, callback), which
									// carries no timeLimit.
									remoteGet(path, tclass, messageCome);
								}else{
									sendBroadCast(context, "NOTLOGIN");
								}
							}else{
								Object object = jsonToObject(remoteAccessResultInner.getData(),tclass);
								RemoteAccessResult remoteAccessResult = new RemoteAccessResult();
								remoteAccessResult.setCode(remoteAccessResultInner.getCode());
								remoteAccessResult.setMessage(remoteAccessResultInner.getMessage());
								remoteAccessResult.setData(object);
								// Like the cached POST branch, only code-0 replies are written,
								// either updating the url's row or inserting one.
								if(remoteAccessResult.getCode() == 0 ){	
									cursor = database.rawQuery("select * from remote_cach where url =? and param is null",new String[]{path});
									cursor.moveToFirst();
									SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									String createTime = simpl.format(new Date());
									if(cursor.getCount() > 0){
										database.execSQL("update remote_cach set createtime = ?, data = ? where url = ? and param is null", new String[]{createTime, result
												, path});
									}else{
										database.execSQL("insert into remote_cach (url,param,data,createtime) values  ( ?, ? , ?  ,?) ",new String[]{path,null,result,createTime});
									}
								}
								if(messageCome != null){
									messageCome.onRemoteAccessResult(path, remoteAccessResult);
								}
							}
						}else{
							sendBroadCast(context, "HTTPERROR","http请求异常，状态码："+response.getStatusLine().getStatusCode());
							continue;
						}
					}else if(method ==  Method_RemoteFile_Post){
						RemoteAccessResult remoteAccessResult = new RemoteAccessResult();
						// The download URL is built as path + fileId, then "?", then "&key=value"
						// for each map entry.
						path += fileId;
						if(map != null){
							path += "?";
							Iterator<String> iter = map.keySet().iterator();
							while (iter.hasNext()) {
								String key = iter.next();
								path += "&" + key +"=" + (String)map.get(key);
							}
						}	
						URL url = new URL(path);  //创建连接                         
						// openConnection does not contact the server; the request is sent only
						// when getInputStream is called, after the cache check.
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						String filePath = Global.filePath ;
						File f = new File(filePath);
						// mkdir creates only the last directory of Global.filePath, so its parent
						// must already exist.
						if(!f.exists()){
							f.mkdir();
						}
						FileEntity fileEntity = FileCache.indexFile(filePath, fileId);
						// A cached file is reused while its modification time is within the limit;
						// otherwise it is deleted and downloaded again.
						if(fileEntity != null && timeToMills(timeLimit) > 0){
							if(new Date().getTime() - fileEntity.getModifyTime() < timeToMills(timeLimit)){
								//未超过缓存时间，使用缓存文件
								messageCome.onRemoteAccessFile(URL, fileId, fileEntity.getPath());
								continue;
							}else{
								//删除文件
								fileEntity.getFile().delete();		
								
							}
						}
						//根据连接获得输入流
						InputStream input = conn.getInputStream();
						// The body is first written to filePath + fileId, then renamed once the
						// content type is known.
						File receiveFile = new File(filePath + fileId);
						if(!receiveFile.exists()){
							receiveFile.createNewFile();
						}   //将流里面的数据写到文件中         
						OutputStream output = new FileOutputStream(receiveFile);
						byte[] buffer = new byte[1024];
						int len;        //将流写入到文件中去         
						while((len=input.read(buffer))!=-1){
							output.write(buffer,0,len);    
						} //刷新输出流         
						output.flush();               //取出文件后缀名
						String type = conn.getContentType();  //获取内容类型 
						String fileType = anysisFileType(type);  //根据文件格式进行重命名文件
						//关闭流         
						output.close();         
						// The extension comes from the Content-Type header; for example,
						// "image/png" gives "a1.png", and unknown types keep the bare name.
						receiveFile.renameTo(new File(filePath + fileId + fileType));
						
						// The reported path is filePath + file name + extension, matching the
						// rename target as long as fileId is a plain file name.
						messageCome.onRemoteAccessFile(URL, fileId, filePath + receiveFile.getName() + fileType);
					}                     

				} catch (UnsupportedEncodingException e) {
					Log.e("android_util", "NetConnectionErro", e);
				} catch (ClientProtocolException e) {
					Log.e("android_util", "NetConnectionErro", e);
				} catch(FileNotFoundException e){
					Log.e("android_util", "NetConnectionErro", e);
					messageCome.onRemoteAccessFile(URL, fileId, null);
				}catch (ParseException e) {
					Log.e("android_util", "NetConnectionErro", e);
				}catch (JsonSyntaxException e) {
					Log.e("android_util", "NetConnectionErro", e);
					RemoteAccessResult remoteAccessResult = new RemoteAccessResult();
					remoteAccessResult.setCode(-1);
					remoteAccessResult.setMessage("json 解析错误");
					messageCome.onRemoteAccessResult(path, remoteAccessResult);
				} catch (MalformedURLException e) {
					Log.e("android_util", "NetConnectionErro", e);
				} catch (IOException e) {
					// Other I/O failures, such as timeouts or no network, broadcast HTTPERROR
					// instead of calling the callback.
					Log.e("android_util", "NetConnectionErro", e);
					sendBroadCast(context, "HTTPERROR","无法连接服务器，请检查网络");
				}finally{
					path = null;
					URL = null;
					fileId = null;
					messageCome = null;
					if(database != null &&database.isOpen()){
						database.close();
					}
				}
			}
		}
	}

	/**
	 * Maps the four image content types to an extension. A null or any other type gives "",
	 * leaving the downloaded file with no extension.
	 */
	protected String anysisFileType(String type) {
		String fileType = "";
		if(type == null) return fileType;
		if(type.contains("image/jpeg")){
			fileType = ".jpg";
		}else if(type.contains("image/png")){
			fileType = ".png";
		}else if(type.contains("image/gif")){
			fileType = ".gif";
		}else if(type.contains("image/bmp")){
			fileType = ".bmp";
		}
		return fileType;
	}

	/**
	 * The action is the package name, a dot and action, for example "<package>.NOTLOGIN".
	 * setPackage keeps delivery inside this app. This overload is throttled by lastTime but does
	 * not update it.
	 */
	protected void sendBroadCast(Context context,String action)
	{
		if(new Date().getTime() - lastTime > 2000){
			Intent i = new Intent();
			i.setAction(context.getPackageName()+"."+action);
			i.setPackage(context.getPackageName());
			context.sendBroadcast(i);
		}
	}
	/**
	 * Like the overload above, but it adds msg as the "msg" extra when it is not null, and it
	 * records the send time in lastTime.
	 */
	protected void sendBroadCast(Context context,String action,String msg)
	{
		if(new Date().getTime() - lastTime > 2000){
			Intent i = new Intent();
			i.setAction(context.getPackageName()+"."+action);
			i.setPackage(context.getPackageName());
			if(msg != null){
				i.putExtra("msg", msg);
			}
			context.sendBroadcast(i);
			lastTime = new Date().getTime();
		}
	}
	/**
	 * Mirrors the server's reply envelope so Gson can fill code, message and data, keeping data as
	 * raw JSON text.
	 */
	class RemoteAccessResultInner{
		private Integer code;
		private String message;
		private String data;
		public Integer getCode() {
			return code;
		}
		public void setCode(Integer code) {
			this.code = code;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
	}
	/**
	 * Converts the data text by its JSON shape. An array gives an ArrayList of tclass, an object
	 * gives one tclass, and any other shape gives null. A null tclass returns the text unchanged,
	 * and null data returns null.
	 */
	private  <T>  Object  jsonToObject(String data,Class<T> tclass){
		Gson gson = new Gson();

		Object result = null;
		// Arrays are first read as a list of JsonObject, then each element is converted to tclass,
		// because the generic type T is erased at runtime.
		Type listType = new TypeToken<ArrayList<JsonObject>>(){}.getType();
		if(data != null){
			if(tclass != null){
				if(Handler_Json.getJSONType(data) == Handler_Json.JSON_TYPE.JSON_TYPE_ARRAY){

					ArrayList<JsonObject> jsonObjsResult = gson.fromJson(data,listType);
					ArrayList<T> listResult = new ArrayList<T>();
					for(JsonObject jb : jsonObjsResult){
						listResult.add(gson.fromJson(jb,tclass));
					}
					result = listResult;
				}else if(Handler_Json.getJSONType(data) == Handler_Json.JSON_TYPE.JSON_TYPE_OBJECT){
					result = gson.fromJson(data,tclass);
				}
			}else{
				result = data;
			}
		}

		return result;

	}


	/**
	 * The value is in milliseconds and applies to every later request's socket read timeout; there
	 * is no way to unset it.
	 */
	public void setTimeOutTime(int timeOutTime){
		bSetTimeOutTime = true;
		this.timeOutTime = timeOutTime;
	}

	private String getVersionName(Context context){
		// The version is looked up once. If the lookup fails, it stays "", clientVer becomes
		// "Android_", and the lookup is tried again on the next request.
		if(_versionNum.equals("")){
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				_versionNum = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _versionNum;
	}
}
