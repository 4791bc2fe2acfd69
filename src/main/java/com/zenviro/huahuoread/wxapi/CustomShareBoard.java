/*
 * Shows a popup panel with four share targets (WeChat Moments, WeChat chat, Qzone and QQ chat) and
 * sends the share for the target the user taps. The popup is built once in the constructor, and
 * every button click comes back to onClick. onClick reads the content to share from static fields
 * of GlobalData and writes the chosen type and a start status back into them. It works through the
 * hosting ShareBaseActivity: it shows that activity's progress dialog and starts its timer. For QQ
 * targets it also stores a new Tencent instance in the activity's mTencent field and hands it the
 * activity's qqShareListener.
 */
package com.zenviro.huahuoread.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.ui.component.ShareBaseActivity;
import com.zenviro.huahuoread.util.IsInstallWeChatOrAliPay;
import com.zenviro.huahuoread.util.LogUtil;
import com.zenviro.huahuoread.util.ZFunction;

/**
 * 分享面板方法相关的 View
 * */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	/**
	 * The hosting activity, whose dialog, timer, Tencent field and share listener are used on each
	 * click.
	 */
	private ShareBaseActivity shareActivity;

	/** 
	 * 分享面板初始化，继承 activity 传入 activity    
	 * */
	public CustomShareBoard(ShareBaseActivity context) {
		super(context);
		shareActivity = context;
		initView(context);	//初始化 View
	}

	/**
	 * 配置面板 view attribute
	 */
	private void initView(Context context) {
		// Inflating with a null parent means the layout root's size parameters are not applied, so
		// the popup size is set explicitly below.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.custom_board, null);
		// All four buttons share this listener, and onClick tells them apart by view id.
		view.findViewById(R.id.wechat_circle).setOnClickListener(this);
		view.findViewById(R.id.wechat_friend).setOnClickListener(this);
		view.findViewById(R.id.qzone).setOnClickListener(this);
		view.findViewById(R.id.qq_friend).setOnClickListener(this);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A non-null background drawable lets the focusable popup close on outside touches on
		// older Android releases.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}

	/**
	 * 面板点击事件
	 */
	public void onClick(View v) {
		// The dialog, the start status and the timer are set before the switch. They run for every
		// tap, including when the client check fails and only a toast is shown.
		shareActivity.shareProgressDialog.show();
		//判断用户是否安装 QQ
		boolean isQQClientAvailable = IsInstallWeChatOrAliPay
				.isQQClientAvailable(shareActivity);
		//判断用户是否安装微信
		boolean isWeiXinClientAvailable = IsInstallWeChatOrAliPay
				.isWeixinAvilible(shareActivity);

		GlobalData._shareStatus = "start";

		shareActivity.startTimeSchedule();
		switch (v.getId()) {
		case R.id.wechat_circle: {

			if (!isWeiXinClientAvailable) {

				//提示 --未安装微信
				Toast toast = Toast.makeText(shareActivity,"未安装微信",Toast.LENGTH_LONG);
				toast.show();

			} else {

				//记录本次分享的类型
				GlobalData._shareType = "wechat_circle";
				//微信 API 实例
				IWXAPI api = WXAPIFactory.createWXAPI(shareActivity,
						"WECHAT_APP_ID_PLACEHOLDER", true);
				//注册app
				api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

				// The shared item is a web page that points at GlobalData._shareGotoUrl.
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = GlobalData._shareGotoUrl;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				// For Moments the title holds both the logo title and the share text on two lines,
				// and no description is set. The chat case below splits them into title and
				// description.
				msg.title = GlobalData._logoTitle+"\n"+GlobalData._shareContext;

				Bitmap thumb = BitmapFactory.decodeResource(
						shareActivity.getResources(), R.drawable.share150);
				// The share150 drawable is scaled to 150x150 pixels and converted to bytes for the
				// thumbnail; the true flag is passed through to ZFunction.bmpToByteArray.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb,150, 150, true);
				msg.thumbData = ZFunction.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Appending the current milliseconds keeps the transaction string distinct between
				// taps.
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;	//朋友圈
				// sendReq hands the request to WeChat; this class receives no result for it.
				api.sendReq(req);
			}
			break;
		}
		case R.id.wechat_friend: {

			if (!isWeiXinClientAvailable) {

				//提示 --未安装微信
				Toast toast = Toast.makeText(shareActivity,"未安装微信",Toast.LENGTH_LONG);
				toast.show();

			} else {

				//记录本次分享的类型
				GlobalData._shareType = "wechat_friend";

				//微信 API 实例
				IWXAPI api = WXAPIFactory.createWXAPI(shareActivity,
						"WECHAT_APP_ID_PLACEHOLDER", true);
				//注册app
				api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = GlobalData._shareGotoUrl;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				// Chat shares use separate title and description fields.
				msg.title = GlobalData._logoTitle;
				msg.description = GlobalData._shareContext;

				Bitmap thumb = BitmapFactory.decodeResource(
						shareActivity.getResources(), R.drawable.share150);

				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb,150, 150, true);
				msg.thumbData = ZFunction.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				req.scene =  SendMessageToWX.Req.WXSceneSession;	//微信好友或群
				api.sendReq(req);
			}
			break;
		}
		case R.id.qzone: {

			if (!isQQClientAvailable) {

				//提示 --未安装 QQ
				Toast toast = Toast.makeText(shareActivity,"未安装QQ",Toast.LENGTH_LONG);
				toast.show();

			} else {

				//记录本次分享的类型
				GlobalData._shareType = "qzone";

				// Qzone takes its image as a list of URLs under imageUrl; the list holds only
				// GlobalData._sharePicUrl.
				final Bundle params = new Bundle();
				params.putInt("req_type",1);
				params.putString("title",GlobalData._logoTitle);
				params.putString("summary",GlobalData._shareContext);
				params.putString("targetUrl",GlobalData._shareGotoUrl);
				params.putString("appName","花火Read");
				java.util.ArrayList<String>imgUrls = new java.util.ArrayList<String>();
				imgUrls.add(GlobalData._sharePicUrl);
				params.putStringArrayList("imageUrl",imgUrls);
				// A fresh Tencent instance replaces the activity's mTencent on each tap, and the
				// activity's qqShareListener receives the share outcome.
				shareActivity.mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", shareActivity);
				shareActivity.mTencent.shareToQzone(shareActivity, params, shareActivity.qqShareListener);
			}
			break;
		}
		case R.id.qq_friend: {

			if (!isQQClientAvailable) {

				//提示 --未安装 QQ
				Toast.makeText(shareActivity,"未安装QQ",Toast.LENGTH_LONG).show();

			}
			else {

				//记录本次分享的类型
				GlobalData._shareType = "qq_friend";
				final Bundle params = new Bundle();
				params.putInt("req_type",1);
				params.putString("title",GlobalData._logoTitle);
				params.putString("summary",GlobalData._shareContext);	//分享注释
				params.putString("targetUrl",GlobalData._shareGotoUrl);	//跳转指定 url
				java.util.ArrayList<String>imgUrls = new java.util.ArrayList<String>();
				imgUrls.add(GlobalData._sharePicUrl);
				LogUtil.debug("UUUUU",imgUrls.get(0)+"  "+GlobalData._sharePicUrl);
				// Unlike Qzone, QQ chat gets imageUrl as a single string: the first and only entry
				// of the list.
				params.putString("imageUrl",imgUrls.get(0));	//分享的图片
				params.putString("appName", "花火Read");//应用名称

				shareActivity.mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", shareActivity);
				shareActivity.mTencent.shareToQQ(shareActivity,params, shareActivity.qqShareListener);
			}
			break;
		}
		// Any other id does nothing beyond the dialog, status and timer started above.
		default:
			break;
		}
	}

}
