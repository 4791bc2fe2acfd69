// Stand-in for BGAQRCode-Android's QRCodeView (cn.bingoogolapple, not served): a plain view for the camera device
// with no camera and no decoder; a decoded text reaches it through onPostParseData. Only the members this app calls.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    protected Delegate mDelegate;
    protected boolean mSpotAble;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Starts the camera preview and looks for codes in its frames. */
    public void startSpot() {
        mSpotAble = true;
    }

    /** Stops looking for codes and releases the camera (here: stops spotting; there is no camera). */
    public void onDestroy() {
        mSpotAble = false;
    }

    /** Where the text decoded from a frame arrives; handed to the delegate while spotting. */
    public void onPostParseData(String result) {
        if (mSpotAble && mDelegate != null && result != null) {
            mSpotAble = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
