/*
 * Serves as the base activity for screens that share content through the Weibo and Tencent SDKs.
 * The SDK handles are public fields that start null, and each result-forwarding step is skipped
 * while its handle is null. Tencent results arrive through onActivityResult and Weibo results
 * through onNewIntent. Each outcome is written to GlobalData._shareStatus as "suc" or "fail", with
 * a toast for most results. A progress dialog is prepared in onCreate and dismissed on every
 * resume, which closes it when the user returns from the sharing app.
 */
package com.zenviro.huahuoread.ui.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.wxapi.CustomShareBoard;

import java.util.Timer;
import java.util.TimerTask;

public class ShareBaseActivity extends ZActivity implements IWeiboHandler.Response {

    public IWeiboShareAPI mWeiboShareAPI;
    public Tencent mTencent;

    public ProgressDialog shareProgressDialog; // 启动分享时的进度框

    public CustomShareBoard _shareBoard; // 分享面板

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareProgressDialog = new ProgressDialog(this);
        shareProgressDialog.setMessage("正在启动分享。。。");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTencent != null)
            mTencent.releaseResource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent delivers its share outcome as an activity result, so the result is passed to the
        // SDK together with qqShareListener.
        if (mTencent != null && qqShareListener != null)
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
    }
    /**
     * A cancelled share is treated like an error: the status becomes fail and a toast is shown.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(ShareBaseActivity.this, "分享失败", Toast.LENGTH_LONG).show();
            GlobalData._shareStatus = "fail";
        }
        @Override
        public void onComplete(Object response) {
            String message = "分享成功";
            Toast.makeText(ShareBaseActivity.this, message, Toast.LENGTH_LONG).show();
            GlobalData._shareStatus = "suc";
        }
        @Override
        public void onError(UiError e) {
            GlobalData._shareStatus = "fail";
            String message = "分享失败：" + e.errorMessage;
            Toast.makeText(ShareBaseActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK reads its reply from the new intent and calls onResponse on this activity.
        if (mWeiboShareAPI != null)
            mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // ERR_OK records success without a toast. Cancel shows a plain failure toast, and any
        // other code also appends errMsg when it is present.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                GlobalData._shareStatus = "suc";
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                GlobalData._shareStatus = "fail";
                break;
            default:
                GlobalData._shareStatus = "fail";
                String message = "分享失败";
                if (baseResp.errMsg != null)
                    message += "：" + baseResp.errMsg.toString();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
        }
    }

    public Timer mTimer; // 线程调度
    public TimerTask mTimerTask;
    public void startTimeSchedule() {
        mTimer = new Timer();
        // run() executes on the Timer's own thread, first after one second and then every second,
        // until the timer is cancelled.
        mTimerTask = new TimerTask() {
            public void run() {
                isShareSuccess();
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }
    /**
     * Empty hook polled by the timer, which subclasses can override to check the share outcome.
     */
    public void isShareSuccess() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, whether or not the dialog is showing.
        shareProgressDialog.dismiss();
    }

}
