/*
 * Image button that draws its content description as centred white text whenever it has no
 * drawable, so a text label can stand in for a missing icon.
 */
package com.zalratec.depend.ecall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 阅读菜单顶部的图片按钮；没有图片时显示它的文字（contentDescription）
 */
public class ECallImageView extends ImageView {
    /**
     * Paint for the fallback label, set up once in the constructor and reused on every draw.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ECallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 14 scaled pixels, so it follows the user's font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && getContentDescription() != null) {
            // Centres the text vertically. Ascent is negative, so with height 100, ascent -13 and
            // descent 3 the baseline is 50 - (-10)/2 = 55.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, y, textPaint);
        }
    }
}
