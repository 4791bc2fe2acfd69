/*
 * Shows the privacy policy layout. When the agree button is pressed, it returns RESULT_OK to the
 * activity that started it for a result.
 */
package com.zenviro.huahuoread.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenviro.huahuoread.R;

/**
 * 隐私政策：同意后返回启动页
 */
public class YszcActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszc);
        findViewById(R.id.btn_yszc_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with Back skips this, so the caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
