/*
 * Builds a centered dialog with two modes from one layout: a loading spinner, or a notice with a
 * message and a close icon. The context-only constructor picks the spinner and the AsuiDialog
 * style. The map constructors use the notice style and fill the notice panel from the map. Either
 * kind dismisses itself as soon as its window loses focus.
 */
package com.zenviro.huahuoread.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenviro.huahuoread.R;

import java.util.Map;

public class AsuiDialog extends Dialog{
    public AsuiDialog(Context context, Map<String, String> dialog_body) {
        this(context, R.style.AsuiDialogNotice,dialog_body);
    }
    public AsuiDialog(Context context) {
        this(context, R.style.AsuiDialog);
    }

    public AsuiDialog(Context context,int theme,Map<String, String> dialog_body) {
        super(context, theme);
        setContentView(R.layout.asuidialog);
        // The map must hold a "type" key. Only "NOTICE" hides the spinner, shows the notice panel
        // and sets its text from "msg"; any other type leaves the layout's own visibility.
        if (dialog_body.get("type").equals("NOTICE")) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_notice);
            ProgressBar p_loading=(ProgressBar) findViewById(R.id.p_loading);
            p_loading.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            TextView tv_nocie=(TextView) findViewById(R.id.tv_notice);
            tv_nocie.setText(dialog_body.get("msg"));
            ImageView img_close=(ImageView) findViewById(R.id.img_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AsuiDialog.this.dismiss();
                }
            });
        }
        Window dialogWindow = this.getWindow();
        // Gravity is set on the window's existing attributes so the dialog sits in the middle of
        // the screen.
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
    }
    public AsuiDialog(Context context,int theme) {
        super(context, theme);
        setContentView(R.layout.asuidialog);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_notice);
        ProgressBar p_loading=(ProgressBar) findViewById(R.id.p_loading);
        // The spinner is shown and the notice panel hidden, so this constructor always gives a
        // plain loading indicator.
        p_loading.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus to any other window, such as another dialog or activity, closes this
        // dialog.
        if (!hasFocus) {
            this.dismiss();
        }
    }
}
