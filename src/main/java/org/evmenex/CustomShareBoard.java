/*
 * Shows a popup with four share targets and, on a tap, shares the current book as a web page link
 * to a WeChat timeline, a WeChat chat, a QQ chat or Qzone. Each tap reads the book's title, author
 * and Base64 cover from SharedPreferences named after the file id. When the network is up, the
 * same tap also asks the server for the book's picture id in the background. WeChat shares go out
 * at once with the decoded cover as a thumbnail. QQ and Qzone shares are parked in qqShare and run
 * by shareWaiting once that request answers, so they can carry the picture link; bitmap and
 * pictureId persist across taps.
 */
package org.evmenex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalratec.depend.filechooser.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.util.IsInstallWeChatOrAliPay;
import com.zenviro.huahuoread.util.ZFunction;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.Constant;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.R;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 自定义分享面板
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener{
	/**
	 * Hosting reader screen; it also supplies the Tencent client and the QQ share listener used by
	 * the QQ branches.
	 */
	private FBReader shareActivity;
	private Bitmap bitmapM;
	/**
	 * Cover decoded from preferences; it keeps the value from an earlier tap when the cover stored
	 * now is empty.
	 */
	private Bitmap bitmap;
	/**
	 * Written on the OkHttp callback thread and read on the main thread when a parked QQ share
	 * runs; it stays null until a response parses, and a failed parse leaves any earlier value in
	 * place.
	 */
	private String pictureId;
	private String fileId;

	private Runnable qqShare; // a QQ share waiting for the picture id its click asked for
	// Posted to the main thread when the picture id request answers, so it runs after the click.
	private final Runnable shareWaiting = new Runnable() {
		@Override
		public void run() {
			// Clearing after running means a second posted answer, or the answer for a WeChat tap,
			// finds nothing parked and does nothing.
			if (qqShare != null) {
				qqShare.run();
				qqShare = null;
			}
		}
	};


	/**
	 * The file id names the SharedPreferences file that holds the book's details, and it is the
	 * fallback book id.
	 */
	public CustomShareBoard(FBReader activity,String mFileId) {
        super(activity);
        shareActivity = activity;
        this.fileId = mFileId;
		initView(activity);
    }

	/**
	 * Inflates the board, routes all four buttons to this object's onClick, and sizes the popup to
	 * full width and content height.
	 */
	private void initView(Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom, null);
		view.findViewById(R.id.wechat_circle).setOnClickListener(this); // 微信朋友圈
		view.findViewById(R.id.qq_space).setOnClickListener(this); // QQ空间
		view.findViewById(R.id.qq_friend).setOnClickListener(this); // QQ好友
		view.findViewById(R.id.wechat_friend).setOnClickListener(this); // 微信好友
		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}

    @Override
    public void onClick(View view) {
		Log.i("SSSSSSS", fileId);
		// Book details are read again on every tap; missing keys come back as empty strings.
		SharedPreferences sp = shareActivity.getSharedPreferences(fileId,Context.MODE_PRIVATE);
		String author = sp.getString("author","");//读取本地存储的数据，无法读取时返回默认值
		String bookname = sp.getString("bookname","");
		String bookImage = sp.getString("bookImage","");
		// Shadows the field: a stored id wins, and the constructor's id is used only when none is
		// stored.
		String fileId = sp.getString("fileId",this.fileId);
		sp.getString("imageUrl","");
		// An empty stored cover decodes to a zero-length array, so no bitmap is built and any
		// earlier one stays.
		byte[] bitmapArray = Base64.decode(bookImage.getBytes(), Base64.DEFAULT);//解析
		if (bitmapArray.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		}
		// The picture id is requested only when connected; asked also decides later whether a QQ
		// share waits for the reply or is posted at once.
		boolean asked = Utils.isNetworkConnected(shareActivity);
		if (asked) {
			OkHttpClient okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormBody.Builder()
					.add("id", fileId)
					.build();
			final Request request = new Request.Builder()
					.post(requestBody)
					.url(
							"http://www.reader.example/service/rest/emall.nologin.goods.goodsService/collection/getEbookGoodsByIdAndShare")
					.build();
			Call call = okHttpClient.newCall(request);
			// The request goes out for every tap, WeChat ones included, but its result is used
			// only by QQ and Qzone shares.
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A failure still releases the parked share, which then goes out without an
					// image unless an earlier tap stored a picture id.
					ThreadManager.getMainHandler().post(shareWaiting);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseBody = response.body().string();
					try {
						JSONObject obj = new JSONObject(responseBody);
						// Expects a JSON body whose data field holds an object with pictureId; a
						// missing key or bad JSON is printed and skipped.
						String data = obj.getString("data");
						JSONObject jb = new JSONObject(data);
						pictureId = jb.getString("pictureId");
						Log.i("OOOO",pictureId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted after parsing whether parsing worked or not.
					ThreadManager.getMainHandler().post(shareWaiting);
				}
			});


		}
		int id = view.getId();
		boolean isQQ = IsInstallWeChatOrAliPay.isQQClientAvailable(shareActivity);
		boolean isWeiXin = IsInstallWeChatOrAliPay.isWeixinAvilible(shareActivity);
		// Each branch refuses local files and a missing client app with a toast before it builds
		// anything.
		if (id == R.id.wechat_circle) { // 微信朋友圈
				if (Constant.type.equals("Local")){
					Toast.makeText(shareActivity, "本地文件不能分享", Toast.LENGTH_LONG).show();
				}else if (!isWeiXin){
					Toast.makeText(shareActivity, "未安装微信", Toast.LENGTH_LONG).show();
				}else{
					GlobalData._shareType = "wechat_circle";
					// 通过WXAPIFactory工厂创建IWXAPI实例
					IWXAPI mWxAPI = WXAPIFactory.createWXAPI(shareActivity,"YOUR_WX_APP_ID", true);
					// 将应用的appId注册到微信
					mWxAPI.registerApp("YOUR_WX_APP_ID");
					// 分享网页
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.reader.example/read/index.html?ebookId=" + fileId;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					// The timeline message puts name and author in the title, separated by a
					// newline; the chat message below splits them into title and description.
					msg.title = bookname + "\n" + author;
					if (bitmap != null) {
						// The cover is scaled to 100 by 100 pixels before it is turned into
						// thumbnail bytes.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
						msg.thumbData = ZFunction.bmpToByteArray(thumbBmp, true);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The timestamp gives each request its own transaction string.
					req.transaction = "webpage" + System.currentTimeMillis();
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					mWxAPI.sendReq(req);
				}
		} else if (id == R.id.wechat_friend) { // 微信好友
				if (Constant.type.equals("Local")){
					Toast.makeText(shareActivity, "本地文件不能分享", Toast.LENGTH_LONG).show();
				}else if (!isWeiXin){
					Toast.makeText(shareActivity, "未安装微信", Toast.LENGTH_LONG).show();
				}else{
					GlobalData._shareType = "wechat_friend";
					// 通过WXAPIFactory工厂创建IWXAPI实例
					IWXAPI mWxAPI = WXAPIFactory.createWXAPI(shareActivity,"YOUR_WX_APP_ID", true);
					// 将应用的appId注册到微信
					mWxAPI.registerApp("YOUR_WX_APP_ID");
					// 分享网页
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.reader.example/read/index.html?ebookId=" + fileId;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					msg.title = bookname;
					msg.description = author;
					if (bitmap != null) {
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
						msg.thumbData = ZFunction.bmpToByteArray(thumbBmp, true);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = "webpage" + System.currentTimeMillis();
					req.message = msg;
					// The session scene sends the link to a single chat rather than to the
					// timeline.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					mWxAPI.sendReq(req);
				}
		} else if (id == R.id.qq_friend) { // QQ好友
				if (Constant.type.equals("Local")){
					Toast.makeText(shareActivity, "本地文件不能分享", Toast.LENGTH_LONG).show();
				}else if (!isQQ){
					Toast.makeText(shareActivity, "未安装QQ", Toast.LENGTH_LONG).show();
				}else{
					// Final so the deferred Runnable can add the image link after the picture id
					// arrives.
					final Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", bookname);
					params.putString("summary", author);
					params.putString("targetUrl",
							"http://www.reader.example/read/index.html?ebookId=" + fileId);

					params.putString("appName", "DemoBook");
					// Reads pictureId when it runs, not when it is built, so a parked share picks
					// up the id the response stored.
					Runnable r= new Runnable() {
						@Override
						public void run() {
							if (pictureId != null) {
								params.putString("imageUrl", "http://www.reader.example/service/rest/tk.File/" + pictureId);
							}
							shareActivity.mTencent.shareToQQ(shareActivity, params, shareActivity.qqShareListener);
						}
					};
					// With a request in flight the share waits for shareWaiting; otherwise it is
					// posted to run after this click returns. A newer QQ tap replaces a share that
					// is still waiting.
					if (asked) qqShare = r; else ThreadManager.getMainHandler().post(r);
				}
		} else if (id == R.id.qq_space) { // QQ空间
				if (Constant.type.equals("Local")){
					Toast.makeText(shareActivity, "本地文件不能分享", Toast.LENGTH_LONG).show();
				}else if (!isQQ){
					Toast.makeText(shareActivity, "未安装QQ", Toast.LENGTH_LONG).show();
				}else{
					GlobalData._shareType = "qzone";
					final Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", bookname);
					params.putString("summary", author);
					params.putString("targetUrl",
							"http://www.reader.example/read/index.html?ebookId=" + fileId);
					Runnable r= new Runnable() {
						@Override
						public void run() {
							if (pictureId != null) {
								ArrayList<String> imageUrls = new ArrayList<String>();
								imageUrls.add("http://www.reader.example/service/rest/tk.File/" + pictureId);
								// Qzone takes its image as a list of URLs, where the QQ chat share
								// takes a single string.
								params.putStringArrayList("imageUrl", imageUrls);
							}
							shareActivity.mTencent.shareToQzone(shareActivity, params, shareActivity.qqShareListener);
						}
					};
					if (asked) qqShare = r; else ThreadManager.getMainHandler().post(r);

				}
		}
	}


}
