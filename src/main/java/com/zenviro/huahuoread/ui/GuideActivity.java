/*
 * Shows the swipeable first-run guide and, in the background, checks for a newer app build and a
 * newer H5 resource zip. Pages are either three bundled drawables or images stored under the files
 * directory, described by parallel preference lists; dots and a start button follow the current
 * page. Two chained GET replies arrive in onRemoteAccessResult, which posts 17, 18 or 21 to
 * handler: 17 asks for storage permission and offers the APK, 18 requests zip info, 21 may
 * download and unzip the zip. Once a tap, the start button or the zip prompt sets isShowZip, the
 * zip prompt stays closed.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenviro.android.framework.RemoteAccess;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.android.framework.interfaces.RemoteAccessCallbackInterface;
import com.zenviro.android.utils.NetState;
import com.zenviro.android.utils.NetStateTools;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.adapter.GuideAdapter;
import com.zenviro.huahuoread.domain.Alipay.GlobalFunc;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.util.GetPathUtils;
import com.zenviro.huahuoread.util.IntentUtil;
import com.zenviro.huahuoread.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class GuideActivity extends Activity
        implements OnClickListener, OnPageChangeListener, RemoteAccessCallbackInterface {
    private final String TAG = "GuideActivity";
    private LinearLayout guide_linear;
    private ViewPager vp;
    private GuideAdapter vpAdapter;
    /**
     * Page views in display order; handed to GuideAdapter in onCreate, so they must be filled
     * before the adapter is built.
     */
    private List<View> views;
    private Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Guide image ids; index i here matches index i of guideGoTypeList, guideGoValueList and
     * extNameList, so those lists must be at least as long as this one.
     */
    private String[] guidePicIdList;
    private String[] guideGoTypeList;
    /**
     * Number of guide pages; sizes dots and marks the last page as picListLen - 1.
     */
    private int picListLen;
    private TextView txt_start;

    private static final int[] pics = {R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3};

    /**
     * Indicator dots, one per page, taken from guide_linear's existing children rather than
     * created here.
     */
    private ImageView[] dots;
    /**
     * Page whose dot is currently selected; setCurDot and onPageScrollStateChanged compare it with
     * picListLen - 1 to manage the start button.
     */
    private int currentIndex;
    private RemoteAccess remoteAccess;
    private boolean isForceUpdate = false;//是否强制更新
    private String[] guideGoValueList;
    /**
     * Latest version number from getNewApp; compared with ignoreVersion, stored as ignoreVersion
     * on "later", and used in the APK file name.
     */
    private int versions = 0;
    private Context sContext;
    /**
     * Target directory and file name of the zip download; set just before each download so the
     * DOWNLOAD_SUCCESS case can unzip files_dir + zipName.
     */
    private String files_dir;
    private String zipName;
    private String[] extNameList;
    /**
     * Holds whichever response was parsed last; showUpdateInfo reads description from it, which
     * works because the path that shows that dialog never requests the zip info afterwards.
     */
    private JSONObject json;
    ///判断是否已经显示了zip包更新
    private Boolean isShowZip = false;
    /**
     * Download address of the new APK, read from the getNewApp response.
     */
    private String apkUrl;
    private TextView tv_update_info;//下载进度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        sContext=GuideActivity.this;
        // Each creation starts with the zip prompt not yet shown.
        isShowZip = false;
        remoteAccess = new RemoteAccess(this);
        // Must be set before getNewZip, which sends it as the version parameter.
        Constant.zipVersion = GetPathUtils.getH5Version(sContext);
        sharedPreferences = getSharedPreferences("buyer_android", Context.MODE_PRIVATE);
        Integer guidePageVer = sharedPreferences.getInt("guidePageVer", 0);
        guidePicIdList = sharedPreferences.getString("guidePicIdList", "").split(",");
        tv_update_info = (TextView) findViewById(R.id.tv_update_info); //更新提示
        tv_update_info.setVisibility(View.GONE);
        // 取出存储在Guide界面的跳转信息等
        guideGoTypeList = sharedPreferences.getString("gotoTypeList", "").split(",");
        // Jump values are split on '#' while the other lists use ',', so a single value may itself
        // contain commas.
        guideGoValueList = sharedPreferences.getString("gotoValueList", "").split("#");
        extNameList = sharedPreferences.getString("extNameList", "").split(",");
        editor = sharedPreferences.edit();
        // Records the running app's version code as guidePageVer each time the guide opens.
        editor.putInt("guidePageVer", GlobalFunc.getVersionCode(this));
        editor.commit();

        txt_start = (TextView) findViewById(R.id.guide_txt_start);
        txt_start.setVisibility(View.GONE);
        guide_linear = (LinearLayout) findViewById(R.id.guide_linear);
        views = new ArrayList<>();

        //200毫秒后获取新版本信息
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Starts the update chain; its reply arrives in onRemoteAccessResult.
                getNewAppUrl();
            }
        }, 200);
        // 进入按钮
        txt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before leaving keeps a late message 21 from opening the zip
                // prompt.
                isShowZip = true;
                goMain();
            }

        });

        // 初始化引导页视图列表
        LayoutParams mParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With showGuide 0 the three bundled drawables are shown and taps do nothing; otherwise
        // each stored image becomes a tappable page.
        if (Constant.showGuide == 0) {//如果先显示的老板本的引导图，则初始化一下图片变量
            for (int i = 0; i < pics.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(mParams);
                iv.setImageResource(pics[i]);
                iv.setScaleType(ScaleType.FIT_XY);
                views.add(iv);
            }
            picListLen = pics.length;
        } else {
            for (int i = 0; i < guidePicIdList.length; i++) {
                ImageView iv = new ImageView(this);
                // The view id is the page index, read back in the listener to pick the matching
                // jump type and value.
                iv.setId(i);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One-shot guard: the first tap sets isShowZip, so later taps and any
                        // later zip prompt are skipped.
                        if (!isShowZip) {
                            isShowZip = true;
                            int id = v.getId();
                            if (guideGoTypeList[id] != null) {
                                //以下为goto
                                Intent intent = new Intent();
                                // The jump target travels to MainActivity as a pushBundle extra
                                // holding gotoType and gotoValue; the guide then finishes.
                                Bundle bundle = new Bundle();
                                bundle.putString("gotoType", guideGoTypeList[id]);
                                bundle.putString("gotoValue", guideGoValueList[id]);
                                intent.putExtra("pushBundle", bundle);
                                intent.setClass(GuideActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
                iv.setLayoutParams(mParams);
                // Image file path, e.g. id 7 with extension png gives
                // <filesDir>/yicall/guide/7.png.
                String myJpgPath = getFilesDir().getAbsolutePath()
                        + "/yicall/guide/" + guidePicIdList[i] + "." + extNameList[i];
                BitmapFactory.Options options = new Options();
                // Decodes at half width and half height, a quarter of the pixels, to limit memory
                // for full-screen images.
                options.inSampleSize = 2;
                Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
                iv.setImageBitmap(bm);
                iv.setScaleType(ScaleType.FIT_XY);
                views.add(iv);
            }
            picListLen = guidePicIdList.length;
        }

        vp = (ViewPager) findViewById(R.id.viewpager_guide);
        vpAdapter = new GuideAdapter(views);
        vp.setAdapter(vpAdapter);
        // Page changes drive setCurDot through onPageSelected.
        vp.setOnPageChangeListener(this);
        // 初始化底部小点
        initDots();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Binds one dot per page and selects page 0; guide_linear's layout must hold at least
     * picListLen ImageView children, since getChildAt returns null past the end.
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.guide_linear);

        dots = new ImageView[picListLen];

        // 循环取得小点图片
        for (int i = 0; i < picListLen; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setVisibility(View.VISIBLE);
            dots[i].setEnabled(true);// 都设为灰色
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
        // With more pages the start button stays hidden until setCurDot reaches the last one.
        if (picListLen == 1) {// 如果只有一张引导图，就只显示“开始”按钮
            txt_start.setVisibility(View.VISIBLE);
            guide_linear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the pager only for a valid index; out-of-range positions are ignored.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= picListLen) {
            return;
        }

        vp.setCurrentItem(position);

    }

    /**
     * Asks the server for the newest app build; handled in the getNewApp branch of
     * onRemoteAccessResult.
     */
    private void getNewAppUrl() {
        List<BasicNameValuePair> condition = new ArrayList<>();
        condition.add(new BasicNameValuePair("osType", "android"));
        condition.add(new BasicNameValuePair("appType", "Emall"));
        condition.add(new BasicNameValuePair("clientVer", "Android"));

        remoteAccess
                .remoteGet(
                        "http://www.reader-app.example/service/rest/emall.nologin.basis.basisService/collection/getNewApp",
                        condition,
                        null,this);
    }

    /**
     * Asks for the newest H5 zip, sending the locally installed zip version; handled in the
     * getNewAppHtml branch.
     */
    private void getNewZip() {
        List<BasicNameValuePair> condition = new ArrayList<>();
        condition.add(new BasicNameValuePair("version", Constant.zipVersion));
        condition.add(new BasicNameValuePair("clientVer", "Android"));
        remoteAccess.remoteGet("http://www.reader-app.example/service/rest/emall.nologin.basis.basisService/collection/getNewAppHtml", condition, null, this);
    }

    private void setCurDot(int positon) {
        // Skips invalid positions and repeats, so the dots stay unchanged when the same page is
        // reported twice.
        if (positon < 0 || positon > picListLen - 1 || currentIndex == positon) {
            return;
        }

        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        // Example with 3 pages: position 2 shows the start button and hides the dots, positions 0
        // and 1 do the reverse.
        if (positon == picListLen - 1) {//最后一页显示入口

            txt_start.setVisibility(View.VISIBLE);
            guide_linear.setVisibility(View.INVISIBLE);
            if (!isShowZip) {
            }

        } else {
            txt_start.setVisibility(View.GONE);
            guide_linear.setVisibility(View.VISIBLE);
        }
        // Updated last so the dot of the previous page can still be re-enabled above.
        currentIndex = positon;
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only acts when the last page is current; state 1 is ViewPager.SCROLL_STATE_DRAGGING,
        // while idle (0) and settling (2) take the else branch.
        if (currentIndex == picListLen - 1) {
            // 停在最后一页时：拖动中隐藏“开始”按钮，否则显示
            if (state == 1) {
                txt_start.setVisibility(View.GONE);
                guide_linear.setVisibility(View.VISIBLE);

            } else {
                txt_start.setVisibility(View.VISIBLE);
                guide_linear.setVisibility(View.INVISIBLE);
                if (!isShowZip) {
                }

            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    // 当当前页面被滑动到时调用 index新的页面位置
    @Override
    public void onPageSelected(int index) {
        setCurDot(index);
    }

    // 当点击底部小点时调用
    @Override
    public void onClick(View v) {
        // The tag holds the page index set in initDots; both the pager and the dots are moved to
        // it.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }


    /**
     * 下载h5的zip包
     */
    private void downLoadHtmlZip() {
        // Runs once per shown choice: the flag is set at the end, and only the non-forced "no"
        // button clears it again.
        if (!isShowZip) {//判断是否已经显示了是否更新
            NetState netType = NetStateTools.CheckNetState(this);
            // On Wi-Fi the zip downloads without asking; on any other network a dialog asks first.
            if (netType == NetState.Net_Wifi) {
                files_dir = getFilesDir().getAbsolutePath() + "/yicall/";
                // File name after the last slash, e.g. a ZIPPATH ending in /h5/pack.zip gives
                // pack.zip.
                zipName = Constant.ZIPPATH.substring(Constant.ZIPPATH.lastIndexOf("/") + 1);
                ZipUtils.doDownLoadWork(Constant.ZIPPATH, files_dir, sContext, handler);
            } else {
                // A non-forced update can be declined; declining a forced one finishes the
                // activity and ends the process.
                if (!Constant.isZipForceUpdate) {//点的是有差异但不是强制更新，用alert
                    AlertDialog.Builder builder = new Builder(GuideActivity.this).setTitle("当前不是wifi环境,有新的更新包(" + Constant.zipSize + "M),不升级会影响体验！").setMessage("是否下载？").setPositiveButton("是", new DialogInterface.OnClickListener() {//设置确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick 1 = " + which);
                            files_dir = getFilesDir().getAbsolutePath() + "/yicall/";
                            zipName = Constant.ZIPPATH.substring(Constant.ZIPPATH.lastIndexOf("/") + 1);
                            ZipUtils.doDownLoadWork(Constant.ZIPPATH, files_dir, sContext, handler);
                        }

                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the flag so a later message 21 can offer the zip again.
                            isShowZip = false;
                            Log.d(TAG, "onClick 2 = " + which);

                        }
                    });
                    //屏蔽掉dismiss事件
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new Builder(GuideActivity.this).setTitle("当前非wifi环境,有新的更新包(" + Constant.zipSize + "M),不升级无法使用！").setMessage("是否下载？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick 1 = " + which);
                            files_dir = getFilesDir().getAbsolutePath() + "/yicall/";
                            zipName = Constant.ZIPPATH.substring(Constant.ZIPPATH.lastIndexOf("/") + 1);
                            ZipUtils.doDownLoadWork(Constant.ZIPPATH, files_dir, sContext, handler);
                        }

                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick 2 = " + which);
                            // Declining the forced zip closes the guide and ends the process.
                            finish();
                            System.exit(0); //退出activity
                        }
                    });
                    //屏蔽掉dismiss事件
                    builder.setCancelable(false);
                    builder.show();

                }
            }

            // Set right after the dialog is shown, before the user answers, so a second message 21
            // meanwhile does nothing.
            isShowZip = true;
        }
    }


    @Override
    public void onRemoteAccessResult(String url, RemoteAccessResult result) {
        // Dispatches on which endpoint answered; the literals are the same ones passed to
        // remoteGet.
        if (url == "http://www.reader-app.example/service/rest/emall.nologin.basis.basisService/collection/getNewApp") {
            if (result.getCode() == Constant.SUCCESS) {
                String result1 = result.getData().toString();
                try {
                    json = new JSONObject(result1);
                    apkUrl = json.getString("downloadUrl");
                    int currentVersion = GlobalFunc.getVersionCode(GuideActivity.this);
                    // versions is the newest build, leastVersion the oldest build still allowed; a
                    // running build below leastVersion makes the update forced.
                    versions = json.getInt("versions");
                    int leastVersion = json.getInt("leastVersion");
                    if (leastVersion > currentVersion) {
                        isForceUpdate = true;
                    }
                    Boolean bUpdate = false;
                    // Example: versions 5, ignoreVersion 3, running 4 gives 17; with ignoreVersion
                    // 5 and leastVersion 3 it gives 18; with leastVersion 5 the ignore is bypassed
                    // and it gives 17.
                    if ((versions > sharedPreferences.getInt("ignoreVersion", 0)) || isForceUpdate) {
                        //需提示升级
                        if (versions > currentVersion) {
                            bUpdate = true;
                        }
                    }
                    // Only one branch follows: 17 offers the APK and never reaches the zip check,
                    // 18 moves on to it.
                    if (bUpdate) {
                        handler.sendEmptyMessage(17);
                    } else {
                        ///获取资源包最新信息
                        handler.sendEmptyMessage(18);
                    }
                } catch (Exception e) {
                    // A malformed or incomplete reply is treated like "no update" and the zip
                    // check still runs.
                    handler.sendEmptyMessage(18);
                }

            } else {
                handler.sendEmptyMessage(18);
            }
        } else if (url == "http://www.reader-app.example/service/rest/emall.nologin.basis.basisService/collection/getNewAppHtml") {
            if (result.getCode() == Constant.SUCCESS) {
                String result2 = result.getData().toString();

                try {
                    json = new JSONObject(result2);
                    // Stored in shared Constant fields that downLoadHtmlZip and handler read
                    // later; if a key is missing, the fields set before it keep their new values.
                    Constant.ZIPPATH = json.getString("zipFile");//加载zip
                    Constant.zipSize = json.getString("zipSize");//加载zip
                    Constant.isZipForceUpdate = json.getBoolean("isForceUpdate");///是否强制更新
                    Constant.showZipLoadown = json.getBoolean("isHasNew");//是否有新版本更新

                    handler.sendEmptyMessage(21);//提示更新zip包

                } catch (JSONException e) {
                    //继续进入
                    handler.sendEmptyMessage(21);
                    e.printStackTrace();
                }
            } else {//可能请求网络错误什么的
                // On a failed request both flags are cleared, so message 21 will not start a
                // download.
                Constant.isZipForceUpdate = false;///是否强制更新
                Constant.showZipLoadown = false;//是否有新版本更新
                //直接进入
                handler.sendEmptyMessage(21);
            }
        }

    }

    @Override
    public void onRemoteAccessFile(String url, String id, String path) {
    }
    /**
     * Created on the activity's thread, so every case runs on the UI thread whoever sends the
     * message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    // While the app update is forced the zip is never offered; otherwise it needs
                    // isHasNew from the server and no earlier choice recorded in isShowZip.
                    if(!isForceUpdate){
                        if (Constant.showZipLoadown && !isShowZip) {//有新的更新包,先判断是否wifi环境
                            downLoadHtmlZip();
                        }
                    }
                    break;
                case 18:
                    getNewZip();
                    break;
                case ZipUtils.UNZIP_SUCCESS:
                    // "updatazip" records the last zip result: 1 after a successful unzip, 0 after
                    // a failure.
                    editor.putString("updatazip", "1");
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_LONG).show();
                    break;
                case ZipUtils.FAIL:
                    editor.putString("updatazip", "0");
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                    break;
                case ZipUtils.DOWNLOAD_SUCCESS:
                    // Unzips the downloaded archive in place, into the same directory it was saved
                    // to.
                    ZipUtils.doZipUnWork(files_dir + zipName, files_dir, sContext, true, handler);
                    break;
                case 17:
                    /**
                     * 请求读写权限 动态权限（6.0以后）
                     */
                    RxPermissions rxPermission=new RxPermissions(GuideActivity.this);
                    // The update dialog opens only once the storage permission is granted; a
                    // refusal just shows a toast and nothing further follows.
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    Log.i("constatntlog","获取到权限:   "+aBoolean);
                                    if(aBoolean){
                                        showUpdateInfo();
                                    }else{
                                        Toast.makeText(GuideActivity.this,"未获取文件读写权限，无法下载",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.i("constatntlog",throwable.getMessage());
                                    Toast.makeText(GuideActivity.this,throwable.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Opens MainActivity and finishes the guide so back does not return here.
     */
    private void goMain() {
        IntentUtil.intentToMainActivity(this);
        finish();
    }

    /**
     * 弹出更新信息
     */
    private void showUpdateInfo() {
        // Not cancellable; a forced update gets only the upgrade button. A missing description key
        // throws before show, so no dialog appears.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            builder.setCancelable(false);
            if (!isForceUpdate) {
                builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving versions as ignoreVersion silences this build: with 5 stored, a
                        // later 5 is not offered, but a 6 is.
                        editor.putInt("ignoreVersion", versions).commit();
                    }
                });
            }
            builder.setTitle("发现新版本")
                    .setMessage(json.getString("description"))
                    .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            downloadNewApk();
                        }
                    })
                    .create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the APK with FinalHttp and hands it to the system installer; continues only when
     * external storage reports MEDIA_MOUNTED.
     */
    private void downloadNewApk() {
        // 下载 新的apk 本地更新
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FinalHttp finalhttp = new FinalHttp();
            final String path = getFilesDir().getAbsolutePath() + "/huahuo";

            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }

            // Saved as <filesDir>/huahuo/yicallyifa<versions>.apk, e.g. versions 12 gives
            // yicallyifa12.apk.
            finalhttp.download(apkUrl, path + "/yicallyifa"
                            + versions + ".apk",
                    new AjaxCallBack<File>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            t.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "下载失败", Toast.LENGTH_SHORT).show();
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // Percent done by integer division, e.g. 512 of 2048 gives 25.
                            tv_update_info.setVisibility(View.VISIBLE);
                            // 设置下载进度
                            int progress = (int) (current * 100 / count);
                            tv_update_info.setText("下载进度：" + progress + "%");
                        }

                        @Override
                        public void onSuccess(File t) {
                            tv_update_info.setVisibility(View.GONE);
                            super.onSuccess(t);
                            // The installer is launched only after the whole file has arrived.
                            installAPK(t);
                        }

                        private void installAPK(File t) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Each branch ends with exactly one flag, since setFlags replaces
                            // earlier flags rather than adding to them.
                            if(Build.VERSION.SDK_INT >= 24){
                                //7.0以后file://URI在Intent中被禁止使用，需通过FileProvider提供
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标应用一个临时授权
                                Uri contentUri = FileProvider.getUriForFile(GuideActivity.this,
                                        "com.zenviro.huahuoread.fileprovider",
                                        t);//com.zenviro.huahuoread.fileprovider 跟mainfest配置相关
                                intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                            }else{
                                intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            editor.putString("updatazip", "0");
                            editor.commit();
                            startActivity(intent);

                        }
                    });

        } else {
            Toast.makeText(getApplicationContext(), "没有sdcard，请安装上在试", Toast.LENGTH_SHORT).show();
        }

    }
}
