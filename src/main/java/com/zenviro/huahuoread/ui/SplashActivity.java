/*
 * Runs the app's launch screen and decides when to leave it for the main screen. On the first
 * launch it opens YszcActivity for a result, stores acceptance and requests any runtime
 * permissions not yet granted. Later launches jump straight to the permission-result path. That
 * path initializes the X5 web kernel, lays out the splash and bottom banner views, and asks the
 * presenter for an APK update check. The presenter answers through the ISplashActivityView
 * callbacks, which drive the update dialogs, the APK and zip downloads with progress dialogs, the
 * unzip step and navigation, sharing state through the "version" and "htmlVersion" preference
 * values. When a fade animation ends and those stored values match the installed ones, a countdown
 * and a 3-second delayed runnable open MainActivity; goMain and onDestroy cancel that runnable.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.zenviro.android.framework.Global;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.adapter.GuideAdapter;
import com.zenviro.huahuoread.domain.Alipay.GlobalFunc;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.domain.entities.NewApkResultEntity;
import com.zenviro.huahuoread.domain.entities.NewHtmlResultEntity;
import com.zenviro.huahuoread.ui.component.ZActivity;
import com.zenviro.huahuoread.util.DeleteUtils;
import com.zenviro.huahuoread.util.DeviceUtil;
import com.zenviro.huahuoread.util.DialogFactory;
import com.zenviro.huahuoread.util.FileUtil;
import com.zenviro.huahuoread.util.GetPathUtils;
import com.zenviro.huahuoread.util.IntentUtil;
import com.zenviro.huahuoread.util.LogUtil;
import com.zenviro.huahuoread.util.SharedpreferencesUtil;
import com.zenviro.huahuoread.util.ToastUtil;
import com.zenviro.huahuoread.vp.SplashActivityPresenterImpl;
import com.zenviro.huahuoread.vp.presenter.ISplashPresenter;
import com.zenviro.huahuoread.vp.view.ISplashActivityView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * Serves as the presenter's view and also listens to page changes on the guide ViewPager, so it
 * can move the indicator dots.
 */
public class SplashActivity extends ZActivity implements ISplashActivityView, ViewPager.OnPageChangeListener {


    /**
     * Used both for the real permission request and for the direct calls to
     * onRequestPermissionsResult; that method continues setup only when it sees this code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static int MAX_PROGRESS = 100;
    /**
     * Each entry is checked in checkPermission, and only the ones not yet granted are requested.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS", "android.permission.READ_PHONE_STATE"
    };
    // 启动界面时间
    private final long SPLASH_LENGTH = 2000;
    /**
     * Assigned in the same statement that assigns runnable, so a non-null runnable always means
     * handler is non-null. This is why the removeCallbacks calls only test runnable.
     */
    private Handler handler;
    /**
     * The pending jump to MainActivity, kept so goMain and onDestroy can cancel it and
     * MainActivity is not started a second time after the user has already left.
     */
    private Runnable runnable;


    /**
     * Shows the cached promotional picture (set in initBaiduAdView), and clicking it opens its
     * target; the logo view below shows the guide picture loaded in initSplashView.
     */
    private ImageView splash_imageView_Top;
    private ImageView splash_ImageView_Logo;


    /**
     * Does the network checks, downloads and unzipping, and reports back only through the
     * ISplashActivityView callbacks implemented below.
     */
    private ISplashPresenter mPresenter;
    private RxPermissions rxPermissions;
    /**
     * Always this activity; kept as a field so anonymous listeners can pass it to helpers.
     */
    private Context sContext;
    private TextView splash_btn_skip;

    /**
     * Countdown shown on the skip button. Each timer tick decrements before displaying, so the
     * ticks show 3, 2, 1, 0; on the fifth tick the value reaches -1, the timer is cancelled and
     * the button is hidden.
     */
    private int recLen = 4;

    /**
     * Created lazily on first use and reused afterwards; every callback checks isShowing before
     * dismissing, so a late callback after a dismissal does nothing.
     */
    private ProgressDialog downLoadDialog, htmlDownloadDialog, unZipDialog;
    /**
     * Set in onRequestPermissionsResult; downloadUpdateApk relies on that having run first.
     */
    private String files_dir;
    private String zipName;
    /**
     * The "selfConfig" preferences, which hold the isFirstOpen flag read in onCreate and written
     * after acceptance.
     */
    private SharedPreferences sp;
    private static final int REQUEST_ACCEPT_CODE = 200;


    private TextView tv_update_info;
    private TextView code;
    /**
     * Filled by checkPermission with each permission not yet granted and turned into an array by
     * requestPermission.
     */
    private static List<String> per = new ArrayList<>();
    private ProgressDialog progressDialog;

    private final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Read once in onCreate. onCheckHtmlUpdateSuccess also reads it; true there means the zip
     * offer is skipped and only the stored flag is cleared.
     */
    private Boolean isFirstOpen = true;
    private Boolean isShowZip = false;
    /**
     * Set by initBaiduAdView: true while a cached promotional picture is still within its end
     * time. initSplashView reads it to choose a 4000 or 5000 ms timing animation.
     */
    private Boolean companyGuieOpen = false;        // 企业版引导页开关
    /**
     * Set only when an optional (non-forced) update dialog is built.
     */
    private boolean isShowDialog = false;   // 更新提示

    /**
     * Both branches lead to the same setup in onRequestPermissionsResult. The first launch gets
     * there after YszcActivity returns, and later launches call it directly with empty arrays,
     * without asking for permissions again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        sContext = this;
        mPresenter = new SplashActivityPresenterImpl(this);
        rxPermissions = new RxPermissions(this);

        // Mode 0 is MODE_PRIVATE.
        sp = getSharedPreferences("selfConfig", 0);
        isFirstOpen = sp.getBoolean("isFirstOpen", true);
        if (isFirstOpen) {
            Intent in = new Intent(this, YszcActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(in, REQUEST_ACCEPT_CODE);
        } else {
            onRequestPermissionsResult(REQUEST_EXTERNAL_STORAGE, new String[0], new int[0]);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCEPT_CODE) {
            // Any result other than RESULT_OK, including the user backing out, closes the splash
            // without further setup.
            if (resultCode != RESULT_OK) {  // 未同意隐私政策
                finish();
                return;
            }
            // Only the stored flag changes; the isFirstOpen field stays true for this instance, so
            // onCheckHtmlUpdateSuccess still treats this run as the first one.
            sp.edit().putBoolean("isFirstOpen", false).apply();
            // Must run before requestPermission, because requestPermission only reads what this
            // call adds to per.
            checkPermission();
            requestPermission();
        }
    }


    /**
     * Initializes the shared Global helper with the service address, then starts X5 kernel setup
     * asynchronously; the callback only logs whether the X5 kernel or the system WebView ended up
     * loaded.
     */
    private void initX5() {
        Global.init(this, "http://www.sample-reader.example/service/rest/emall.nologin.buyer.buyerService/collection/login");

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成，arg0 :是否是x5內核
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished is ");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Appends each permission from PERMISSIONS_STORAGE whose check is not PERMISSION_GRANTED;
     * granted ones are left out.
     */
    private void checkPermission() {
        for (String permission : PERMISSIONS_STORAGE) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                per.add(permission);
            }
        }
    }

    /**
     * With something missing, the system prompt's answer arrives in onRequestPermissionsResult
     * with the same request code. With nothing missing, that method is called directly, so setup
     * continues either way.
     */
    private void requestPermission() {
        if (per.size() > 0) {
            String[] p = new String[per.size()];
            ActivityCompat.requestPermissions(this, per.toArray(p), REQUEST_EXTERNAL_STORAGE);
        } else {
            onRequestPermissionsResult(REQUEST_EXTERNAL_STORAGE, new String[0], new int[0]);
        }
    }

    /**
     * Setup continues on the matching request code whatever grantResults holds; denied permissions
     * are not inspected here, and later download paths ask again through RxPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            initX5();
            // Directory under internal storage that downloadUpdateApk creates and saves APKs into.
            files_dir = this.getFilesDir().getAbsolutePath() + "/huahuo/";
            initView();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // 引导界面
    private static final int[] pics = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private ViewPager guideViewPager;
    private ImageView guideViewDot1;
    private ImageView guideViewDot2;
    private ImageView guideViewDot3;
    private TextView guideStartView;
    private RelativeLayout guideView;

    /**
     * One per instance. It is scheduled with task when the timing animation ends and cancelled in
     * onDestroy or when the countdown runs out. A cancelled java.util.Timer rejects new schedules
     * with IllegalStateException.
     */
    private Timer timer = new Timer();
    /**
     * Set when the guide pager is shown; onUnzipHtmlSuccess then stays on this screen instead of
     * calling goMain.
     */
    private boolean isShowGuide = false;
    /**
     * Opens the full-screen splash through initSplashView.
     */
    private void showGuidView() {
        int pageVer = SharedpreferencesUtil.getInt(SplashActivity.this, "guidePageVer", 0);
        SharedPreferences sharedPreferences = getSharedPreferences("PageVer", getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int showCount = sharedPreferences.getInt("showCount", 0);

        // 启动页面
        initSplashView();
    }

    /**
     * Records the current version code as guidePageVer, marks the guide as shown, then fills the
     * pager with one full-size ImageView per entry in pics and wires the start button to goMain.
     */
    private void initGuideView() {
        SharedpreferencesUtil.putInt(sContext, "guidePageVer", GlobalFunc.getVersionCode(sContext));
        isShowGuide = true;

        //幻灯片
        guideView = (RelativeLayout) findViewById(R.id.rl_splash_guide_view);
        guideView.setVisibility(View.VISIBLE);
        guideViewPager = (ViewPager) findViewById(R.id.vp_splash_guide);
        guideViewDot1 = (ImageView) findViewById(R.id.img_splash_guide_dot_1);
        guideViewDot2 = (ImageView) findViewById(R.id.img_splash_guide_dot_2);
        guideViewDot3 = (ImageView) findViewById(R.id.img_splash_guide_dot_3);
        guideStartView = (TextView) findViewById(R.id.tv_splash_guide_start);

        List<View> viewList = new ArrayList<View>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int imageId : pics) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(imageId);
            // FIT_XY stretches each guide image to the full page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewList.add(iv);
        }

        // Starting dot state matches page 0, the same state onPageSelected sets for position 0.
        guideViewDot1.setEnabled(true);
        guideViewDot2.setEnabled(false);
        guideViewDot3.setEnabled(false);
        GuideAdapter vpAdapter = new GuideAdapter(viewList);
        guideViewPager.setAdapter(vpAdapter);
        // Page changes call back into onPageSelected on this activity, which moves the dots and
        // reveals the start button.
        guideViewPager.addOnPageChangeListener(this);
        guideStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.this.goMain();
            }
        });
    }


    /**
     * The dialog is not cancellable, so the user must press a button. Forced updates get only the
     * upgrade button; optional ones also get a "later" button that stores the offered version
     * under ignoreVersion and version and goes to the main screen.
     */
    private void showUpdateDDialog(String description, final String url, final int versions, boolean forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (!forceUpdate) {
            isShowDialog = true;
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedpreferencesUtil.putInt(sContext, "ignoreVersion", versions);
                    SharedpreferencesUtil.putInt(sContext, "version", versions);
                    goMain();
                }
            });
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedpreferencesUtil.putInt(sContext, "version", versions);
                    SharedpreferencesUtil.putInt(sContext, "ignoreVersion", versions);
                    goMain();
                }
            });
        }
        // Upgrading starts the APK download; with a forced update this is the only way out of the
        // dialog.
        builder.setTitle("发现新版本").setMessage(description).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadUpdateApk(url, versions);
            }
        }).create().show();
    }

    /**
     * Saves to files_dir under a name built from the version, e.g. versions 25 gives
     * huahuoread25.apk. mkdir creates only the last directory level. The progress dialog is shown
     * whether or not the directory exists, and only onDownloadApkSuccess or onDownloadFail closes
     * it.
     */
    private void downloadUpdateApk(String downloadUrl, int versions) {
        File downloadDir = new File(files_dir);
        if (downloadDir.exists() || downloadDir.mkdir()) {
            String desc = files_dir + "/huahuoread" + versions + ".apk";
            mPresenter.downloadUpdateApk(downloadUrl, desc);
        }

        if (downLoadDialog == null) {
            downLoadDialog = DialogFactory.getSplashDialog(sContext);
        }
        downLoadDialog.show();
    }

    /**
     * On Wi-Fi the zip is fetched at once. Otherwise the user is asked, with the size from
     * Constant.zipSize in the title. Declining an optional package continues to the main screen;
     * declining a forced one ends the app.
     */
    private void showDownloadZipDialog(boolean forceUpdate, final String zipFile, final String type) {
        if (DeviceUtil.isWifi(sContext)) {
            startDownload(zipFile, type);
        } else {
            if (forceUpdate == false) {
                new AlertDialog.Builder(this).setTitle("当前不是wifi环境,有新的更新包(" + Constant.zipSize + "M)," + "不升级会影响体验！")
                        .setMessage("是否下载？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(zipFile, type);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goMain();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                new AlertDialog.Builder(this).setTitle("当前非wifi环境,有新的更新包(" + Constant.zipSize + "M)," + "不升级无法使用！")
                        .setMessage("是否下载？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(zipFile, type);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                // System.exit ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        })
                        .setCancelable(false)
                        .show();


            }
        }
    }

    /**
     * zipName is the last URL segment, e.g. ".../pkg/h5_12.zip" gives "h5_12.zip", and the file is
     * saved as path + zipName. Only "yicall" sets a directory, and the sole caller in this file
     * passes that value. If the directory cannot be made, the dialog is closed and no download
     * starts.
     */
    private void startDownload(String zipFile, String type) {
        zipName = zipFile.substring(zipFile.lastIndexOf("/") + 1);
        if (htmlDownloadDialog == null) {
            htmlDownloadDialog = DialogFactory.getSplashHtmlDownloadDialog(sContext);
        }
        htmlDownloadDialog.show();
        String path = "";
        if (type.equals("yicall")) {
            path = this.getFilesDir().getAbsolutePath() + "/yicall/";
        }
        File downloadDir = new File(path);
        if (downloadDir.exists() || downloadDir.mkdir()) {
            mPresenter.downloadUpdateHtml(zipFile, path + zipName);
        } else {
            if (htmlDownloadDialog != null && htmlDownloadDialog.isShowing()) {
                htmlDownloadDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the pending navigation and the countdown so neither fires after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timer.cancel();
    }

    /**
     * Removing the delayed runnable keeps MainActivity from being started a second time by the
     * splash countdown.
     */
    private void goMain() {
        IntentUtil.intentToMainActivity(this);
        finish();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * initSplashView must run first because it assigns splash_imageView_Top, which initBaiduAdView
     * dereferences.
     */
    private void initView() {
        initSplashView();
        initBaiduAdView();
        isAndroidAndHtmlUpdate();
    }


    private void isAndroidAndHtmlUpdate() {
    }


    /**
     * 初始化广告栏ui
     *
     */


    private RelativeLayout bottomRl;
    /**
     * The bottom banner keeps a 640:198 ratio to screen width; a 1080-pixel-wide screen gives 1080
     * / 640 * 198 = 334.125, cast to 334 pixels. The cached picture is kept only while its stored
     * end time lies in the future.
     */
    private void initBaiduAdView() {
        // 尺寸计算
            // 初始化视图
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            double screenWidth = dm.widthPixels;
            int logoHeight = (int) (screenWidth / 640 * 198);
            bottomRl = (RelativeLayout) findViewById(R.id.bottomRl);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomRl.setLayoutParams(layoutParams);
            String newGuideItemId = SharedpreferencesUtil.getString(sContext, "newGuideItemId", "");
            String newFileId = SharedpreferencesUtil.getString(sContext, "newFileId", "");
        List<String> newGuidePicIdList = new ArrayList<String>();
            long newEndTimeInt = 0;
            // The value saved under newFileId is itself the key of the end time, stored as a
            // millisecond string. An empty id or an empty end time leaves it at 0, so the expired
            // branch below is taken; a non-numeric string makes parseLong throw
            // NumberFormatException.
            if (!"".equals(newFileId)) {
                String newEndTimeStr = SharedpreferencesUtil.getString(sContext, newFileId, "");
                if (!"".equals(newEndTimeStr)) {
                    newEndTimeInt = Long.parseLong(newEndTimeStr);

                }

            }
            String newExtName = SharedpreferencesUtil.getString(sContext, "newExtName", "");
            // For example, fileId "abc" and extension "jpg" give .../yicall/newguide/abc.jpg.
            String myPicPath = SplashActivity.this.getFilesDir().getAbsolutePath() + "/yicall/newguide/" + newFileId + "." + newExtName;
            // Expired or unset: clears the shared globals and every "new*" preference key, then
            // deletes the cached picture so the next launch starts clean.
            if (newEndTimeInt <= System.currentTimeMillis()) {
                Constant.globeNewGuideItemIdShow = "";
                Constant.globeNewFileIdShow = "";
                splash_imageView_Top.setVisibility(View.VISIBLE);
                SharedpreferencesUtil.putString(sContext, "newGuidePicIdList", "");
                SharedpreferencesUtil.putString(sContext, "newGuideItemId", "");
                SharedpreferencesUtil.putString(sContext, "newFileId", "");
                SharedpreferencesUtil.putString(sContext, "newGotoType", "");
                SharedpreferencesUtil.putString(sContext, "newGotoValue", "");
                SharedpreferencesUtil.putString(sContext, "newExtName", "");
                companyGuieOpen = false;
                DeleteUtils.deleteFile(myPicPath);
            } else {
                companyGuieOpen = true;
                Constant.globeNewGuideItemIdShow = newGuideItemId;
                Constant.globeNewFileIdShow = newFileId;
                splash_imageView_Top.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeFile returns null for a missing or unreadable file, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap bm = BitmapFactory.decodeFile(myPicPath, options);
                splash_imageView_Top.setImageBitmap(bm);

            }

    }





    /**
     * 启动页面(全屏)
     */
    private void initSplashView() {
        // Assigns the two image fields here; initBaiduAdView and the click listener below depend
        // on them.
        splash_ImageView_Logo = (ImageView) findViewById(R.id.splash_imageView_Logo);
        splash_imageView_Top = (ImageView) findViewById(R.id.splash_imageView_Top);
        // This local shadows the field code; only the local is set and animated.
        TextView code = (TextView) findViewById(R.id.tv_code);
        code.setText("ver " + GlobalFunc.getVersionName(this));
        splash_btn_skip = (TextView) findViewById(R.id.splash_btn_skip);
        splash_btn_skip.setVisibility(View.VISIBLE);
        splash_btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        // Loads the guide picture named by newFileId and newExtName from this preferences file. A
        // missing file lands in the catch and is only logged, and an undecodable one leaves the
        // logo unchanged.
        SharedPreferences sharedPreferences = this.getSharedPreferences("buyer_android", this.MODE_PRIVATE);
        String fileId = sharedPreferences.getString("newFileId", "");
        String extName = sharedPreferences.getString("newExtName", "");
        try (FileInputStream fis = new FileInputStream(getFilesDir().getAbsolutePath() + "/yicall/guide/" + fileId + "." + extName)) {
            Log.i("ssssssssss", getFilesDir().getAbsolutePath() + "/yicall/guide/" + fileId + "." + extName);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);    //decodeStream()函数会根据输入流解析出一个Bitmap，即图片。
            if (bitmap != null) {
                splash_ImageView_Logo.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            Log.e("ssssssssss", "未找到文件[" + fileId + "." + extName + "]");
        }

        // When all four promotion keys are set, the click records which item was opened and starts
        // MainActivity with gotoType and gotoValue inside "pushBundle"; if any key is empty it
        // falls back to goMain.
        splash_imageView_Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newGuideItemId = SharedpreferencesUtil.getString(sContext, "newGuideItemId", "");
                String newFileId = SharedpreferencesUtil.getString(sContext, "newFileId", "");
                String newGotoType = SharedpreferencesUtil.getString(sContext, "newGotoType", "");
                String newGotoValue = SharedpreferencesUtil.getString(sContext, "newGotoValue", "");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (!"".equals(newGuideItemId) && !"".equals(newFileId) && !"".equals(newGotoType) && !"".equals(newGotoValue)) {
                    Constant.globeNewGuideItemIdClick = newGuideItemId;
                    Constant.globeNewFileIdClick = newFileId;
                    bundle.putString("gotoType", newGotoType);
                    bundle.putString("gotoValue", newGotoValue);
                    intent.putExtra("pushBundle", bundle);
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    goMain();
                }
            }
        });

        // Sent before the animations start; the answer comes back through onRequestUpdateApkResult
        // or onRequestUpdateApkResultFail, and those store the "version" value that onAnimationEnd
        // compares.
        mPresenter.checkUpdate("android", "Emall", GlobalFunc.getVersionCode(sContext));

        // 开启启动页面动画。
        AlphaAnimation anima = new AlphaAnimation(0.01f, 1.0f);
        anima.setDuration(1000);// 设置动画显示时间
        splash_ImageView_Logo.setAnimation(anima);
        anima.start();
        AlphaAnimation animc = new AlphaAnimation(0.01f, 1.0f);
        animc.setStartOffset(1000);
        animc.setDuration(2000);// 设置动画显示时间
        animc.start();


        // From 1.0 to 1.0 nothing visibly changes; this animation serves only as a timer. Its end
        // fires 1000 ms of offset plus 5000 ms of duration, 6 seconds after start, or 5 seconds
        // when companyGuieOpen is true.
        AlphaAnimation animb = new AlphaAnimation(1.0f, 1.0f);
        if (companyGuieOpen) {
            animb.setDuration(4000);// 设置动画显示时间
            animb.setStartOffset(1000);
        } else {
            animb.setDuration(5000);// 设置动画显示时间
            animb.setStartOffset(1000);
        }
        code.setAnimation(animb);
        animb.start();


        animb.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both reads default to the installed values, so when nothing was stored the
                // comparison matches.
                int ver = SharedpreferencesUtil.getInt(SplashActivity.this, "version", GlobalFunc.getVersionCode(SplashActivity.this));
                String htmlVer = SharedpreferencesUtil.getString(sContext, "htmlVersion", GetPathUtils.getH5Version(SplashActivity.this));
                    // An offered APK stores a different "version", and a new H5 package stores a
                    // different "htmlVersion"; either one skips the automatic exit, leaving the
                    // update dialogs to move on. For example, installed code 30 with stored 31
                    // schedules nothing.
                    if (ver != GlobalFunc.getVersionCode(SplashActivity.this) || !GetPathUtils.getH5Version(SplashActivity.this).equals(htmlVer)) {
                    } else {
                        // The countdown ticks at 1, 2 and 3 seconds, and the runnable below leaves
                        // at 3 seconds, so the skip button shows 3, 2, 1 before MainActivity
                        // opens.
                        timer.schedule(task, 1000, 1000);      // 1s后开始，每1s倒计时一次
                        handler = new Handler();
                        handler.postDelayed(runnable = new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(sContext, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 3000);
                    }
            }
        });
    }

    /**
     * Asks for write permission through RxPermissions before offering the APK. If it is granted,
     * the offered version is stored under "version", which makes onAnimationEnd skip the automatic
     * exit; if it is denied, the user only sees a toast.
     */
    @Override
    public void onRequestUpdateApkResult(final NewApkResultEntity result) {
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            showUpdateDDialog(result.getDescription(), result.getDownloadUrl(), result.getVersions(), result.isIsForce());
                            SharedpreferencesUtil.putInt(sContext, "version", result.getVersions());

                        } else {
                            Toast.makeText(SplashActivity.this, "未获取文件读写权限，无法下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(SplashActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRequestUpdateApkResultFail() {
        // Storing the installed code makes the onAnimationEnd comparison match. The H5 package
        // check is requested only on this path, when no new APK was found.
        SharedpreferencesUtil.putInt(sContext, "version", GlobalFunc.getVersionCode(sContext));  // 未查到新版本，按当前版本倒计时进入
        mPresenter.checkHtmlUpdate(GetPathUtils.getH5Version(sContext));
    }

    @Override
    public void onDownloadApkProgress(int progress) {
        Log.i("OOOOO", progress + "");
        // Progress is applied only while the dialog is visible; values arriving after a dismissal
        // are dropped.
        if (downLoadDialog != null && downLoadDialog.isShowing()) {
            downLoadDialog.setProgress(progress);
        }
    }


    @Override
    public void onDownloadApkSuccess(File file) {
        if (downLoadDialog != null && downLoadDialog.isShowing()) {
            downLoadDialog.dismiss();
        }
        // Hands the downloaded APK to the installer; the splash stays open underneath.
        FileUtil.installApk(this, file);
    }

    @Override
    public void onDownloadFail(String message) {
        if (downLoadDialog != null && downLoadDialog.isShowing()) {
            downLoadDialog.dismiss();
        }
        ToastUtil.showShort(sContext, "下载失败:" + message);
    }

    /**
     * On a first-open run it only clears the stored flag and offers nothing. Otherwise the
     * reported package version is stored under "htmlVersion" whatever the permission answer; the
     * zip is offered only if permission is granted and the server reports something new.
     */
    @Override
    public void onCheckHtmlUpdateSuccess(final NewHtmlResultEntity newHtmlResultEntity) {
        if (isFirstOpen) {
            sp.edit().putBoolean("isFirstOpen", false).apply();
        } else {
            isShowZip = true;
            LogUtil.info("checkversion", "onCheckHtmlUpdateSuccess  : " + newHtmlResultEntity.toString());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            SharedpreferencesUtil.putString(sContext, "htmlVersion", newHtmlResultEntity.getVersion());
                            LogUtil.info("checkversion", "call :  : " + newHtmlResultEntity.isIsHasNew());
                            if (aBoolean) {
                                if (newHtmlResultEntity.isIsHasNew()) {
                                    // Kept in the global so showDownloadZipDialog can put the size
                                    // in its prompt.
                                    Constant.zipSize = newHtmlResultEntity.getZipSize();
                                    showDownloadZipDialog(newHtmlResultEntity.isIsForceUpdate(), newHtmlResultEntity.getZipFile(), "yicall");
                                }
                            } else {
                                Toast.makeText(SplashActivity.this, "未获取文件读写权限，无法下载", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(SplashActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            LogUtil.info("SplashActivity", throwable.getMessage());

                        }
                    });
        }
    }

    @Override
    public void onCheckHtmlUpdateFail() {
        // Storing the bundled version makes the onAnimationEnd comparison match, so the countdown
        // can still start.
        SharedpreferencesUtil.putString(sContext, "htmlVersion", GetPathUtils.getH5Version(sContext));  // 未查到新资源包，按本地版本倒计时进入
    }

    @Override
    public void onDownloadHtmlProgress(int progress) {
        if (htmlDownloadDialog != null && htmlDownloadDialog.isShowing()) {
            htmlDownloadDialog.setProgress(progress);
        }
    }

    /**
     * Unzips into the zip's own directory; for example files/yicall/h5.zip extracts into
     * files/yicall.
     */
    @Override
    public void onDownloadHtmlSuccess(File file) {
        if (htmlDownloadDialog != null && htmlDownloadDialog.isShowing()) {
            htmlDownloadDialog.dismiss();
        }
        if (unZipDialog == null) {
            unZipDialog = DialogFactory.getSplashHtmlUnzipDialog(sContext);
        }
        unZipDialog.show();
        LogUtil.info("checkversion", "checkUpdate  : " + file.getParent());
        mPresenter.unZipHtmlFile(file, file.getParent());
    }

    @Override
    public void onDownloadHtmlFail() {
        // Only closes the download dialog; no other state is changed here.
        if (htmlDownloadDialog != null && htmlDownloadDialog.isShowing()) {
            htmlDownloadDialog.dismiss();
        }
    }

    /**
     * "yicall" marks updatazip as "1" and "cs" marks updatacszip as "2"; any other type updates
     * neither. The app then goes to the main screen unless the guide pager is showing.
     */
    @Override
    public void onUnzipHtmlSuccess(String type) {
        if (unZipDialog != null && unZipDialog.isShowing()) {
            unZipDialog.dismiss();
        }
        if ("yicall".equals(type)) {
            SharedpreferencesUtil.putString(sContext, "updatazip", "1");
        } else if ("cs".equals(type)) {
            SharedpreferencesUtil.putString(sContext, "updatacszip", "2");
        }
        Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_LONG).show();
        if (!isShowGuide) {
            goMain();
        }
    }

    @Override
    public void onUnzipHtmlFail() {
        if (unZipDialog != null && unZipDialog.isShowing()) {
            unZipDialog.dismiss();
        }
        // "0" records the failed unzip under the same key a success sets to "1".
        SharedpreferencesUtil.putString(sContext, "updatazip", "0");
        Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
        goMain();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Enables only the dot for the selected page. The start button appears only on the last page
     * (index 2) and is hidden again when swiping back.
     */
    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case 0:
                guideViewDot1.setEnabled(true);
                guideViewDot2.setEnabled(false);
                guideViewDot3.setEnabled(false);
                guideStartView.setVisibility(View.GONE);
                break;
            case 1:
                guideViewDot1.setEnabled(false);
                guideViewDot2.setEnabled(true);
                guideViewDot3.setEnabled(false);
                guideStartView.setVisibility(View.GONE);
                break;
            case 2:
                guideViewDot1.setEnabled(false);
                guideViewDot2.setEnabled(false);
                guideViewDot3.setEnabled(true);
                guideStartView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private int progressStatus = 0;
    /**
     * Runs on the Timer's background thread, so the view updates are posted to the UI thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    splash_btn_skip.setText("跳过 " + recLen);
                    // After this point cancel stops further ticks, and the button is hidden so -1
                    // never stays on screen.
                    if (recLen < 0) {
                        timer.cancel();
                        splash_btn_skip.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
