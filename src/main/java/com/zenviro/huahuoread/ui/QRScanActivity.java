/*
 * Scans a QR code with the ZBar camera view and hands the decoded text back to the caller.
 * Scanning starts only after the camera permission is granted. The first successful decode is
 * returned under the "result" extra with RESULT_OK, and the activity then closes.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.zenviro.huahuoread.R;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class QRScanActivity extends ActivityManagePermission implements QRCodeView.Delegate {
    ZBarView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        scanView = (ZBarView) findViewById(R.id.zbarview);
        scanView.setDelegate(this);
        startScan();
    }


    void startScan() {
        // The helper asks for the camera permission if needed. Spotting begins only in
        // permissionGranted, and a denial just shows a toast.
        askCompactPermission(Manifest.permission.CAMERA, new PermissionResult() {
            @Override
            public void permissionGranted() {
                if (scanView != null) scanView.startSpot();
            }

            @Override
            public void permissionDenied() {
                Toast.makeText(QRScanActivity.this,"请开启相机权限",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void permissionForeverDenied() {

            }
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent mIntent = new Intent();
        mIntent.putExtra("result", result);
        // The caller reads the scanned text from the "result" extra in its onActivityResult.
        setResult(RESULT_OK, mIntent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The scanner view releases its camera resources before the activity itself is torn down.
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
