/*
 * Runs the sign-in screen, offering a phone-and-password login and, when Constant.bCanDeviceLogin
 * is true, a one-tap device login. Requests go out through RemoteAccess. The onRemoteAccessResult
 * callback turns each login reply into a Handler message: 17 or 18 for password login, 33 or 36
 * for device login, and 19 for empty input. Saving results and showing dialogs therefore happen in
 * handleMessage. On success the handler writes the returned profile fields to the "buyer_android"
 * preferences, sets Constant.bDeviceLogin and opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 * Text watchers on both fields keep the login button enabled only while both fields hold non-blank
 * text.
 */
package com.zenviro.huahuoread.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviro.android.framework.RemoteAccess;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.android.framework.interfaces.RemoteAccessCallbackInterface;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.ui.component.ZActivity;
import com.zenviro.huahuoread.util.ZFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends ZActivity implements RemoteAccessCallbackInterface {
	private EditText userEdit, passEdit;// 帐号密码
	private Button loginBtn;// 登录

	/**
	 * Created in onCreate; every remoteGet call passes this activity as the callback, so replies
	 * arrive in onRemoteAccessResult.
	 */
	private RemoteAccess remoteAccess;

	private ProgressDialog progressDialog;
	/**
	 * Opens the same "buyer_android" file as settings; here it is only read for the school name.
	 */
	private SharedPreferences sharedPreferences;
	private TextView tv_school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_nameActivity = "LoginActivity";
		super.onCreate(savedInstanceState);

		// Must be set before any listener or handler message runs, because the back button, device
		// login and both success branches read or write it.
		settings = getSharedPreferences("buyer_android", MODE_PRIVATE);

		setContentView(R.layout.activity_login);

		userEdit = (EditText) findViewById(R.id.user_input_edit);
		passEdit = (EditText) findViewById(R.id.pass_input_edit);

		quick_regester = (TextView) findViewById(R.id.quick_regester);
		find_password = (TextView) findViewById(R.id.find_password);
		backImgBtn = (ImageView) findViewById(R.id.title_back_btn);

		userEdit.addTextChangedListener(new MyTextWatch(userEdit));
		passEdit.addTextChangedListener(new MyTextWatch(passEdit));

		loginBtn = (Button) findViewById(R.id.login_btn);
		tv_school = (TextView) findViewById(R.id.tv_school);

		sharedPreferences = getSharedPreferences("buyer_android", MODE_PRIVATE);
		// The placeholder text is shown until a school name has been saved.
		tv_school.setText(sharedPreferences.getString("schoolName", "请设置学校"));

		backImgBtn.setOnClickListener(onClickListener);
		loginBtn.setOnClickListener(onClickListener);
		remoteAccess = new RemoteAccess(this);

		// Empties the category list held in the shared Constant class each time this screen is
		// created.
		Constant.categoryGoodEntityList.clear();
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setMessage(getResources().getString(R.string.progress_hint));
		// Tapping outside cannot close the dialog, so it stays up until handleMessage or the
		// device-login callback dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);

		quick_regester.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		find_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		deviceLoginTV = (TextView) findViewById(R.id.deviceLoginTV);
		// The device-login entry is made visible and wired only when this flag is true; otherwise
		// it keeps its layout state and has no listener.
		if (Constant.bCanDeviceLogin == true) {
			deviceLoginTV.setVisibility(View.VISIBLE);

			deviceLoginTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strDeviceId = ZFunction.getDeviceId();// 唯一标识
					String strDeviceToken = GlobalData._pushChannelId;
					List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
					paramsList.add(new BasicNameValuePair("mac", strDeviceToken));
					paramsList.add(new BasicNameValuePair("deviceId", strDeviceId));

					// A non-empty deviceBuyerId is saved by message 33 after an earlier device
					// login. Empty means a first device login through loginWithDevice. Otherwise
					// loginWithUserId is used with that id added as "id".
					String strDeviceBuyerId = settings.getString("deviceBuyerId", "");

					if (strDeviceBuyerId.equals("") == true) {
						// A first device login needs both the device id and the push channel id;
						// if either is an empty string, only a toast is shown and no request is
						// sent.
						if (!"".equals(strDeviceId) && !"".equals(strDeviceToken)) {
							progressDialog.show();
							remoteAccess.remoteGet("http://www.bookmall.example/service/rest/emallapp.nologin.member.buyerService/collection/loginWithDevice", paramsList, HashMap.class, LoginActivity.this);
						} else {
							Toast.makeText(LoginActivity.this, R.string.nodevicetoken, Toast.LENGTH_SHORT).show();
						}
					} else {
						paramsList.add(new BasicNameValuePair("id", strDeviceBuyerId));
						progressDialog.show();
						remoteAccess.remoteGet("http://www.bookmall.example/service/rest/emallapp.nologin.member.buyerService/collection/loginWithUserId", paramsList, HashMap.class, LoginActivity.this);
					}
				}
			});
		}
	}

	/** 点击按钮的监听接口 **/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// 返回
			case R.id.title_back_btn:
				// If already logged in, this screen just closes. Otherwise MainActivity is opened
				// with goal -1, clearing any activities above it.
				if (settings.getBoolean("login", false)) {
					finish();
				} else {
					intent = new Intent();
					intent.setClass(LoginActivity.this, MainActivity.class);
					intent.putExtra("goal", -1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					// 设置动画
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					finish();
				}
				break;
			// 登录
			case R.id.login_btn:
				// The dialog is shown before validation; for empty input, message 19 reaches
				// handleMessage, which dismisses it before showing the alert.
				progressDialog.show();
				String userPhone = userEdit.getText().toString();
				String userpass = passEdit.getText().toString();

				if (userPhone.equals("") || userpass.equals("")) {
					handler.sendEmptyMessage(19);
				} else {
					List<BasicNameValuePair> paramsLoginList = new ArrayList<BasicNameValuePair>();
					paramsLoginList.add(new BasicNameValuePair("phone", userPhone));
					paramsLoginList.add(new BasicNameValuePair("loginPass", userpass));
					// The "mac" parameter carries the push channel id, not a hardware address.
					paramsLoginList.add(new BasicNameValuePair("mac", GlobalData._pushChannelId));
					remoteAccess.remoteGet("http://www.sample-reader.example/service/rest/emall.nologin.buyer.buyerService/collection/login", paramsLoginList, HashMap.class, LoginActivity.this);
				}

				break;
			// 清楚账户
			case R.id.user_clear_btn:
				userEdit.setText("");

				break;
			// 清空密码
			case R.id.pass_clear_btn:
				passEdit.setText("");
				break;

			}
		}

	};

	@SuppressWarnings("unchecked")
	public void onRemoteAccessResult(String url, RemoteAccessResult remoteAccessResult) {
		// Dispatches on the request URL, so each case label must equal the exact string passed to
		// remoteGet; replies for any other URL are ignored.
		switch (url) {

		case "http://www.sample-reader.example/service/rest/emall.nologin.buyer.buyerService/collection/login":
			// On success the reply data (a HashMap) goes to message 17; otherwise the server's
			// message text goes to message 18 for the error dialog.
			if (remoteAccessResult.getCode() == Constant.SUCCESS) { // 获取数据成功

				Message message = new Message();
				message.what = 17;
				message.obj = remoteAccessResult.getData();
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 18;
				message.obj = remoteAccessResult.getMessage();
				handler.sendMessage(message);
			}
			break;

		case "http://www.bookmall.example/service/rest/emallapp.nologin.member.buyerService/collection/loginWithUserId":
		case "http://www.bookmall.example/service/rest/emallapp.nologin.member.buyerService/collection/loginWithDevice":
			// Device-login replies dismiss the dialog here as well as in handleMessage.
			progressDialog.dismiss();

			if (remoteAccessResult.getCode() == Constant.SUCCESS) { // 获取数据成功
				Message message = new Message();
				message.what = 33;
				message.obj = remoteAccessResult.getData();
				handler.sendMessage(message);
			} else {
				Message msgFail = new Message();
				msgFail.what = 36;
				msgFail.obj = remoteAccessResult.getMessage();
				handler.sendMessage(msgFail);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRemoteAccessFile(String url, String path, String storagePath) {

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread; every message first dismisses the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Intent intent;
			progressDialog.dismiss();
			switch (msg.what) {
			case 17:
				// 保存登录成功数据
				Constant.bDeviceLogin = false;
				SharedPreferences.Editor editor = settings.edit();
				// Each key read below must be present with a non-null value, since toString is
				// called on it directly.
				HashMap map = (HashMap) msg.obj;
				editor.putBoolean("login", true);
				editor.putBoolean("isDeviceLogin", false);
				editor.putBoolean("deviceLogin", false);// 一键登录标识

				editor.putString("buyerId", map.get("id").toString());
				editor.putString("phone", map.get("contactPhone").toString());
				// The saved password is the one typed in the field at the time the reply is
				// handled, not a value from the reply.
				editor.putString("password", passEdit.getText().toString());
				editor.putString("name", map.get("name").toString());

				// gender：空或“女”存为0，其他存为1
				String strGender = map.get("gender").toString();
				strGender = (strGender.equals("") || strGender.equals("女")) ? "0" : "1";
				editor.putString("gender", strGender);
				editor.putString("mac", map.get("mac").toString());
				editor.putString("buildingId", map.get("buildingId").toString());
				editor.putString("companyId", map.get("companyId").toString());
				// The "Info" keys receive the same building and company ids as the plain keys.
				editor.putString("buildingIdInfo", map.get("buildingId").toString());
				editor.putString("companyIdInfo", map.get("companyId").toString());
				// commit writes synchronously, so the values are stored before MainActivity starts
				// and reads them.
				editor.commit();

				// 跳到主界面
				intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();

				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				break;
			case 18:
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(LoginActivity.this);
				// Shows the server's failure text, cast from msg.obj, in a dialog that only closes
				// on its button.
				errorDialog.setTitle(getResources().getString(R.string.dialog_title)).setMessage((String) msg.obj)
						.setPositiveButton(getResources().getString(R.string.positive_btn), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			case 19:
				AlertDialog.Builder errorDialog1 = new AlertDialog.Builder(LoginActivity.this);
				errorDialog1.setTitle(getResources().getString(R.string.dialog_title)).setMessage(getResources().getString(R.string.msg_input_empty))
						.setPositiveButton(getResources().getString(R.string.positive_btn), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();

				break;
			case 33:
				// 保存登录成功数据
				SharedPreferences.Editor editor1 = settings.edit();
				HashMap map1 = (HashMap) msg.obj;
				editor1.putBoolean("isDeviceLogin", true);
				editor1.putBoolean("deviceLogin", true);// 一键登录标识；
				editor1.putString("password", "");// 密码为空

				// Only the device-login path sets GlobalData._buyerId.
				GlobalData._buyerId = map1.get("id").toString();
				editor1.putString("buyerId", map1.get("id").toString());
				// Saving this id makes the next device-login tap take the loginWithUserId branch.
				editor1.putString("deviceBuyerId", map1.get("id").toString());// 用户一键登录标识，下次优先用这就判断

				editor1.putString("phone", map1.get("contactPhone").toString());
				editor1.putString("name", map1.get("name").toString());

				// gender：空或“女”存为0，其他存为1
				String strGender1 = map1.get("gender").toString();
				strGender1 = (strGender1.equals("") || strGender1.equals("女")) ? "0" : "1";
				editor1.putString("gender", strGender1);

				editor1.putString("buildingId", map1.get("buildingId").toString());
				editor1.putString("companyId", map1.get("companyId").toString());
				editor1.putString("buildingIdInfo", map1.get("buildingId").toString());
				editor1.putString("companyIdInfo", map1.get("companyId").toString());
				editor1.commit();

				// Set after the commit, while message 17 sets it to false before saving.
				Constant.bDeviceLogin = true;

				// 启动新Activity
				Intent intent1 = new Intent();
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent1);
				LoginActivity.this.finish();

				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				break;
			case 36:
				// 业务数据(如登陆失败原因等)不对,给予提示
				String strResponse = (String) msg.obj;
				// A null failure message produces no toast at all.
				if (strResponse != null) {
					Toast.makeText(LoginActivity.this, strResponse, Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, even when logged
		// in, unlike the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent inHome = new Intent(this, MainActivity.class);
			inHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inHome);
			finish();
		}

		// Returns false for every key without calling super.
		return false;
	}

	/** 获取版本名称 **/
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		// Stays empty if the package lookup throws NameNotFoundException.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return version;
	}

	/**
	 * Attached to both input fields. After any edit it re-checks both fields, so typing "138" with
	 * a password of "  " leaves the button disabled.
	 */
	private class MyTextWatch implements TextWatcher {

		EditText editText = null;

		public MyTextWatch(EditText edit) {
			editText = edit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both cases apply the same trimmed, both-fields test; the id only confirms that the
			// change came from one of the two watched fields.
			switch (editText.getId()) {
			case R.id.user_input_edit:
				if (userEdit.getText().toString().trim().equals("") || passEdit.getText().toString().trim().equals("")) {
					loginBtn.setEnabled(false);
				} else {
					loginBtn.setEnabled(true);
				}

				break;
			case R.id.pass_input_edit:
				if (userEdit.getText().toString().trim().equals("") || passEdit.getText().toString().trim().equals("")) {
					loginBtn.setEnabled(false);
				} else {
					loginBtn.setEnabled(true);
				}
				break;

			default:
				break;
			}

		}

	}

	private ImageView backImgBtn;
	private TextView quick_regester;
	private TextView find_password;
	private TextView deviceLoginTV;
	private View deviceLoginV;
	/**
	 * Stores login state and profile fields and is shared by the back button, device login and
	 * handler.
	 */
	private SharedPreferences settings; // 记录用于登录 ，选择身份信息
}
