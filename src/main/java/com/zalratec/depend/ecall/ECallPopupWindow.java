/*
 * Shows a top and a bottom popup bar over an FBReader reading screen and turns taps, radio-group
 * changes and seek-bar moves in them into changes to the reader's view options, text position,
 * window brightness and activity flow. showMenu builds both bars. initBottomMenu looks up every
 * control, hides the sub-panels and registers either this object or one of four inner RadioGroup
 * listeners on each control. The handlers then write to readerApp options and call clearTextCaches
 * and repaint so the page is laid out again. The shared instance, activity, reader app, file id
 * and both popups are static, so every instance reads and clears the same windows. initTopMenu
 * must run before initBottomMenu, because the bottom menu registers a listener on bottomIcon5,
 * which is found in the top layout.
 */
package com.zalratec.depend.ecall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.TOCActivity;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.view.BitmapManagerImpl;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;
import org.geometerplus.zlibrary.ui.android.view.animation.AnimationProvider;
import org.evmenex.CustomShareBoard;

/**
 * FBReader 阅读界面的 ECall 顶部与底部菜单弹窗
 */

public class ECallPopupWindow extends ZLAndroidWidget implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final String TAG = "ECallPopupWindow";
    private final BitmapManagerImpl myBitmapManager = new BitmapManagerImpl(this);
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    /**
     * The shared instance handed out by getInstance. It is replaced whenever a different FBReader
     * activity asks for it.
     */
    private static ECallPopupWindow popupWindow = null;
    /**
     * Id passed to the table-of-contents activity and to the share board. It stays null until
     * infoECallPopupWindow is called.
     */
    private static String fileId;
    /**
     * Action map taken from the reader app when an instance is built. Replacing the instance
     * refreshes it.
     */
    private static HashMap<String, ZLApplication.ZLAction> menuAction;
    /**
     * The activity from the most recent constructor call. getInstance compares against it by
     * reference, and it anchors the popups, the preferences and the brightness changes.
     */
    private static FBReader rootActivity;
    private Handler mhandler;
    private static FBReaderApp readerApp;
    private CustomShareBoard _shareBoard;
    AnimationProvider myAnimationProvider;

    /**
     * Text position saved when the progress panel opens and restored when it closes. It is null
     * while the panel is hidden.
     */
    private ZLTextWordCursor myStartPosition;

    /**
     * Both popups are static and stay non-null only while shown. closeMenu and isShow treat null
     * as closed.
     */
    public static PopupWindow popupWindowTop;
    public static PopupWindow popupWindowBottom;
    private View popupView;
    private ListView toc_list;
    private List<String> listTitles;
    private LinearLayout linear_toc;
    /**
     * Stores the id read later by the table-of-contents and share taps. Call it before the menu is
     * used, or those taps pass a null id.
     */
    public static void infoECallPopupWindow(String id) {
        fileId = id;
    }

    /**
     * Returns the single shared instance, built again when another reader activity asks for it.
     */
    public static ECallPopupWindow getInstance(FBReader context, FBReaderApp reader) {
        // The constructor overwrites the static activity, reader and action map. A new instance
        // therefore changes what any older instance sees.
        if (popupWindow == null || rootActivity != context)
            popupWindow = new ECallPopupWindow(context, reader);
        return popupWindow;
    }

    /**
     * The activity also serves as the Context for the ZLAndroidWidget superclass, so this view
     * belongs to that activity.
     */
    public ECallPopupWindow(FBReader context, FBReaderApp reader) {
        super(context);
        rootActivity = context;
        readerApp = reader;
        menuAction = readerApp.getActionMap();
    }

    public void showMenu() {
        // When both bars are already up, they are dismissed before fresh ones are built, so
        // repeated calls do not stack windows. isShow also closes a lone leftover bar. The top
        // menu is built first because the bottom menu needs bottomIcon5 from it.
        if (isShow()) {
            closeMenu();
            initTopMenu(rootActivity);
            initBottomMenu(rootActivity);
        } else {
            initTopMenu(rootActivity);
            initBottomMenu(rootActivity);
        }

    }

    /**
     * 初始化底部
     */
    private void initBottomMenu(Activity context) {
        // The contents layout is inflated on its own. Only its list is kept, in toc_list, and
        // neither view is placed in a popup here.
        popupView = View.inflate(context, R.layout.toc_tree_pay_tem, null);
        toc_list = (ListView)popupView.findViewById(R.id.toc_list);

        // Every call inflates a new bottom layout and reassigns all view fields below, so
        // references to an earlier popup's views are dropped.
        View popView = View.inflate(context, R.layout.popupwindow_ecall_bottom_menu, null);
        root_navigation = (LinearLayout) popView.findViewById(R.id.root_navigation);
        bottomIcon1 = (LinearLayout) popView.findViewById(R.id.popupwindow_bottom_1_img);
        bottomIcon2 = (LinearLayout) popView.findViewById(R.id.popupwindow_bottom_2_img);
        bottomIcon3 = (LinearLayout) popView.findViewById(R.id.popupwindow_bottom_3_img);
        bottomIcon4 = (LinearLayout) popView.findViewById(R.id.popupwindow_bottom_4_img);
        words_bc_layout = (LinearLayout) popView.findViewById(R.id.words_bc_layout);
        animation_no = (RadioButton) popView.findViewById(R.id.animation_no);
        animation_slide = (RadioButton) popView.findViewById(R.id.animation_slide);
        animation_slide_old = (RadioButton) popView.findViewById(R.id.animation_slide_old);
        animation_move = (RadioButton) popView.findViewById(R.id.animation_move);
        backRgOne = (RadioGroup) popView.findViewById(R.id.background_rg_1);
        backRgTwe = (RadioGroup) popView.findViewById(R.id.background_rg_2);
        backWordRgOne = (RadioGroup) popView.findViewById(R.id.words_rg_1);
        backWordRgTwe = (RadioGroup) popView.findViewById(R.id.words_rg_2);
        rb_back_1 = (RadioButton) popView.findViewById(R.id.rb_back_1);
        rb_back_2 = (RadioButton) popView.findViewById(R.id.rb_back_2);
        rb_back_3 = (RadioButton) popView.findViewById(R.id.rb_back_3);
        rb_back_4 = (RadioButton) popView.findViewById(R.id.rb_back_4);
        rb_back_5 = (RadioButton) popView.findViewById(R.id.rb_back_5);
        rb_back_6 = (RadioButton) popView.findViewById(R.id.rb_back_6);
        rb_back_2_1 = (RadioButton) popView.findViewById(R.id.rb_back_2_1);
        rb_back_2_2 = (RadioButton) popView.findViewById(R.id.rb_back_2_2);
        rb_back_2_3 = (RadioButton) popView.findViewById(R.id.rb_back_2_3);
        rb_back_2_4 = (RadioButton) popView.findViewById(R.id.rb_back_2_4);
        rb_back_2_5 = (RadioButton) popView.findViewById(R.id.rb_back_2_5);
        rb_back_2_6 = (RadioButton) popView.findViewById(R.id.rb_back_2_6);
        rb_word_1 = (RadioButton) popView.findViewById(R.id.rb_word_1);
        rb_word_2 = (RadioButton) popView.findViewById(R.id.rb_word_2);
        rb_word_3 = (RadioButton) popView.findViewById(R.id.rb_word_3);
        rb_word_4 = (RadioButton) popView.findViewById(R.id.rb_word_4);
        rb_word_5 = (RadioButton) popView.findViewById(R.id.rb_word_5);
        rb_word_6 = (RadioButton) popView.findViewById(R.id.rb_word_6);
        rb_word_2_1 = (RadioButton) popView.findViewById(R.id.rb_word_2_1);
        rb_word_2_2 = (RadioButton) popView.findViewById(R.id.rb_word_2_2);
        rb_word_2_3 = (RadioButton) popView.findViewById(R.id.rb_word_2_3);
        rb_word_2_4 = (RadioButton) popView.findViewById(R.id.rb_word_2_4);
        rb_word_2_5 = (RadioButton) popView.findViewById(R.id.rb_word_2_5);
        rb_word_2_6 = (RadioButton) popView.findViewById(R.id.rb_word_2_6);
        dividerImg = (ImageView) popView.findViewById(R.id.popupwindow_bottom_dev_img);
        this.radioGroup = (RadioGroup) popView.findViewById(R.id.popupwindow_bottom_jindu_layout);
        this.brightnessLayout = (LinearLayout) popView.findViewById(R.id.popupwindow_bottom_liandu_layout);
        brightnessSeekBar = (SeekBar) popView.findViewById(R.id.popupwindow_bottom_liandu_seekBar);
        brightnessWhiteBut = (Button) popView.findViewById(R.id.popupwindow_bottom_liandu_bai_but);
        brightnessBlackBut = (Button) popView.findViewById(R.id.popupwindow_bottom_liandu_hei_but);

        //font color, background and line spacing
        popView.findViewById(R.id.rb_back_text_h).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_text_l).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_text_f).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_text_d).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_text_c).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_h).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_l).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_f).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_d).setOnClickListener(this);
        popView.findViewById(R.id.rb_back_c).setOnClickListener(this);
        popView.findViewById(R.id.color_style).setOnClickListener(this);
        popView.findViewById(R.id.words_bg_color_rb).setOnClickListener(this);
        popView.findViewById(R.id.bg_color_rb).setOnClickListener(this);
        popView.findViewById(R.id.radio_line_but_noe).setOnClickListener(this);
        popView.findViewById(R.id.radio_line_but_two).setOnClickListener(this);
        popView.findViewById(R.id.radio_line_but_three).setOnClickListener(this);
        popView.findViewById(R.id.radio_line_but_four).setOnClickListener(this);
        back_word_layout = (LinearLayout) popView.findViewById(R.id.back_word_layout);
        back_layout = (LinearLayout) popView.findViewById(R.id.back_layout);

        //fontSize
        this.fontLayout = (LinearLayout) popView.findViewById(R.id.popupwindow_bottom_font_layout);
        fontSeekBar = (SeekBar) popView.findViewById(R.id.popupwindow_bottom_font_seekBar);
        fontResetBut = (Button) popView.findViewById(R.id.popupwindow_bottom_font_reset_but);
        fontSettingBut = (Button) popView.findViewById(R.id.popupwindow_bottom_font_setting_but);
        fontSmallBut = (Button) popView.findViewById(R.id.popupwindow_bottom_font_Small_but);
        fontLargeBut = (Button) popView.findViewById(R.id.popupwindow_bottom_font_large_but);

        // Only the icon row and the background palette start visible. The icon handlers in onClick
        // then show at most one of the progress, brightness and font panels at a time, together
        // with the divider.
        radioGroup.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        dividerImg.setVisibility(View.GONE);
        back_word_layout.setVisibility(View.GONE);
        words_bc_layout.setVisibility(View.GONE);


        // The bar spans the full width and takes the height of its content. It slides in with the
        // AnimBottom style.
        popupWindowBottom = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowBottom.setAnimationStyle(R.style.AnimBottom);

        bottomIcon1.setOnClickListener(this);
        bottomIcon2.setOnClickListener(this);
        bottomIcon3.setOnClickListener(this);
        bottomIcon4.setOnClickListener(this);
        // bottomIcon5 is taken from the top layout by initTopMenu. Calling this method before
        // initTopMenu would leave it null.
        bottomIcon5.setOnClickListener(this);

        animation_no.setOnClickListener(this);
        animation_slide.setOnClickListener(this);
        animation_slide_old.setOnClickListener(this);
        animation_move.setOnClickListener(this);

        brightnessWhiteBut.setOnClickListener(this);
        brightnessBlackBut.setOnClickListener(this);
        fontResetBut.setOnClickListener(this);
        fontSettingBut.setOnClickListener(this);
        fontSmallBut.setOnClickListener(this);
        fontLargeBut.setOnClickListener(this);
        // Both seek bars report to onProgressChanged, which tells them apart by view id.
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        fontSeekBar.setOnSeekBarChangeListener(this);

        // Each palette is split over two radio groups. Each listener clears the other group, so
        // only one choice in the pair stays checked.
        backRgOne.setOnCheckedChangeListener(new OnBackgroundOneCheckedChangeListener());
        backRgTwe.setOnCheckedChangeListener(new OnBackgroundTweCheckedChangeListener());

        backWordRgOne.setOnCheckedChangeListener(new OnTextColourOneCheckedChangeListener());
        backWordRgTwe.setOnCheckedChangeListener(new OnTextColourTweCheckedChangeListener());

        // Private "Brightness" preferences. The editor is used by setScreenBrightness, so
        // brightness changes need this method to have run first.
        preferences = rootActivity.getSharedPreferences("Brightness", rootActivity.MODE_PRIVATE);
        editor = preferences.edit();

        // The popup is anchored to the first child of the activity's content frame. showAtLocation
        // takes its window from an attached view.
        final View parent = ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
        popupWindowBottom.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Views from the bottom layout. They are reassigned on each initBottomMenu, so they always
     * refer to the latest popup.
     */
    private LinearLayout back_layout;
    private LinearLayout back_word_layout;
    private LinearLayout brightnessLayout;
    private LinearLayout fontLayout;
    private LinearLayout bottomIcon1;
    private LinearLayout bottomIcon2;
    private LinearLayout bottomIcon3;
    private LinearLayout bottomIcon4;
    private ImageView color_style;
    private RadioButton animation_no;
    private RadioButton animation_slide;
    private RadioButton animation_slide_old;
    private RadioButton animation_move;
    private LinearLayout words_bc_layout;
    private RadioButton rb_back_1;
    private RadioButton rb_back_2;
    private RadioButton rb_back_3;
    private RadioButton rb_back_4;
    private RadioButton rb_back_5;
    private RadioButton rb_back_6;
    private RadioButton rb_back_2_1;
    private RadioButton rb_back_2_2;
    private RadioButton rb_back_2_3;
    private RadioButton rb_back_2_4;
    private RadioButton rb_back_2_5;
    private RadioButton rb_back_2_6;
    private RadioButton rb_word_1;
    private RadioButton rb_word_2;
    private RadioButton rb_word_3;
    private RadioButton rb_word_4;
    private RadioButton rb_word_5;
    private RadioButton rb_word_6;
    private RadioButton rb_word_2_1;
    private RadioButton rb_word_2_2;
    private RadioButton rb_word_2_3;
    private RadioButton rb_word_2_4;
    private RadioButton rb_word_2_5;
    private RadioButton rb_word_2_6;
    /**
     * Found in the top layout by initTopMenu, even though its click is handled as a bottom icon.
     */
    private ECallImageView bottomIcon5;
    private ImageView dividerImg;
    private Button brightnessWhiteBut;

    private Button brightnessBlackBut;
    private SeekBar brightnessSeekBar;
    private Button fontResetBut;
    private Button fontSettingBut;
    private Button fontSmallBut;
    private Button fontLargeBut;
    private SeekBar fontSeekBar;
    private RadioButton radio_line_but;
    private RadioGroup backRgOne;
    private RadioGroup backRgTwe;
    private RadioGroup backWordRgOne;
    private RadioGroup backWordRgTwe;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The progress panel toggled by bottom icon 2.
     */
    private RadioGroup radioGroup;

    /**
     * 设置屏幕亮度
     */
    @Override
    public void setScreenBrightness(int brightness) {
        // The argument is a seek-bar value from 0 to 100 and is scaled to the 0.0–1.0 window
        // range. For example, 20 becomes 0.2f. The same float is stored under "screenBrightness"
        // before the window changes.
        WindowManager.LayoutParams localLayoutParams = rootActivity.getWindow().getAttributes();
        localLayoutParams.screenBrightness = Float.valueOf(brightness) * 0.01f;
        editor.putFloat("screenBrightness", Float.valueOf(brightness) * 0.01f);
        // commit writes synchronously. Its boolean result is not checked.
        editor.commit();

        // Changing the LayoutParams copy has no effect until it is set back on the window.
        rootActivity.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * 获取屏幕当前亮度
     */
    @Override
    public int getScreenBrightness() {
        // 50 is returned when the window brightness is zero or negative. A negative value means
        // the window follows the system setting.
        int brightnessInt = 50;
        WindowManager.LayoutParams localLayoutParams = rootActivity.getWindow().getAttributes();
        float f = localLayoutParams.screenBrightness;
        Log.i(TAG, "getActivityScreenBrightness :" + f);
        if (f > 0) {
            // The cast truncates toward zero. A window value of 0.379 gives 37, which matches the
            // 0–100 range of the seek bar.
            brightnessInt = (int) (f * 100);
        }
        return brightnessInt;
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int fontSize) {
        // Writes the base text style's font size. Clearing the text caches makes the reader lay
        // the text out again with the new size before the repaint.
        ZLIntegerRangeOption fontSizeOption =
                readerApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        fontSizeOption.setValue(fontSize);
        readerApp.clearTextCaches();
        readerApp.getViewWidget().repaint();

    }

    /**
     * 获取字体大小
     */
    private int getFontSize() {
        // Reads the base font size and clamps it to 1–100 so it fits a seek bar whose max is 100.
        // For example, 120 gives 100 and 0 gives 1.
        ZLIntegerRangeOption fontSizeOption =
                readerApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        int maxValue = 100;
        int minValue = 1;
        int currentValue = fontSizeOption.getValue();

        if (currentValue < minValue) {
            currentValue = 1;
        } else if (currentValue > maxValue) {
            currentValue = 100;
        }

        return currentValue;
    }

    private void gotoPage(int page) {
        final ZLTextView textView = readerApp.getTextView();
        // Page 1 goes through gotoHome and any other number through gotoPage. reset then discards
        // the widget's cached pages before the repaint.
        if (page == 1) {
            textView.gotoHome();
        } else {
            textView.gotoPage(page);
        }
        readerApp.getViewWidget().reset();
        readerApp.getViewWidget().repaint();

    }

    /**
     * Builds "page / total", followed by two spaces and the current contents entry when one
     * exists. For example, page 3 of 120 in "Part II" gives "3 / 120  Part II", and with no entry
     * it gives "3 / 120".
     */
    private String makeProgressText(int page, int pagesNumber) {
        final StringBuilder builder = new StringBuilder();

        builder.append(page);
        builder.append(" / ");
        builder.append(pagesNumber);

        TOCTree treeToSelect = readerApp.getCurrentTOCElement();

        if (treeToSelect != null) {
            builder.append("  ");
            builder.append(treeToSelect.getText());
        }

        return builder.toString();
    }

    private LinearLayout root_navigation;

    /**
     * 初始化顶部
     */
    private void initTopMenu(final Activity context) {
        // The top layout holds the contents strip, the exit and share icons, and bottomIcon5. All
        // of them are reassigned on every call.
        View popView = View.inflate(context, R.layout.popupwindow_ecall_top_menu, null);
        linear_toc = (LinearLayout) popView.findViewById(R.id.linear_toc);
        topIcon1 = (ECallImageView) popView.findViewById(R.id.popupwindow_top_1_img);
        topIcon2 = (ECallImageView) popView.findViewById(R.id.popupwindow_top_2_img);
        bottomIcon5 = (ECallImageView) popView.findViewById(R.id.popupwindow_bottom_5_img);
        popupWindowTop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowTop.setAnimationStyle(R.style.AnimTop);

        topIcon1.setOnClickListener(this);
        topIcon2.setOnClickListener(this);
        // The top bar slides in with the AnimTop style at the top centre of the screen.
        popupWindowTop.showAtLocation(popView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private ECallImageView topIcon1;
    private ECallImageView topIcon2;

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Each popup is dismissed and its static field cleared. A second call finds both fields
        // null and does nothing.
        if (popupWindowTop != null) {
            popupWindowTop.dismiss();
            popupWindowTop = null;
        }
        if (popupWindowBottom != null) {
            popupWindowBottom.dismiss();
            popupWindowBottom = null;
        }
    }

    /**
     * Returns true only when both bars exist. Otherwise it also closes whichever one is left, so a
     * half-open state always ends with both fields null.
     */
    public boolean isShow() {
        if (popupWindowTop != null && popupWindowBottom != null) {
            return true;
        }
        closeMenu();
        return false;
    }

    @Override
    public void onClick(final View view) {
        // Dispatches on the tapped view's id. Every branch below is keyed to one id from the two
        // menu layouts.
        int viewId = view.getId();

        // Opens the contents activity with the stored file id under request code 4. That request
        // code lets the reader activity match the result it receives. The icon row and the
        // contents strip are then hidden.
        if (viewId == R.id.popupwindow_bottom_1_img) {
            Log.i("SSSSS", fileId);
            Intent intent = new Intent(rootActivity, TOCActivity.class);
            intent.putExtra("fileId", fileId);
            rootActivity.startActivityForResult(intent, 4);

            root_navigation.setVisibility(View.GONE);
            linear_toc.setVisibility(View.GONE);

        } else if (viewId == R.id.popupwindow_bottom_2_img) {
            // Toggles the progress panel. Opening it records the current start position. Closing
            // it goes back to that position and redraws, so any move made while the panel was open
            // is undone.
            root_navigation.setVisibility(View.GONE);
            if (radioGroup.getVisibility() != View.VISIBLE) {
                // The saved cursor is built from the view's start cursor at the moment the panel
                // opens.
                myStartPosition = new ZLTextWordCursor(readerApp.getTextView().getStartCursor());
                final ZLTextView textView = readerApp.getTextView();
                // The result of pagePosition is not used here.
                textView.pagePosition();

                radioGroup.setVisibility(View.VISIBLE);
                dividerImg.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
            } else {
                if (myStartPosition != null) {
                    readerApp.getTextView().gotoPosition(myStartPosition);
                }
                myStartPosition = null;
                readerApp.getViewWidget().reset();
                readerApp.getViewWidget().repaint();

                radioGroup.setVisibility(View.GONE);
                dividerImg.setVisibility(View.GONE);
            }

        } else if (viewId == R.id.popupwindow_bottom_3_img) {
            // Toggles the brightness panel. Opening it sets the bar to the current window
            // brightness. When that value differs from the bar's position, onProgressChanged runs
            // and applies and stores the same value. For example, a window with no override gives
            // 50, which is then applied as 0.5.
            root_navigation.setVisibility(View.GONE);
            if (brightnessLayout.getVisibility() != View.VISIBLE) {
                brightnessSeekBar.setMax(100);
                brightnessSeekBar.setProgress(getScreenBrightness());
                brightnessLayout.setVisibility(View.VISIBLE);

                dividerImg.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
            } else {
                brightnessLayout.setVisibility(View.GONE);
                dividerImg.setVisibility(View.GONE);
            }

        } else if (viewId == R.id.popupwindow_bottom_4_img) {
            // Toggles the font panel. The bar starts at the clamped font size. A changed position
            // makes onProgressChanged pass that value back to setFontSize.
            root_navigation.setVisibility(View.GONE);
            if (fontLayout.getVisibility() != View.VISIBLE) {
                fontSeekBar.setMax(100);
                fontSeekBar.setProgress(getFontSize());
                fontLayout.setVisibility(View.VISIBLE);
                dividerImg.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
            } else {
                fontLayout.setVisibility(View.GONE);
                dividerImg.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.popupwindow_bottom_5_img) {
            // Runs the reader's action registered under "bookmarks".
            readerApp.runAction("bookmarks");

        } else if (viewId == R.id.popupwindow_top_1_img) {
            // Closes both bars the same way closeMenu does, then finishes the reader activity.
            if (popupWindowTop != null) {
                popupWindowTop.dismiss();
                popupWindowTop = null;
            }
            if (popupWindowBottom != null) {
                popupWindowBottom.dismiss();
                popupWindowBottom = null;
            }
            rootActivity.finish();
        } else if (viewId == R.id.popupwindow_top_2_img) {
            // Closes both bars, then shows a share board for the stored file id at the bottom,
            // anchored to its own content view.
            if (popupWindowTop != null) {
                popupWindowTop.dismiss();
                popupWindowTop = null;
            }
            if (popupWindowBottom != null) {
                popupWindowBottom.dismiss();
                popupWindowBottom = null;
            }
            {
                _shareBoard = new CustomShareBoard(rootActivity, fileId);
                _shareBoard.showAtLocation(_shareBoard.getContentView(),
                        Gravity.BOTTOM, 0, 0);
            }
        } else if (viewId == R.id.animation_no) {//PageTurningOptions

            // Each animation button writes one ZLViewEnums.Animation value to the page-turning
            // option.
            readerApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.none);
        } else if (viewId == R.id.animation_slide) {
            readerApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.slide);
        } else if (viewId == R.id.animation_slide_old) {
            readerApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.slideOldStyle);
        } else if (viewId == R.id.animation_move) {
            readerApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.shift);
        } else if (viewId == R.id.rb_back_h) {
            Log.i("sssssss", "llllllllll");
            // This button and rb_back_l also set the text colour. This one is the only wallpaper
            // button that also sets a background colour, here black with white text. rb_back_f and
            // rb_back_c change only the wallpaper and keep the current text colour.
            readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
            readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(0, 0, 0));
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(255, 255, 255));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_l) {
            // Sets this wallpaper with black text.
            readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("wallpapers/day_default.jpg");
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(0, 0, 0));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_f) {
            readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("wallpapers/sepia.jpg");
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_d) {
            readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("wallpapers/sand.jpg");
            readerApp.clearTextCaches();
            // Only this wallpaper branch calls onWindowClosing before the repaint.
            readerApp.onWindowClosing();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_c) {
            readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("wallpapers/leather.jpg");
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.radio_line_but_noe) {
            // Each tap builds an option over the key "Style"/"Base:lineSpacing" with range 5–20
            // and default 12. The four buttons write 20, 18, 15 and 12 in order, and each then
            // relays out the text.
            final ZLIntegerRangeOption lineSpacingOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, 12);
            lineSpacingOption.setValue(20);
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.radio_line_but_two) {
            final ZLIntegerRangeOption lineSpacingOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, 12);
            lineSpacingOption.setValue(18);
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.radio_line_but_three) {
            final ZLIntegerRangeOption lineSpacingOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, 12);
            lineSpacingOption.setValue(15);
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.radio_line_but_four) {
            final ZLIntegerRangeOption lineSpacingOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, 12);
            lineSpacingOption.setValue(12);
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_text_h) {
            Log.i("sssssss", "llllllllll");
            // The five text-colour buttons change only RegularTextOption. The background and
            // wallpaper stay as they are.
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(0, 0, 255));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_text_l) {
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(175, 255, 255));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_text_f) {
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(255, 255, 255));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_text_d) {
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(220, 231, 117));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();
        } else if (viewId == R.id.rb_back_text_c) {
            readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(255, 253, 231));
            readerApp.clearTextCaches();
            readerApp.getViewWidget().repaint();

        } else if (viewId == R.id.color_style) {
            // Opens the colour panel in place of the font panel. The text-colour palette is
            // hidden, so whichever of back_layout or back_word_layout was last shown decides the
            // visible palette.
            fontLayout.setVisibility(View.GONE);
            words_bc_layout.setVisibility(View.VISIBLE);
            back_word_layout.setVisibility(View.GONE);
        } else if (viewId == R.id.bg_color_rb) {

            // Switches to the background palette. makeOutAnimation with true slides the text
            // palette out to the right, and makeInAnimation with true slides the background
            // palette in from the left.
            back_word_layout.setVisibility(View.GONE);
            back_layout.setVisibility(View.VISIBLE);

            back_word_layout.setAnimation(AnimationUtils.makeOutAnimation(rootActivity, true));
            back_layout.setAnimation(AnimationUtils.makeInAnimation(rootActivity, true));
        } else if (viewId == R.id.words_bg_color_rb) {
            // Switches to the text-colour palette. With false, it slides in from the right while
            // the background palette slides out to the left.
            back_word_layout.setVisibility(View.VISIBLE);
            back_layout.setVisibility(View.GONE);
            back_word_layout.setAnimation(AnimationUtils.makeInAnimation(rootActivity, false));
            back_layout.setAnimation(AnimationUtils.makeOutAnimation(rootActivity, false));
        } else if (viewId == R.id.popupwindow_bottom_liandu_bai_but) {
            // Runs the reader's "day" action and closes the brightness panel.
            readerApp.runAction("day");
            brightnessLayout.setVisibility(View.GONE);
            dividerImg.setVisibility(View.GONE);
        } else if (viewId == R.id.popupwindow_bottom_liandu_hei_but) {
            // Runs the "night" action, then dims the window to 0.2 and stores that value.
            readerApp.runAction("night");
            // This setProgress fires onProgressChanged for the brightness seek bar, so it calls
            // setScreenBrightness(20) as well as setting the progress.
            brightnessSeekBar.setProgress(20);
            setScreenBrightness(20);
            // The brightness panel and divider close after either brightness button.
            brightnessLayout.setVisibility(View.GONE);
            dividerImg.setVisibility(View.GONE);
        } else if (viewId == R.id.popupwindow_bottom_font_Small_but) {
            // The reader's actions change the font size. The font bar is not moved here and is
            // updated only when the panel is opened again.
            readerApp.runAction("decreaseFont");
        } else if (viewId == R.id.popupwindow_bottom_font_large_but) {
            readerApp.runAction("increaseFont");
        } else if (viewId == R.id.popupwindow_bottom_font_reset_but) {
            // The size is set directly and the bar is then moved. When its position changes, the
            // listener passes the bar's value to setFontSize.
            setFontSize(35);
            fontSeekBar.setProgress(50);
        } else if (viewId == R.id.popupwindow_bottom_font_setting_but) {
            // Opens the reader's preferences through its "preferences" action.
            readerApp.runAction("preferences");
        }
    }

    /**
     * 调节亮度或字体滚动条事件
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a progress set by code acts the same as a drag by the user.
        int id = seekBar.getId();
        // Every progress change, on either bar, first sets the bottom margin to 40 and the column
        // gap to 20.
        readerApp.ViewOptions.BottomMargin.setValue(40);
        readerApp.ViewOptions.SpaceBetweenColumns.setValue(20);
        if (id == R.id.popupwindow_bottom_liandu_seekBar) {//亮度
            setScreenBrightness(progress);
        } else if (id == R.id.popupwindow_bottom_font_seekBar) {//字体
            setFontSize(progress);
        }
        Log.i(TAG, "onProgressChanged progress:" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both tracking callbacks only log. All changes happen in onProgressChanged.
        Log.i(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "onStopTrackingTouch");
    }

    private String getResourcesUri(@DrawableRes int id) {
        Resources resources = getResources();
        String uriPath = "android.resource" + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);

        return uriPath;
    }

    /**
     * Handles the second row of background colours. clearCheck on the other group fires that
     * group's listener with id -1, which matches no branch, so the two groups do not loop. The
     * isChecked guard applies a colour only for a button that is now checked.
     */
    private class OnBackgroundTweCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int currId) {
            if (currId == R.id.rb_back_2_1) {
                if (rb_back_2_1.isChecked()) {

                    // Each choice writes the wallpaper option, sets a solid background colour,
                    // relays out the text and clears the first row.
                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(217, 228, 246));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_back_2_2) {
                if (rb_back_2_2.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(146, 132, 149));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_back_2_3) {
                if (rb_back_2_3.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(136, 117, 121));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_back_2_4) {
                if (rb_back_2_4.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(116, 122, 136));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_back_2_5) {
                if (rb_back_2_5.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(137, 131, 117));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_back_2_6) {
                if (rb_back_2_6.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(181, 186, 154));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgOne.clearCheck();

                }
            }
        }
    }

    /**
     * Handles the first row of background colours with the same rule as the second row. A checked
     * choice sets its colour, and backRgTwe is cleared so the other row shows nothing checked.
     */
    private class OnBackgroundOneCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int currId) {
            if (currId == R.id.rb_back_1) {
                if (rb_back_1.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(255, 255, 255));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_back_2) {
                if (rb_back_2.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(245, 244, 240));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_back_3) {
                if (rb_back_3.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(234, 229, 225));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_back_4) {
                if (rb_back_4.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(253, 240, 223));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_back_5) {
                if (rb_back_5.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(246, 218, 217));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_back_6) {
                if (rb_back_6.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().WallpaperOption.setValue("");
                    readerApp.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(220, 217, 246));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backRgTwe.clearCheck();

                }
            }
        }
    }

    /**
     * Handles the second row of text colours. A checked choice sets RegularTextOption, relays out
     * the text and clears the first text row. The -1 id from that clear falls through every
     * branch.
     */
    private class OnTextColourTweCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int currId) {
            if (currId == R.id.rb_word_2_1) {
                if (rb_word_2_1.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(91, 67, 4));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_word_2_2) {
                if (rb_word_2_2.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(244, 180, 207));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_word_2_3) {
                if (rb_word_2_3.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(46, 46, 45));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_word_2_4) {
                if (rb_word_2_4.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(38, 16, 1));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_word_2_5) {
                if (rb_word_2_5.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(255, 255, 255));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgOne.clearCheck();

                }
            } else if (currId == R.id.rb_word_2_6) {
                if (rb_word_2_6.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(255, 253, 220));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgOne.clearCheck();

                }
            }
        }
    }

    /**
     * Handles the first row of text colours, matching the second row. Each checked choice sets one
     * text colour and clears backWordRgTwe.
     */
    private class OnTextColourOneCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int currId) {
            if (currId == R.id.rb_word_1) {
                if (rb_word_1.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(117, 134, 162));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgTwe.clearCheck();
                }
            } else if (currId == R.id.rb_word_2) {
                if (rb_word_2.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(20, 0, 105));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_word_3) {
                if (rb_word_3.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(73, 130, 0));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_word_4) {
                if (rb_word_4.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(105, 0, 0));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_word_5) {
                if (rb_word_5.isChecked()) {

                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(0, 0, 0));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgTwe.clearCheck();

                }
            } else if (currId == R.id.rb_word_6) {
                if (rb_word_6.isChecked()) {
                    readerApp.ViewOptions.getColorProfile().RegularTextOption.setValue(new ZLColor(217, 191, 204));
                    readerApp.clearTextCaches();
                    readerApp.getViewWidget().repaint();
                    backWordRgTwe.clearCheck();

                }
            }
        }
    }
}
