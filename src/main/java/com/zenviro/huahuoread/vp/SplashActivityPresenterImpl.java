/*
 * Connects the splash screen view to the app's update checks. It asks the server for a newer APK
 * and a newer HTML bundle, downloads either one with FinalHttp, and unzips the HTML archive. Every
 * outcome goes back through callbacks on the one ISplashActivityView given to the constructor,
 * which is the only state the methods share. The HTML path runs checkHtmlUpdate, then
 * downloadUpdateHtml, then unZipHtmlFile on the downloaded file. The presenter does not chain
 * these steps itself: each call only reports to the view, and the caller starts the next step.
 */
package com.zenviro.huahuoread.vp;

import android.util.Log;

import com.zenviro.huahuoread.domain.RequestFactory;
import com.zenviro.huahuoread.domain.entities.NewApkResultEntity;
import com.zenviro.huahuoread.domain.entities.NewHtmlResultEntity;
import com.zenviro.huahuoread.util.LogUtil;
import com.zenviro.huahuoread.util.ZipUtils;
import com.zenviro.huahuoread.vp.presenter.ISplashPresenter;
import com.zenviro.huahuoread.vp.view.ISplashActivityView;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SplashActivityPresenterImpl implements ISplashPresenter {
    /**
     * Receives every result and failure callback; it is set once in the constructor and not
     * reassigned anywhere in this class.
     */
    private ISplashActivityView view;
    private final static String TAG = "SplashActivityPresenter";

    public SplashActivityPresenterImpl(ISplashActivityView view) {
        this.view = view;
    }

    @Override
    public void checkUpdate(String appType, String type, final int version) {
        // Requests the latest APK details for appType, type and version, then filters out a reply
        // that matches the installed version.
        Observable<NewApkResultEntity> observable = RequestFactory.getNewAppRequest(appType, type, version)
                .map(new Func1<NewApkResultEntity, NewApkResultEntity>() {
                    @Override
                    public NewApkResultEntity call(NewApkResultEntity newApkResultEntity) {
                        // A reply whose version equals the installed one is turned into null, so
                        // the subscriber reports it as no update. For example, installed 12 and
                        // server 12 gives null, while server 13 passes through. Only equality is
                        // tested, not which version is higher.
                        if (newApkResultEntity != null) {
                            Log.i("ssss",newApkResultEntity.getVersions()+"   "+newApkResultEntity.getLeastVersion()+version);
                            if (newApkResultEntity.getVersions() == version) {
                                newApkResultEntity = null;
                            }
                        }
                        return newApkResultEntity;
                    }
                });
        observable.subscribe(new Action1<NewApkResultEntity>() {
            @Override
            public void call(NewApkResultEntity newApkResultEntity) {
                // Null here means the server sent nothing or the map step matched the current
                // version; both reach the same fail callback as a request error.
                if (newApkResultEntity == null)
                    view.onRequestUpdateApkResultFail();
                else
                    view.onRequestUpdateApkResult(newApkResultEntity);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.info(TAG, throwable.getMessage());
                view.onRequestUpdateApkResultFail();
            }
        });
    }

    @Override
    public void downloadUpdateApk(String url, String target) {
        // A new FinalHttp client is created for each download; the callbacks report progress, the
        // saved File, or the failure message.
        new FinalHttp().download(url, target, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Multiplying before dividing keeps the percentage exact in long arithmetic: 512
                // of 2048 bytes gives 51200/2048 = 25.
                int progress = (int) (100*current/count);
                view.onDownloadApkProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                LogUtil.info(TAG, "success");
                view.onDownloadApkSuccess(file);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                view.onDownloadFail(strMsg);
                LogUtil.info(TAG, strMsg);
            }
        });
    }

    @Override
    public void checkHtmlUpdate(String version) {
        Log.i("html version:",version);
        // The result is forwarded unchanged, so the view decides whether it is newer than version.
        RequestFactory.getNewHtmlRequest(version, "Html").subscribe(new Action1<NewHtmlResultEntity>() {
            @Override
            public void call(NewHtmlResultEntity newHtmlResultEntity) {
                view.onCheckHtmlUpdateSuccess(newHtmlResultEntity);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.info(TAG, throwable.getMessage());
                view.onCheckHtmlUpdateFail();
            }
        });
    }

    @Override
    public void downloadUpdateHtml(String url, String target) {
        new FinalHttp().download(url, target, new AjaxCallBack<File>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Same whole-percent formula as the APK download.
                int progress = (int) (100*current/count);
                view.onDownloadHtmlProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                view.onDownloadHtmlSuccess(file);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.info(TAG, strMsg);
                // Unlike the APK path, the failure message is only logged and is not passed to the
                // view.
                view.onDownloadHtmlFail();
            }
        });
    }

    @Override
    public void unZipHtmlFile(File sourcePath, String targetPath) {
        try {
            // Extraction runs in the calling thread, so the view callback fires only after it has
            // finished.
            ZipUtils.unZipFile(sourcePath, targetPath);
            // The view receives the name of the folder that holds the archive, not the target
            // path: /data/html/v3/site.zip yields "v3".
            view.onUnzipHtmlSuccess(sourcePath.getParentFile().getName());
        } catch (ZipException e) {
            e.printStackTrace();
            view.onUnzipHtmlFail();
        } catch (InterruptedException e) {
            e.printStackTrace();
            view.onUnzipHtmlFail();
        }
    }
}
