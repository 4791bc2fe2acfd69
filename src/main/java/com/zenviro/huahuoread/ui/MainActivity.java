/*
 * Hosts a hybrid app whose screens are HTML pages in one web view, with native features reached
 * through a JavaScript bridge. The view loads local pages and a fixed set of service hosts,
 * exposes JsInterfaceUtil as "JsInterFace", and receives the page's requests through the
 * JsInterfaceCallback overrides here. Those requests cover payment, photo capture or picking with
 * cropping and upload, QR scanning, guide image caching, update checks, social login, and book
 * download and opening. Each feature reports back by loading a "javascript:" URL into the same
 * view. Work that finishes on other threads, after delays or in remote-call replies is routed
 * through the handler, which is created on the main thread. Settings are shared through the
 * "buyer_android" preferences and its editor, plus per-book preferences named by fileId that track
 * download state.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalratec.depend.ecall.ECallEntrance;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenviro.android.framework.RemoteAccess;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.domain.Alipay.GlobalFunc;
import com.zenviro.huahuoread.domain.Alipay.OrderInfoUtil2_0;
import com.zenviro.huahuoread.domain.Alipay.PayResult;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.domain.Page;
import com.zenviro.huahuoread.jsinterface.JsInterfaceCallback;
import com.zenviro.huahuoread.jsinterface.JsInterfaceUtil;
import com.zenviro.huahuoread.ui.component.AsuiDialog;
import com.zenviro.huahuoread.ui.component.LocalActivity;
import com.zenviro.huahuoread.ui.component.ShareBaseActivity;
import com.zenviro.huahuoread.util.DeleteUtils;
import com.zenviro.huahuoread.util.DialogFactory;
import com.zenviro.huahuoread.util.DownPicTask;
import com.zenviro.huahuoread.util.FileUtil;
import com.zenviro.huahuoread.util.FileUtils;
import com.zenviro.huahuoread.util.GetPathUtils;
import com.zenviro.huahuoread.util.IsInstallWeChatOrAliPay;
import com.zenviro.huahuoread.util.LogUtil;
import com.zenviro.huahuoread.util.bitmapBase64;
import com.zenviro.huahuoread.vp.presenter.ISplashPresenter;
import com.zenviro.huahuoread.wxapi.CustomShareBoard;
import com.zenviro.huahuoread.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.message.BasicNameValuePair;
import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Nearly every public override below is called from the bridge object built in onCreate, and each
 * answers by calling a named function in the current page.
 */
public class MainActivity extends ShareBaseActivity implements JsInterfaceCallback {
	private static final String TAG = "MainActivityLog";
	/**
	 * Upload endpoint for cropped photos. onRemoteAccessResult tells its reply apart from
	 * GET_NEW_APP_URL by comparing serviceAddress with these same constant objects, so remoteGet
	 * must be given the constants themselves.
	 */
	private static final String SAVE_BASE64_FILE_URL = "http://www.bookapp.example/service/rest/rs.File/collection/saveBase64File";
	private static final String GET_NEW_APP_URL = "http://www.bookapp.example/service/rest/emall.nologin.basis.basisService/collection/getNewApp";
	/**
	 * Guide images are downloaded from this prefix with the fileId appended directly after it.
	 */
	private static final String TK_FILE_DOWN_URL = "http://www.bookapp.example/service/rest/tk.File/";
	/*书城服务的域名：这些页面和本地页面在带 JsInterFace 的主页面打开，其它网站交给浏览器*/
	private static final List<String> SERVICE_HOSTS = Arrays.asList("www.bookshop.example", "www.bookapp.example", "www.bookmall.example",
			"www.shelfapp.example", "www.reader.example", "www.reader-app.example", "www.sample-reader.example");
	/**
	 * Static so that the static navigation helpers goViewByTypeAndValue and gotoClientPage can
	 * reach it. Each onCreate overwrites it, so those helpers act on the view of the most recently
	 * created instance.
	 */
	private static X5WebView webview;
	private JsInterfaceUtil jsInterface;
	private boolean isSuccess;
	/**
	 * Id returned by the upload service for the last cropped photo. It is set to null when the
	 * reply cannot be parsed, and in that case the 0x520 message is not sent.
	 */
	private String pictureID = "";
	/**
	 * URI the camera writes the photo into. It is set in cameraPhoto and read again when the
	 * camera returns, to start cropping.
	 */
	private Uri imgUrl;
	/**
	 * The "num" value from the page's photo request. "one" selects takePhotoBack, and any other
	 * value selects takePhotoBackTwo.
	 */
	private String ImgOne;
	/**
	 * The "shape" value from the page's photo request, which picks the crop aspect in
	 * startPhotoZoom.
	 */
	private String Imgw;
	private Context mContext;
	/**
	 * Message codes for the handler. SDK_PAY_FLAG carries the payment result map from the payment
	 * thread.
	 */
	private final int GoPanel = 256;
	private final int SDK_PAY_FLAG = 1;
	private final int ShareMes = 0x201;
	private final int ShowShareMes = 0x202;
	private String buyerId;
	/**
	 * Last update-check reply. installApk reads its description, so an update reply must have been
	 * received before installApk is called.
	 */
	private JSONObject json;
	private String bayid;
	private Map map;
	private ISplashPresenter mPresenter;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private SharedPreferences.Editor editor1;
	private RelativeLayout titleParent;
	private Long assetsCopy;
	private ImageView backBtn;
	private static TextView tv_title_name;
	private LocationManager locationManager;
	private String locationProvider;
	private ImageView iv;
	private AsuiDialog asuiDialog;
	private ProgressDialog progressDialog;
	private IWXAPI api;
	private RxPermissions rxPermissions;//权限

	private Bundle bundle;
	private String  gotoType,gotoValue,messageType;
	private String  gotoLinkType;

	private RemoteAccess remoteAccess;
	private ProgressDialog downLoadDialog;
	/**
	 * Both storage permissions are requested together whenever write access is found missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };// 判断读取读写权限

	private static final int REQUEST_EXTERNAL_STORAGE = 1;/*
															 * 申请返回
															 */
	private boolean isForceUpdate = false;
	private String apkUrl;
	/**
	 * Latest version code from the update reply. It is used for the saved ignoreVersion and in the
	 * file name of the downloaded APK.
	 */
	private int versions=0;
	/**
	 * Value passed in by the page through getNewAppData and returned unchanged as the second
	 * argument of getNewAppBack.
	 */
	private int newAppFlag = 0;
	private String pdf;
	/**
	 * File URI that the crop activity writes its output to; the crop result is read from here
	 * under REQUESTCODE_CUTTING.
	 */
	private Uri uritempFile;
	private String fileId;
	private final int ITEM_COUNT  = 5;/*新手引导的总张数*/
	private int totalGuideNum;/*引导总数*/
	private int sumGuideNum;/*新手引导一共加载了多少张*/
	private String desc;
	/**
	 * Per-book preferences named by fileId. Its "loading" key is "0" while a download is running
	 * or was cut off, "1" once progress reached 100, and reads as "2" when never set.
	 */
	private SharedPreferences shared;
	private String currentUrl;
	private String maxNumber,type;
	/**
	 * Time of the last exit prompt in milliseconds. onCreate sets it 2001 ms in the past, so the
	 * first exitToast call always prompts instead of exiting.
	 */
	private long exitTime;
	private SharedPreferences   sharedPreferencesHtml;

	/**
	 * Request codes for startActivityForResult. onActivityResult checks them only when the result
	 * is RESULT_OK and carries data.
	 */
	private final  int SYS_INTENT_REQUEST=0xff11;/**系统相册------跳转的入口标志*/
	private final   int CAMERA_INTENT_REQUEST=0xff02;/**相机拍照----跳转的入口标志*/
	private final  int REQUESTCODE_CUTTING=0xff03;/**处理修剪后的图片 -------跳转的入口标志*/
	private final int REQUESTCODE_QRCODE = 0xff04;/*二维码标志*/
	private final int REQUESTCODE_XC = 0xff01;/*相册标志*/
	/**
	 * This is the request code for local import. The import result itself is recognised in
	 * onActivityResult by resultCode 4.
	 */
	private final int LOCAL_IMPORT=4;/*本地导入*/
	private Tencent mQQTencent;
	private BaseUiLostener mBaseUiLostener;
	private String imgPath;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread. The
	 * payment thread, delayed runnables and remote-call replies post here so that views and the
	 * web view are touched only from that thread. The handler is also passed to DownPicTask.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Payment status "9000" shows a success toast, "8000" a pending-confirmation
				// toast, and anything else a failure toast. In every case the raw status string is
				// passed to the page's startAlipayBack.
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					Log.i("iii", payResult.getMemo() + "______" + payResult.getResult() + "_____" + payResult.getResultStatus());
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MainActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					String url = "javascript:startAlipayBack('" + resultStatus + "')";
					webview.loadUrl(url);
					break;
				}
				// Result of the update check for the page. The first argument is "1" when a newer
				// version exists and "0" otherwise; for example, flag 3 gives
				// getNewAppBack('1','3').
				case 0x011: {
					// 有新版本
					String url = "javascript:getNewAppBack('1','" + newAppFlag + "')";
					webview.loadUrl(url);
					break;
				}
				case 0x012: {
					// 没有新版本
					String url = "javascript:getNewAppBack('0','" + newAppFlag + "')";
					webview.loadUrl(url);
					break;
				}
				// Shows the dialog and opens a local H5 page. msg.obj must be a Page, and its file
				// name is appended to the H5 base path.
				case GoPanel: {
					asuiDialog.show();
					Page page = (Page) msg.obj;
					webview.loadUrl(GetPathUtils.getH5Path(mContext) + page.getFileName());
					break;
				}
				// Sent by isShareSuccess on success. It reports the share channel from
				// GlobalData._shareType and closes the board built by ShowShareMes, so
				// ShowShareMes must have run first.
				case ShareMes: {
					String url = "javascript:startShareBack('" + GlobalData._shareType + "')";
					webview.loadUrl(url);
					_shareBoard.dismiss();
					break;
				}
				case ShowShareMes:
					_shareBoard = new CustomShareBoard(MainActivity.this);
					_shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					break;
				// Last step of the photo flow: capture or pick, crop, base64 upload, then
				// onRemoteAccessResult stores the id and posts this message. msg.obj is not read
				// here; the id comes from the pictureID field.
				case 0x520: {
					// 图片上传完成
					String obj = (String) msg.obj;
					String url;
					if ("one".equals(ImgOne)) {
						Log.i("SSSS", "tupian" + pictureID);
						url = "javascript:takePhotoBack('" + pictureID + "')";
					} else {
						url = "javascript:takePhotoBackTwo('" + pictureID + "')";
					}
					webview.loadUrl(url);
					break;
				}
				// Appends the id with a trailing comma, so ids a and then b build "a," and then
				// "a,b,". setGuideData checks this list before downloading an image again.
				case 0x566: {
					// 记录已下载的新手引导图id
					String picId = (String) msg.obj + ",";
					String picIDList = sharedPreferences.getString("newGuidePicIdList", "");
					editor.putString("newGuidePicIdList", picIDList + picId);
					editor.commit();
					break;
				}
				// Posted 200 ms after each page start. It reads currentUrl at that moment, hides
				// the title bar for file: pages and shows it for any other URL.
				case 0x666:
					// 本地页面隐藏标题栏
					if (currentUrl.startsWith("file")) {
						titleParent.setVisibility(View.GONE);
						break;
					}
					titleParent.setVisibility(View.VISIBLE);
					break;
				// Navigation from a push bundle, scheduled in onPageFinished. 0x888 passes the
				// link mode as well, while 0x889, used for push-type messages, calls the
				// two-argument page function.
				case 0x888:
					goViewByTypeAndValue(gotoType, gotoValue, gotoLinkType);
					break;
				case 0x889:
					gotoClientPage(gotoType, gotoValue);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of steps matters. The preferences and editor must exist before the bridge's
		// initSharePreference, the layout must be inflated before any findViewById, and the bridge
		// is added before the first loadUrl so the start page can see JsInterFace.
		super.onCreate(savedInstanceState);
		mContext=this;
		rxPermissions   = new RxPermissions(this);
		sharedPreferences = getSharedPreferences("buyer_android", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		sharedPreferencesHtml = getSharedPreferences("buyer_androidh5", MODE_PRIVATE);

		setContentView(R.layout.activity_main);
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(true);
				asuiDialog = new AsuiDialog(this);
				bundle=getIntent().getBundleExtra("pushBundle");
				remoteAccess = new RemoteAccess(this);
				tv_title_name = (TextView) findViewById(R.id.tv_title_name);

		webview = (X5WebView) findViewById(R.id.webViewPage);

		//显示返回按钮
		titleParent = (RelativeLayout) findViewById(R.id.title_parent);
		backBtn = (ImageView) findViewById(R.id.btn_title_back);
		iv = (ImageView) findViewById(R.id.igm);
		backBtn.setOnClickListener(onClickListener);
		// initWebViewSettings installs a plain WebChromeClient. The console-logging client set
		// below replaces it, so this call must stay before that one.
		initWebViewSettings();
		jsInterface = new JsInterfaceUtil(this, this);
		jsInterface.initSharePreference(sharedPreferences,sharedPreferencesHtml,editor);
		// 定义JS接口
		webview.addJavascriptInterface(jsInterface, "JsInterFace");
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.i("androidConsoleTag", consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				if (url.startsWith("file:///yicall")) {
					webView.loadUrl(GetPathUtils.getH5Path(mContext) + "index.html?v=" + System.currentTimeMillis());
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("file:") || SERVICE_HOSTS.contains(Uri.parse(url).getHost())) {
					webView.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				// currentUrl is written here and again in onPageFinished. The 0x666 message reads
				// whichever value it holds 200 ms later.
				currentUrl = s;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 0x666;
						handler.sendMessage(message);
					}
				}, 200);
				super.onPageStarted(webView, s, bitmap);
			}

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				super.onPageFinished(view, pageUrl);
				currentUrl = pageUrl;
				// An http index page whose URL also contains "activity" is sent the saved buyer id
				// and the client version; buyerId "42" with version "1.2" gives
				// sendData("42,Android_1.2"). A local file page opened with a push bundle instead
				// schedules navigation after 500 ms.
				if(pageUrl!=null&&pageUrl.startsWith("http://") && pageUrl.indexOf("index.html") > -1  && pageUrl.indexOf("activity") > -1){
					String buyerId = sharedPreferences.getString("buyerId","");
					if(buyerId  != ""){
						String url = "javascript:sendData(\"" + buyerId + "," + "Android_" + GlobalFunc.getVersionName(MainActivity.this) + "\")";
						view.loadUrl(url);
					}
				} else if (pageUrl != null&&pageUrl.startsWith("file://") && bundle!=null) {
                        messageType=bundle.getString("type");
					    gotoType=bundle.getString("gotoType");
						gotoValue=bundle.getString("gotoValue");
					    gotoLinkType = bundle.getString("linkMode");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Message message = new Message();
								  // A null type, or any type other than "push", takes the 0x888
								  // path.
								  if(messageType!=null && messageType.equals("push")){
									  message.what = 0x889;
								  }else{
									  message.what = 0x888;
								  }
								handler.sendMessage(message);
							}
						}, 500);
				}
				/*新手引导点击统计*/
				if (Constant.globeNewFileIdClick != "" && Constant.globeNewGuideItemIdClick != "") {
					// Guide click and display statistics are sent after every page finish while
					// the matching pair of Constant ids is set. Each of the two calls checks only
					// its own pair.
					String url = "javascript:clicksStatistics('" + Constant.globeNewGuideItemIdClick + "','" + Constant.globeNewFileIdClick + "')";
					webview.loadUrl(url);
				}
				/*新手引导出示统计*/
				if (Constant.globeNewGuideItemIdShow != "" && Constant.globeNewFileIdShow != "") {
					String url = "javascript:displayNumbersStatistics('" + Constant.globeNewGuideItemIdShow + "','" + Constant.globeNewFileIdShow + "')";
					webview.loadUrl(url);
				}
			}
		});
		assetsCopy = sharedPreferences.getLong("assetsCopy", 0l);
		webview.loadUrl(GetPathUtils.getH5Path(mContext) + "index.html");
		FBReader fb=new FBReader();
		// Seeds exitTime 2001 ms in the past, so the gap seen by the first exitToast is over 2000
		// and a prompt is shown.
		exitTime=(System.currentTimeMillis())-2001;
		// 初始化余额
		if (webview != null) {

				// Asks the page for the balance right after starting the load of index.html. The
				// commented h5 callback getPay stores the answer.
				String url="javascript:getbalanceforAndroid()";
				webview.loadUrl(url);
		}
	}
	private void initWebViewSettings() {
		// Universal file access exists only from API 16, hence the guard. It lets local file:
		// pages send requests to any origin.
		if (Build.VERSION.SDK_INT >= 16)
			webview.getSettings().setAllowUniversalAccessFromFileURLs(true);

		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored in the app's cache
		// directory.
		webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8M
		String appCachPath = getApplicationContext().getCacheDir().getAbsolutePath();
		webview.getSettings().setAppCachePath(appCachPath);
		webview.getSettings().setAppCacheEnabled(true);

		webview.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the activity comes back to the foreground and passes the web view to
		// WXEntryActivity.infoData.
		WXEntryActivity.infoData(webview);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_title_back:
					// The back arrow reloads the local index with a fresh timestamp query instead
					// of moving back through history.
					webview.loadUrl(GetPathUtils.getH5Path(mContext) + "index.html?v=" + System.currentTimeMillis());
					break;
				default:
					break;
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key is forwarded to the page's osBack. super is not called, so the
			// platform's own back handling is not reached from this method.
			case KeyEvent.KEYCODE_BACK:
				sendBackInfoToJS();
				return false;
		}
		return false;
	}

	/**
	 * 发送返回信息给js
	 *
	 * @return
	 * @see
	 */
	public boolean sendBackInfoToJS() {
		String url = "javascript:osBack()";
		webview.loadUrl(url);
		return false;
	}


	public boolean startWxPayBack(int backWxId) {
		String url = "javascript:startWxPayBack('" + backWxId + "')";
		webview.loadUrl(url);

		return false;
	}



	@Override
	public boolean exitToast() {
		// Double-press exit. A call more than 2000 ms after the last prompt shows the toast and
		// resets the timer; a call within 2000 ms finishes and ends the process. For example, a
		// prompt at t=10,000 and a call at t=11,500 leave a gap of 1,500, so the app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainActivity.this, "再按一次退出花火Read", Toast.LENGTH_SHORT).show();
			exitTime = (System.currentTimeMillis());
		} else {
			finish();
			System.exit(0);
		}
		return false;
	}

    @Override
    public boolean quickExitAPP() {
		// Exits at once with no prompt. System.exit(0) ends the whole process, not just this
		// activity.
		finish();
		System.exit(0);
		return false;
    }

    public static void goViewByTypeAndValue(String type, String value) {
		// The arguments are placed between single quotes without escaping. type and value must
		// contain no quote or backslash for the resulting JavaScript to be valid.
		String url = "javascript:gotoPageByTypeAndValue('" + type + "','" + value + "')";
		webview.loadUrl(url);
	}
	/**
	 * Three-argument form that calls gotoBookPageByTypeAndValue with a link mode; handler message
	 * 0x888 uses it.
	 */
	public static void goViewByTypeAndValue(String type, String value,String mode){
		String url = "javascript:gotoBookPageByTypeAndValue('" + type + "','" + value + "','" + mode + "')";
		webview.loadUrl(url);
	}
	/**
	 * Calls the same page function as the three-argument overload but with no mode argument;
	 * handler message 0x889 uses it for push messages.
	 */
	public static void gotoClientPage(String type, String value){
		String url = "javascript:gotoBookPageByTypeAndValue('" + type + "','" + value + "')";
		webview.loadUrl(url);
	}

	/**
	 * 拍照返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two independent switches run here. The first acts on resultCode for the custom codes 4,
		// 8 and 20 returned by child activities. The second acts on requestCode only when
		// resultCode is RESULT_OK (-1) and data is non-null, so a result with code 4, 8 or 20
		// never reaches it.
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("OOOOO",""+requestCode+"  "+resultCode);
		switch (resultCode){
			// Local import result. The map is sent as its HashMap toString text, such as
			// {path=..., uuid=...}, with no fixed key order, as the second string argument.
			case 4:
				String uuid=data.getStringExtra("uuid");
				String path=data.getStringExtra("path");
				String fileName=data.getStringExtra("fileName");
				String fileTyle=data.getStringExtra("fileTyle");
				String isSuccess=data.getStringExtra("isSuccess");
				map=new HashMap();
				map.put("uuid",uuid);
				map.put("path",path);
				map.put("fileName",fileName);
				map.put("fileTyle",fileTyle);
				if (webview != null) {

						String url="javascript:addebookbylocationback("+"'"+isSuccess+"','"+map+"')";
						webview.loadUrl(url);
				}
				break;
			// Third-party login result joined with '*'. For example, openid o1, nickname n, type
			// wx, url h and sex 1 give "o1*n*wx*h*1"; sex defaults to 0 when the extra is absent.
			case 8:
				String openid= data.getStringExtra("openid");
				String nickname=data.getStringExtra("nickname");
				String loginType=data.getStringExtra("loginType");
				String headimgurl=data.getStringExtra("headimgurl");
  				int sex=data.getIntExtra("sex",0);
				String sanfang=openid+"*"+nickname+"*"+loginType+"*"+headimgurl+"*"+sex;
				if (webview != null) {

						String url="javascript:addebookbylocationback("+"'"+sanfang+"')";
						webview.loadUrl(url);

				}
				break;
			// Whole-book purchase request from a child activity, passed on to the page's
			// gotobuywholeebook.
			case 20:
				String fileId=data.getStringExtra("fileId");
				if (webview != null) {

						String url="javascript:gotobuywholeebook("+"'"+fileId+"')";
						webview.loadUrl(url);

				}
				break;
		}
        if (resultCode==RESULT_OK&& null != data)
        {

			switch (requestCode){
				// QQ login results are passed to the Tencent SDK together with a new listener,
				// which then runs BaseUiLostener.onComplete.
				case 11101:
					// QQ 授权回调
					Tencent.onActivityResultData(requestCode, resultCode, data,new BaseUiLostener());
					break;
				// With MediaStore.EXTRA_OUTPUT set, the photo is in the file behind imgUrl rather
				// than in data, so cropping starts from imgUrl.
				case CAMERA_INTENT_REQUEST:
					startPhotoZoom(imgUrl);
					break;
				// Decodes the crop output at uritempFile, encodes it as base64 and uploads it. If
				// the image cannot be decoded, nothing is uploaded and the page is not told.
				case REQUESTCODE_CUTTING:
					try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null) {
							savePicData(bitmapBase64.bitmapToBase64(bitmap));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case REQUESTCODE_QRCODE:
					// JSONObject.quote turns the scanned text into a JavaScript string literal
					// with quotes and escapes added. For example, text containing a double quote
					// arrives with the quote escaped as \".
					String result=data.getStringExtra("result");
					if (webview != null) {

							// 扫描内容作为字符串传给页面，不当作脚本
							webview.evaluateJavascript("scanQRCodeSuccess(" + JSONObject.quote(result) + ")", null);

					}
					break;
				case SYS_INTENT_REQUEST:
					// The picked URI is resolved to a file path. From API 24 it is replaced with a
					// FileProvider URI for that file, so the crop activity can be granted access.
					// A null URI is passed to startPhotoZoom as it is.
					Uri uri = data.getData();
					if (uri != null) {
						imgPath = FileUtil.getFilePathByImageUri(mContext, uri);
						File imageFile = new File(imgPath);
						if (Build.VERSION.SDK_INT >= 24) {
							uri = FileProvider.getUriForFile(this, "com.zenviro.huahuoread.fileprovider", imageFile);
						}
					}
					startPhotoZoom(uri);
					break;
			}

        } else if (requestCode == CAMERA_INTENT_REQUEST) {
			// Reached for camera results that are not RESULT_OK with data, for example when data
			// is null. Both version branches crop imgUrl.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				startPhotoZoom(imgUrl);
			} else {
				startPhotoZoom(imgUrl);
			}
        }
    }
	/**
	 * Queries the MediaStore DATA column for a content URI and returns the value in the first row.
	 * The cursor is closed in finally whether or not the query throws.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Scales the image so its shorter side equals edgeLength, then cuts out the centred square.
	 * For example, 800x600 with edge 200 gives longerEdge = 200*800/600 = 266, a scaled size of
	 * 266x200, and a crop at x=(266-200)/2=33, y=0, producing 200x200. If either side is not
	 * larger than edgeLength, the original bitmap is returned unscaled. It returns null for a null
	 * bitmap, an edge of 0 or less, or a failed create.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
	{
		if(null == bitmap || edgeLength <= 0)
		{
			return  null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if(widthOrg > edgeLength && heightOrg > edgeLength)
		{
			//压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = (edgeLength * Math.max(widthOrg, heightOrg)) / Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;
			try{
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			}
			catch(Exception e){
				return null;
			}
			//从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try{
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// The intermediate scaled bitmap is recycled only after the square has been copied
				// out of it.
				scaledBitmap.recycle();
			}
			catch(Exception e){
				return null;
			}
		}
		return result;
	}

	/**
	 * The sample size is the shorter edge divided by 400, and at least 1. For example, 3000x2000
	 * gives 2000/400 = 5, while 300x500 gives 0, which is raised to 1. options must already hold
	 * outWidth and outHeight.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options){
		// Raw height and width of image
		final int height =options.outHeight;
		final int width = options.outWidth;
		final int minEdge=height>width ? width:height;
		int inSampleSize = minEdge / 400;
		if (inSampleSize == 0) {
			inSampleSize = 1;
		}
		return inSampleSize;
	}

	/**
	 * Decodes the image at a filesystem path and returns null when the file cannot be opened or
	 * decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}
	/**
	 * 保存图片
	 */
	private void savePicData(String data) {
		// Sends the base64 image with the fixed name ".jpg". The reply arrives in
		// onRemoteAccessResult under SAVE_BASE64_FILE_URL.
		List<BasicNameValuePair> condition = new ArrayList<BasicNameValuePair>();
		condition.add(new BasicNameValuePair("picData", data));
		condition.add(new BasicNameValuePair("fileName", ".jpg"));
		remoteAccess.remoteGet(SAVE_BASE64_FILE_URL, condition,null, MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Sends the installed version code along with fixed OS and app types. The reply is handled in
	 * onRemoteAccessResult under GET_NEW_APP_URL.
	 */
	private void getNewAppUrl(){
		List<BasicNameValuePair> condition = new ArrayList<BasicNameValuePair>();
		condition.add(new BasicNameValuePair("osType", "android"));
		condition.add(new BasicNameValuePair("appType", "Emall"));
		condition.add(new BasicNameValuePair("versions", GlobalFunc.getVersionCode(this)+""));
		remoteAccess.remoteGet(GET_NEW_APP_URL, condition, null, MainActivity.this);
	}

	@Override
	public void installApk() {

		// Needs json, apkUrl and versions from a successful update reply. The dialog cannot be
		// cancelled. The postpone button exists only when the update is not forced, and it saves
		// versions as ignoreVersion.
		editor.putString("updatazip", "0");
		editor.commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		try {
			builder.setCancelable(false); // 不允许取消
			if (!isForceUpdate) {
				builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putInt("ignoreVersion", versions).commit();
					}
				});
			}
			builder.setTitle("发现新版本").setMessage(json.getString("description")).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Downloads the APK to the app's files directory under huahuo, with versions
					// in the file name (versions 12 gives yicallyifa12.apk), then passes the file
					// to FileUtil.installApk.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// 创建 FinalHttp
						FinalHttp finalhttp = new FinalHttp();
						// 调用下载方法
						finalhttp.download(apkUrl, getFilesDir().getAbsolutePath() + "/huahuo/yicallyifa" + versions + ".apk", new AjaxCallBack<File>() {

							// 下载失败
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								t.printStackTrace();
								Toast.makeText(getApplicationContext(), "下载失败", 0).show();
								super.onFailure(t, errorNo, strMsg);
							}
							// 下载中
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
								// Progress percentage computed from bytes; 512,000 of 1,024,000
								// gives 50. A toast is shown on every progress callback.
								long progress = current * 100 / count;
								Toast.makeText(getApplicationContext(), "下载进度：" + progress + "%", 0).show();
							}

							// 下载成功
							@Override
							public void onSuccess(File t) {
								super.onSuccess(t);
								// 安装应用
								FileUtil.installApk(MainActivity.this, t);
							}
						});
					} else {
						Toast.makeText(getApplicationContext(), "没有sdcard，请安装上在试", 0).show();
					}
				}
			}).create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRemoteAccessResult(String serviceAddress, RemoteAccessResult remoteAccessResult) {
		// Upload reply. A parsable id triggers message 0x520. Bad JSON sets pictureID to null, and
		// a non-success code does nothing, so in both cases the page hears nothing.
		if (serviceAddress == SAVE_BASE64_FILE_URL) {
			if (remoteAccessResult.getCode() == Constant.SUCCESS) {
				String data = remoteAccessResult.getData().toString();

					JSONObject json = null;
					try {
						json = new JSONObject(data);
						pictureID = json.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
						pictureID = null;
					}
					if(pictureID!=null){
						handler.sendEmptyMessage(0x520);
					}
			}
		} else if (serviceAddress == GET_NEW_APP_URL) {
			// Update reply. leastVersion above the installed code forces the update, and versions
			// above it reports a new version. For example, installed 10, versions 12 and
			// leastVersion 11 give a forced update and message 0x011. A parse error or a
			// non-success reply sends 0x012.
			if (remoteAccessResult.getCode() == Constant.SUCCESS) {
				String data = remoteAccessResult.getData().toString();
				try {
					json = new JSONObject(data);
					apkUrl = json.getString("downloadUrl");
					int currentVersion = GlobalFunc.getVersionCode(this);
					versions = json.getInt("versions");
					int downloadVersion = json.getInt("leastVersion");
					if (downloadVersion > currentVersion) {
						isForceUpdate = true;
					}
					Boolean bUpdate=false;
					if (versions > currentVersion) {
						bUpdate=true;
					}
					if (bUpdate) {
						// 通知h5有新版本
						handler.sendEmptyMessage(0x011);
					} else {
						handler.sendEmptyMessage(0x012);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0x012);
				}
			}else {
				handler.sendEmptyMessage(0x012);
			}
		}
	}
	@Override
	public void onRemoteAccessFile(String serviceAddress, String fileId, String filePath) {

	}

	//保存相机返回的图片并裁剪
	private void cameraCamera(Intent data) {

		// Saves the bitmap from the result's "data" extra as a JPEG at quality 100 under myImage
		// on external storage, named with the yyyyMMddHHmmssSSS pattern. It then builds a
		// FileProvider URI from API 24 or a file URI below that, and starts cropping. If the file
		// cannot be opened, it returns without cropping.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String name = formatter.format(System.currentTimeMillis()) + ".jpg";
		Bundle bundle = data.getExtras();
		Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
		FileOutputStream fout = null;
		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File(path + "/myImage/");
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		String filename = file.getPath() + "/" + name;
		try {
			fout = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

		} finally {
			try {
				fout.flush();
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File imageFile = new File(filename);
		if (!imageFile.getParentFile().exists()) {

			imageFile.getParentFile().mkdirs();
		}
		Uri imgUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			imgUri = FileProvider.getUriForFile(this, "com.zenviro.huahuoread.fileprovider", imageFile);
		} else {

			imgUri = Uri.fromFile(imageFile);
		}
		//裁剪操作
		startPhotoZoom(imgUri);
	}



	//弹出系统相册
	@Override
	public void systemPhoto(String data) {


		// The optional JSON carries num and shape. A field that fails to parse leaves it and any
		// later field at their previous values, and the picker opens either way.
		if(data!=null){
			try {
				JSONObject json=new JSONObject(data);
				ImgOne=json.getString("num");
				Imgw=json.getString("shape");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent,SYS_INTENT_REQUEST);

	}

	@Override
	public void startShare() {
		// Posts to the handler so the share board is created on the main thread.
		handler.sendEmptyMessage(ShowShareMes);
	}


	//显示引导
	@Override
	public void setGuidePic(String string) {
			// Expects ver, guideList as JSON array text, and showCount. A non-empty list clears
			// the guide directory, resets isShowGuid and the counters, then starts a DownPicTask
			// for each image. The fileId field ends up holding the last item's id.
			try {
				JSONObject json = new JSONObject(string);
				editor.putString("guideVer", json.getString("ver"));
				editor.commit();
				String guideList = json.getString("guideList");
				JSONArray arr = new JSONArray(guideList);
				String path = getFilesDir().getAbsolutePath() + "/yicall/guide/";
				String picIdList = "";
				String gotoTypeList = "";
				String gotoValueList = "";
				String extNameList = "";
				String extName = "";
				if(arr.length() > 0){
					totalGuideNum = arr.length();
					sumGuideNum = 0;
					DeleteUtils.deleteDirectory(path);/*先清空广告缓存目录，防止有多的垃圾图片*/
					editor.putBoolean("isShowGuid", false);
					editor.commit();
				}
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					fileId = temp.getString("fileId");
					String gotoType = temp.getString("gotoType");
					String gotoValue = temp.getString("gotoValue");
					extName = temp.getString("extName");
					// endTime is read only for its check: a missing key throws, which skips saving
					// the lists even though earlier downloads have already started.
					temp.getString("endTime");
					// The lists are joined with commas, except gotoValue, which uses '#'. For
					// example, ids a and b with values x and y give "a,b" and "x#y"; the last item
					// gets no trailing separator.
					if (i != arr.length() - 1) {
						picIdList = picIdList + fileId + ",";
						gotoTypeList = gotoTypeList + gotoType + ",";
						gotoValueList = gotoValueList + gotoValue + "#";
						extNameList = extNameList + extName + ",";
					} else {
						picIdList = picIdList + fileId;
						gotoTypeList = gotoTypeList + gotoType;
						gotoValueList = gotoValueList + gotoValue;
						extNameList = extNameList + extName;
					}
					String picUrl = TK_FILE_DOWN_URL + fileId;
					//下载引导图  并执行回调更新进度
					DownPicTask task = new DownPicTask(picUrl, path, fileId,extName,mContext,handler);
					task.execute();
				}
				editor.putString("guidePicIdList", picIdList);
				editor.putString("gotoTypeList",gotoTypeList);
				editor.putString("gotoValueList", gotoValueList);
				editor.putString("extNameList", extNameList);
				editor.commit();
				/*提示显示少次数*/
				String count = json.getString("showCount");
				// showCount arrives as a string and is stored as an int.
				editor.putInt("showCount",Integer.parseInt(count));
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}


	//启动摄像头拍照
	@Override
	public void cameraPhoto(String data){

		if(data!=null){
			try {
				JSONObject json=new JSONObject(data);
				ImgOne=json.getString("num");
				Imgw=json.getString("shape");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The camera permission request is asynchronous. Once it is granted, the photo is written
		// to a timestamped file in the external cache directory, exposed through FileProvider from
		// API 24 or as a file URI below that. imgUrl keeps that URI for the crop step.
		rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				Log.i("constatntlog", "获取到权限:   "+aBoolean);
				if(aBoolean){
					//获取到权限了
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
					String imgName = sdf.format(new Date()) + "-" + System.currentTimeMillis() + ".jpg";
					/*拍摄图片的保存的位置*/
					File mOutputImage = new File(getExternalCacheDir(), imgName);
					imgPath = mOutputImage.getAbsolutePath();
					Uri imageUri;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						imageUri = FileProvider.getUriForFile(MainActivity.this, "com.zenviro.huahuoread.fileprovider", mOutputImage);
					} else {
						imageUri = Uri.fromFile(mOutputImage);
					}

					imgUrl=imageUri;
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("return-data", false);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true); // no face detection
					startActivityForResult(intent, CAMERA_INTENT_REQUEST);
				}else{
					Toast.makeText(MainActivity.this,"未获取拍照权限",Toast.LENGTH_SHORT).show();
				}
			}
		},new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Log.i("constatntlog", throwable.getMessage());
				Toast.makeText(MainActivity.this,throwable.getMessage(),Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Uses the system crop action. Both named shapes ask for 3:4 at 270x360. Any other shape
		// asks for 1:1 while still requesting 270x360 output. The output goes to small.jpg on
		// external storage and is kept in uritempFile for onActivityResult; each crop overwrites
		// the previous one.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// The read and write grants let the crop app open a FileProvider URI given as the data.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		if("square".equals(Imgw)){//选宽度
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 4);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX",270);
			intent.putExtra("outputY",360);
		}else if("rectangle".equals(Imgw)){//选横屏
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 4);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX",270);
			intent.putExtra("outputY",360);
		}else{//全图显示
			intent.putExtra("aspectX",1);
			intent.putExtra("aspectY",1);
			intent.putExtra("outputX",270);
			intent.putExtra("outputY",360);
		}
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
		intent.putExtra("output", uritempFile);

		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}



	@Override
	public void isShareSuccess() {
		// Acts on the shared share status. "suc" and "fail" both cancel the inherited mTimer and
		// reset the status to "start", but only "suc" notifies the page through ShareMes. "start"
		// does nothing.
		super.isShareSuccess();
		switch (GlobalData._shareStatus){
			case "suc":
				mTimer.cancel();
				GlobalData._shareStatus="start";
				// 分享成功
				handler.sendEmptyMessage(ShareMes);
				break;
			case "fail":
				mTimer.cancel();
				GlobalData._shareStatus="start";
				break;
			case "start":
				break;
		}
	}
	//新手引导
	@Override
	public void setGuideData(String string) {
		// An empty string clears every saved guide key and deletes the newguide directory.
		// Otherwise the image is downloaded only if its fileId is not already in
		// newGuidePicIdList, which message 0x566 appends to. The item's fields are saved either
		// way, and endTime is stored under a key equal to the fileId.
		try {
			JSONObject json = null;
			String path = getFilesDir().getAbsolutePath() + "/yicall/newguide/";
			if(string.equals("")){
				/*当api返回为空时删除新手引导所有相关的内容*/
				editor.putString("newGuidePicIdList", "");
				editor.putString("newGuideItemId", "");
				editor.putString("newFileId", "");
				editor.putString("newGotoType", "");
				editor.putString("newGotoValue", "");
				editor.putString("newGotoLinkMode", "");
				editor.putString("newExtName", "");
				editor.commit();
				DeleteUtils.deleteDirectory(path);/**删除新手引导的缓存数据*/
			}else{
				json = new JSONObject(string);
				String newGuideItemId = json.getString("guideItemId");
				fileId = json.getString("fileId");
				String fileUrl = json.getString("fileUrl");
				String gotoType = json.getString("gotoType");
				String gotoValue = json.getString("gotoValue");
				String endTime = json.getString("endTime");
				String extName = json.getString("extName");
				String  pictureIdList=sharedPreferences.getString("newGuidePicIdList", "");
				if(fileId != null && fileUrl != null &&!pictureIdList.contains(fileId)){
					DownPicTask task = new DownPicTask(fileUrl, path, fileId,extName,mContext,handler);
					task.execute();
				}
				editor.putString("newGuideItemId", newGuideItemId);
				editor.putString("newFileId", fileId);
				editor.putString("newGotoType", gotoType);
				editor.putString("newGotoValue", gotoValue);
				editor.putString("newExtName", extName);
				editor.putString(fileId,endTime);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*h5回调获取余额*/
	@Override
	public void getPay(String pay) {
		// pay must be a decimal integer string; "150" is stored as 150 in the separate balance
		// preferences, and any other text makes parseInt throw.
		int pay_balance=Integer.parseInt(pay);
		Log.i("sss",pay);
		SharedPreferences sharedPreferences=getSharedPreferences("balance",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("pay_balance",pay_balance);
		editor.commit();
	}
	@Override
	public void startAlipay(String payInfo) {
		Log.i("sqllll",payInfo);
		// Builds and signs the order on the device from the JSON fields appid, payId, orderType,
		// payMoney, partner, buyerId and private_key. body is "payId,orderType,buyerId", so p1, 2
		// and 42 give "p1,2,42".
		OrderInfoUtil2_0 orderInfoUtil2_0= new OrderInfoUtil2_0();
		JSONObject json = null;
		try {
			json = new JSONObject(payInfo);
			String app_id = json.getString("appid");
			String out_trade_no = json.getString("payId");
			String subject = "花火Read";// 商品名称
			String body;
			String orderType = json.getString("orderType");
			String total_amount = json.getString("payMoney");// 付款金额
			String seller_email = json.getString("partner");// 收款支付宝用户ID
			String buyerId = json.getString("buyerId");
			String notify_url="http://www.bookapp.example/alipay_notify_url.jsp";
			String RSA2_PRIVATE = json.getString("private_key");
			Log.i("SSSSS","app_id: "+ app_id+ "payId: "+ out_trade_no+"orderType: "+orderType+"payMoney: "+ total_amount+"seller_email: "+seller_email+"buyerId: "+buyerId);
			body= out_trade_no+","+orderType+","+buyerId;
			boolean rsa2 = true;
			// A missing app id or key shows a dialog whose button finishes this activity.
			if (TextUtils.isEmpty(app_id)
					|| (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA2_PRIVATE))) {
				new AlertDialog.Builder(this).setTitle("警告")
						.setMessage("需要配置APPID | RSA_PRIVATE")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {
								finish();
							}
						}).show();
				return;
			}
			/**
			 * 加签过程在客户端完成； rsa2 = true,使用RSA2签名方式，切记要用RSA2_PRIVATE ，
			 * rsa2 = false 签名方式RSA ,请使用RSA_PRIVATE;
			 */
			Map<String, String> params = orderInfoUtil2_0.buildOrderParamMap(app_id, out_trade_no, subject, total_amount, seller_email, notify_url,body);
			String orderParam = orderInfoUtil2_0.buildOrderParam(params);
			String privateKey = RSA2_PRIVATE;
			// rsa2 is true, so getSign uses RSA2. The final string is the order parameters, then
			// '&', then the signature.
			String sign = orderInfoUtil2_0.getSign(params, privateKey, rsa2);
			final String orderInfo = orderParam + "&" + sign;
			try {
				if(sign!=null ){
					URLEncoder.encode(sign, "UTF-8");

					// payV2 waits for the payment screen to finish, so it runs on a new thread.
					// Its result map goes to the handler as SDK_PAY_FLAG, which shows the toasts
					// and calls startAlipayBack.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask(MainActivity.this);
							Map<String, String> result = alipay.payV2(orderInfo, true);
							Log.i("mspqqqqq", "------" + result.toString());
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {
					// For a null signature, the progress dialog is dismissed and an error toast is
					// shown; nothing is sent to the page.
					progressDialog.dismiss();
					Toast.makeText(this, R.string.alipay_sign_error, Toast.LENGTH_SHORT).show();
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void startWxPay(String orderInfo) {
		Log.i("aaaaa","dddd");
		// Fills the request from appId, partnerId, prepayId, nonceStr, timeStamp and paySign, and
		// always sets packageValue to "Sign=WXPay". The app is registered under the order's appId
		// just before the request is sent. A JSON error stops everything before sending.
		PayReq req = new PayReq();

	try {
		JSONObject json = new JSONObject(orderInfo);
		req.appId = json.getString("appId");
		req.partnerId = json.getString("partnerId");
		req.prepayId = json.getString("prepayId");
		req.nonceStr = json.getString("nonceStr");
		req.timeStamp =json.getString("timeStamp");
		req.packageValue = "Sign=WXPay";
		req.sign =json.getString("paySign");
		req.extData = "app data"; // optional
		Toast.makeText(MainActivity.this, "正在启动支付", Toast.LENGTH_SHORT).show();
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(json.getString("appId"));
		//在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		api.sendReq(req);
	} catch (JSONException e) {
		e.printStackTrace();
	}

	}

	/**
	 * 请求服务器，查询app 是否需要更新
	 *
	 * @param flag 回传给h5的标志
	 */
	@Override
	public void getNewAppData(int flag) {
		// newAppFlag must be set before the request goes out, so the reply messages can send it
		// back to the page.
		newAppFlag = flag;
		getNewAppUrl();
	}

	/**
	 * 开始扫描二维码页面
	 */
	@Override
	public void startScanQRCode() {
		// Started through runOnUiThread because the bridge may call in from another thread. The
		// scan result returns under REQUESTCODE_QRCODE.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent in = new Intent(MainActivity.this, QRScanActivity.class);
				startActivityForResult(in, REQUESTCODE_QRCODE);
			}
		});
	}
	//本地导入
	@Override
	public void openLocal(String data) {
		try {
			// The storage permission is only requested, not waited for. LocalActivity starts in
			// any case, even when the JSON fails, in which case it gets the previous bayid.
			JSONObject json=new JSONObject(data);
			bayid=json.getString("buyerId");
			final int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(permission!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent=new Intent(this, LocalActivity.class);
		intent.putExtra("bayid",bayid);
		startActivityForResult(intent,LOCAL_IMPORT);
	}
    //微信/QQ快捷登录
	@Override
	public void loginWXAndQQ(String str) {
		// "weixin" selects WeChat and any other value selects QQ. Each path sets
		// GlobalData._shareType, which the QQ callback puts into the login string, and shows a
		// toast when the client is not installed.
		boolean qqFlag = IsInstallWeChatOrAliPay.isQQClientAvailable(this);
		boolean wechatFlag = IsInstallWeChatOrAliPay.isWeixinAvilible(this);

		if (str.equals("weixin")) {
			if (!wechatFlag) {

				Toast.makeText(this, "未安装微信", Toast.LENGTH_LONG).show();
			} else {
				Log.i("ooooo","进来了");
				GlobalData._shareType = "wx_friend";
				IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				// 将该app注册到微信
				api.registerApp("YOUR_WECHAT_APP_ID");
				WXEntryActivity.loginWeixin(this, api);
			}
		}else{
			if (!qqFlag) {

				Toast.makeText(this, "未安装QQ", Toast.LENGTH_LONG).show();
			}else {
				GlobalData._shareType = "qq_friend";
				mQQTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				mBaseUiLostener=new BaseUiLostener();
				mQQTencent.login(this,"all",mBaseUiLostener);
			}
		}
	}

	/**
	 * Handles QQ login. It stores the openid and token on mQQTencent, fetches the user profile,
	 * and sends "openid*nickname*type*figureurl*gender" to the page's kuaijiedengluBack. Profile
	 * errors and cancels are ignored, while a malformed login response shows a toast.
	 */
	private class BaseUiLostener implements IUiListener{

		@Override
		public void onComplete(Object response) {
			Toast.makeText(MainActivity.this,"授权成功", Toast.LENGTH_SHORT).show();
			JSONObject object = (JSONObject)response;
			try {
				final String openID=object.getString("openid");
				String accessToken=object.getString("access_token");
				String expires=object.getString("expires_in");
				// mQQTencent must already exist from loginWXAndQQ. The token is set before
				// getQQToken so that UserInfo is built with it.
				mQQTencent.setOpenId(openID);
				mQQTencent.setAccessToken(accessToken,expires);

				QQToken qqToken = mQQTencent.getQQToken();
				UserInfo mUserInfo=new UserInfo(getApplicationContext(),qqToken);
				mUserInfo.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object o) {
						Log.e("LKing", "用户消息= " + o.toString());
						JSONObject object = (JSONObject) o;
						try {
							String nickname,gender,figureurl;
							nickname = object.getString("nickname");
							gender=object.getString("gender");
							figureurl=object.getString("figureurl");
							String userMes=openID+"*"+nickname+"*"+GlobalData._shareType+"*"+figureurl+"*"+gender;

							Log.i("EEEE",userMes);
							if (webview != null) {

									String url="javascript:kuaijiedengluBack("+"'"+userMes+"')";
									webview.loadUrl(url);

							}

						}catch (JSONException e){
							e.printStackTrace();
						}
					}

					@Override
					public void onError(UiError uiError) {

					}

					@Override
					public void onCancel() {

					}
				});
			}catch (Exception e){
				Toast.makeText(MainActivity.this, "授权失败,Json解析出错", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(MainActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
		}
	}
	/**删除一个电子书*/
	@Override
	public void deleteBook(String bookKey) {
		// Deletes bookKey.epub if it exists, otherwise bookKey.pdf, so at most one file is removed
		// per call. The directory is created when missing.
		String   path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/huahuo/epub";

		File pahtFile=new File(path);
		if(!pahtFile.exists()){
			pahtFile.mkdirs();
		}
		Log.i("SSSS",bookKey);
		String desc=path+"/"+bookKey+".epub";
		String pdf =path+"/"+bookKey+ ".pdf";
		File fepub = new File(desc);
		File fpdf = new File(pdf);
		if(fepub.exists()){
			FileUtils.delete(desc);
		}else if(fpdf.exists()){
			FileUtils.delete(pdf);
		}
	}
	//发起下载
	@Override
	public void startDownloadEpub(String bookKey) {
		Log.i("1111",bookKey);
		// Expects JSON with fileId, fileUrl, isPDF, fileName, buyerId, type and number. An empty
		// string shows a toast, then fails to parse and ends in the catch.
		try {
			if(bookKey.equals("")){
				Toast.makeText(this,"获取书本不到",Toast.LENGTH_SHORT).show();
			}
			JSONObject json=new JSONObject(bookKey);
			fileId=json.getString("fileId");
			String fileUrl=json.getString("fileUrl");
			String isPDF=json.getString("isPDF");
			String fileName=json.getString("fileName");
			buyerId=json.getString("buyerId");
			type=json.getString("type");
			maxNumber=json.getString("number");
			shared = getSharedPreferences(fileId, MainActivity.MODE_PRIVATE);
			editor1 = shared.edit();
			Log.i("qqqqq______",fileUrl+"  fileUrl ="+ fileUrl +"  fileName =" +fileName+"  "+isPDF);
			// Local books open straight from fileUrl: PDFs in PDFActivity, and other books in the
			// reader only if storage permission is granted. An empty fileUrl is reported to the
			// page through showEbookNoFind.
			if(type.equals("Local")){
				if(fileUrl.equals("")){
					String url="javascript:showEbookNoFind()";
					webview.loadUrl(url);
					return;
				}
				if(isPDF!=null&&isPDF.equals("true")){
					loaderPdfActivity( fileName,fileUrl);
				}else{
					final int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permission!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
					}else{

						ECallEntrance.openBookActivity(this, fileUrl,fileId,type,buyerId,maxNumber);

					}
				}
			}else{
				// Remote books are cached under huahuo/epub as the trimmed fileName plus .epub or
				// .pdf, so " Book " becomes Book.epub. The epub path is also saved as desc in the
				// pathdesc preferences.
				String   path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/huahuo/epub";

				Log.i("SSSSSS",path);
				File pahtFile=new File(path);
				if(!pahtFile.exists()){
					pahtFile.mkdirs();
				}
				// A loading value of "0" marks a download that started but never reached 100, so
				// an existing file is deleted and fetched again. Any other value opens the
				// existing file.
				String  loading=shared.getString("loading", "2");
				desc=path+"/"+fileName.trim()+".epub";
				pdf =path+"/"+fileName.trim()+ ".pdf";
				Log.i("PPPPPP",desc+"  "+pdf);
				SharedPreferences sharedPreferences=getSharedPreferences("pathdesc",MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("desc", desc);
				editor.commit();
				File fepub = new File(desc);
				File fpdf = new File(pdf);
				// When neither file exists, the book is downloaded once permission is granted.
				// Here only the PDF URL gets &buyerId appended, while the epub re-download further
				// down appends it. If permission is missing, only the request is made; the
				// download is not retried afterwards.
				if(!fepub.exists()&&!fpdf.exists()){
					final int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permission!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
					}else{
						if(isPDF!=null&&isPDF.equals("true")){
							fileUrl=fileUrl+"&buyerId="+buyerId;
							downloadPdf(fileUrl,pdf,fileId,type,buyerId,maxNumber,fileName,isPDF);
						}else{
							downloadEpub(fileUrl,desc,fileId,type,buyerId,maxNumber,fileName,isPDF);
						}
					}

				}else{
					// 文件已存在
					if(isPDF!=null&&isPDF.equals("true")){
						if(loading.equals("0")){
							FileUtils.delete(pdf);
							fileUrl=fileUrl+"&buyerId="+buyerId;
							final int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if(permission!= PackageManager.PERMISSION_GRANTED) {

								ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
							}else{
								downloadPdf(fileUrl,pdf,fileId,type,buyerId,maxNumber,fileName,isPDF);
							}

						}else{
							loaderPdfActivity(fileName,pdf);
						}
					}else{
						final int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if(permission!= PackageManager.PERMISSION_GRANTED) {

							ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
						}else{
							if(loading.equals("0")){

								FileUtils.delete(desc);
								fileUrl=fileUrl+"&buyerId="+buyerId;
								downloadEpub(fileUrl,desc,fileId,type,buyerId,maxNumber,fileName,isPDF);

							}else{
								ECallEntrance.openBookActivity(this, desc,fileId,type,buyerId,maxNumber);
							}
						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**   下载pdf
	 * @param downloadUrl
	 * @param   fileId
	 * @param   type
	 * @param   buyerId
	 * @param   maxNumber
	 * @param   fileName*/
	public void downloadPdf(String downloadUrl, String descPath, final String fileId, final String type, final String buyerId, final String maxNumber, final String fileName, final String isPDF) {
		// Sets the book's loading flag to "0" before starting and to "1" when progress reaches 100
		// while the dialog is showing. A failed download leaves "0", so the next startDownloadEpub
		// call downloads again. Needs editor1 from startDownloadEpub. The dialog is created once
		// and then reused.
		Log.i("sssss",downloadUrl+"   "+descPath);
		// 创建下载任务

		if (downLoadDialog == null) {
			downLoadDialog = DialogFactory.getDownBookDialog(this);

		}
		editor1.putString("loading", "0");
		editor1.commit();
		downLoadDialog.show();
		// The timeout is 10,000,000 ms, about 2.8 hours.
		FinalHttp finalHttp = new FinalHttp();

				// 配置超时时间
		finalHttp.configTimeout(10000000);
		finalHttp.download(downloadUrl, descPath, new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// For example, 3,000,000 of 6,000,000 bytes gives 50; the division is done in long
				// before the cast to int.
				int progress = (int) (current * 100 / count);
				if(downLoadDialog != null && downLoadDialog.isShowing()){
					downLoadDialog.setProgress(progress);

					LogUtil.info(TAG, "我是下载进度-==" + progress);
					if(progress==100){
						editor1.putString("loading", "1");
						editor1.commit();
						downLoadDialog.dismiss();
					}

				}
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				LogUtil.info(TAG, "epub_success");
				// The isPDF flag, not the method that was called, picks the viewer. The reader
				// path also saves maxNumber in its own preferences.
				if(isPDF!=null &&isPDF.equals("true")){
					loaderPdfActivity( fileName,descPath);
				}else{
					final int permission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permission!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(MainActivity.this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
					}else{
						ECallEntrance.openBookActivity(MainActivity.this, descPath,fileId,type,buyerId,maxNumber);
						SharedPreferences sharedPreferences=getSharedPreferences("maxNumber",MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("maxNumber",maxNumber);
						editor.commit();
					}
				}


			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(downLoadDialog != null && downLoadDialog.isShowing()){
					downLoadDialog.dismiss();//下载失败关掉
				}
				LogUtil.info(TAG, "onFailure:" + strMsg);
			}
		});

	}
	/**
	 * Follows the same flow and loading-flag rules as downloadPdf, including the reused dialog and
	 * the viewer chosen by isPDF.
	 */
	public void downloadEpub(String downloadUrl, String descPath, final String fileId, final String type, final String buyerId, final String maxNumber, final String fileName, final String isPDF) {

		Log.i("sssss",downloadUrl+"   "+descPath);

		if (downLoadDialog == null) {
			downLoadDialog = DialogFactory.getDownBookDialog(this);
		}

		editor1.putString("loading", "0");
		editor1.commit();
		downLoadDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000000);
		finalHttp.download(downloadUrl, descPath, new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				int progress = (int) (current * 100 / count);

				if(downLoadDialog != null && downLoadDialog.isShowing()){
					downLoadDialog.setProgress(progress);

					LogUtil.info(TAG, "我是下载进度-==" + progress);
					if(progress==100){
						editor1.putString("loading", "1");
						editor1.commit();
						downLoadDialog.dismiss();
					}
				}
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				LogUtil.info(TAG, "epub_success");
				if(isPDF!=null &&isPDF.equals("true")){
					loaderPdfActivity( fileName,descPath);
				}else{
					final int permission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permission!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(MainActivity.this,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
					}else{
						ECallEntrance.openBookActivity(MainActivity.this, descPath,fileId,type,buyerId,maxNumber);
						SharedPreferences sharedPreferences=getSharedPreferences("maxNumber",MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("maxNumber",maxNumber);
						editor.commit();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(downLoadDialog != null && downLoadDialog.isShowing()){
					downLoadDialog.dismiss();//下载失败关掉
				}
				LogUtil.info(TAG, "onFailure:" + strMsg);
			}
		});

	}
	/**pdf阅读器*/
	private void loaderPdfActivity(String fileName,String descPath){

		// Opens PDFActivity with the title and with either a local path or a remote URL, as given
		// by the caller.
		Intent intent=new Intent(this, PDFActivity.class);
		intent.putExtra("titleName",fileName);
		intent.putExtra("fileUrl",descPath);
		startActivity(intent);
	}
	/**
	 * 判断应用是否已经启动
	 *
	 * @param context     一个context
	 * @param packageName 要判断应用的包名
	 * @return boolean
	 */
	public static boolean isAppRunning(Context context, String packageName) {
		// Scans up to 100 running tasks and returns true as soon as one task's base activity
		// belongs to packageName.
		boolean isAppRunning = false;
		// 获取活动管理器
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取当前运行的任务
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
		if (taskList.size() > 0) {
			for (ActivityManager.RunningTaskInfo info : taskList) {
				if (info.baseActivity.getPackageName().equals(packageName)) {
					isAppRunning = true;
					break;
				}
			}
		}
		return isAppRunning;
	}
}
