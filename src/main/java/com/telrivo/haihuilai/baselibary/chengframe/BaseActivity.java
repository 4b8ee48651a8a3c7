/*
 * Base activity for the app's screens: it locks portrait orientation, prepares the status bar, and
 * hooks Bugtags and ZhugeSDK into the lifecycle. Subclasses must call setContentView with a layout
 * before using the tips or loading helpers, because that override looks up the optional tips views
 * and wires a back view to finish(). The tips views and the loading container are shared fields,
 * and the loading container is filled lazily. Touch dispatch hides the soft keyboard when a press
 * lands outside the focused text field's vertical span.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.telrivo.haihuilai.baselibary.R;
import com.zhuge.analysis.stat.ZhugeSDK;

public class BaseActivity extends AppCompatActivity {
    /**
     * Fetched in onCreate; the keyboard helpers use it, so they must not run before onCreate.
     */
    private InputMethodManager imm;
    /**
     * Created on the first setLoadingTips call that finds view_container in the layout; it stays
     * null otherwise.
     */
    private LoadingView viewLoading;
    protected RelativeLayout view_container;
    private RelativeLayout layout_tips_view;
    private TextView no_result_msg,tv_tips_view2;
    private ImageView no_result_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Translucent status is requested only on API 19 and 20, that is, from KitKat up to but
        // not including Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SetStatus.compat(this);
        // Init is also repeated in onResume.
        ZhugeSDK.getInstance().init(getApplicationContext());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Each lookup gives null when the layout lacks that id; showTipsLayout and hideTipsLayout
        // test layout_tips_view before using it.
        layout_tips_view = (RelativeLayout) findViewById(R.id.layout_tips_view);
        tv_tips_view2 = (TextView) findViewById(R.id.no_result_msg2);
        no_result_img = (ImageView) findViewById(R.id.no_result_img);
        no_result_msg = (TextView) findViewById(R.id.no_result_msg);
        TextView back=(TextView) findViewById(R.id.back);
        // The back view is optional; when present, a click closes this activity.
        if(back!=null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }
    //隐藏软键盘
    protected void hideKeyboard() {
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideSoftKeyboard(EditText view) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void showTipsLayout(String content) {
        if (layout_tips_view != null) {
            no_result_msg.setText(content);
            layout_tips_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the single-text version first, then sets the image.
     */
    protected void showTipsLayout(String content, int imgId) {
        showTipsLayout(content);
        no_result_img.setImageResource(imgId);
    }

    /**
     * Both texts take the one colour passed in.
     */
    protected void showTipsLayout(String content, String content2, int textColor, int imgId) {
        showTipsLayout(content, imgId);
        tv_tips_view2.setText(content2);
        no_result_msg.setTextColor(textColor);
        tv_tips_view2.setTextColor(textColor);
    }

    protected void showTipsLayout(String content, int textColor, int imgId) {
        showTipsLayout(content, imgId);
        no_result_msg.setTextColor(textColor);
        tv_tips_view2.setTextColor(textColor);
    }

    protected void hideTipsLayout() {
        if (layout_tips_view != null)
            layout_tips_view.setVisibility(View.GONE);
    }

    public RelativeLayout initRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    public LinearLayout initLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public TextView initTextView(int id) {
        return (TextView) findViewById(id);
    }

    public EditText initEditText(int id) {
        return (EditText) findViewById(id);
    }

    public ImageView initImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public ListView initListView(int id) {
        return (ListView) findViewById(id);
    }

    public Toolbar initToolbar(int id) {
        Toolbar toolbar = (Toolbar) findViewById(id);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Expects the layout to hold R.id.toolbar and R.id.center_title; the title goes into the
     * centre TextView, not the action bar title.
     */
    public Toolbar initToolbar(String  title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initTextView(R.id.center_title).setText(title);
        setSupportActionBar(toolbar);
        return toolbar;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Bugtags sees every event before the keyboard check runs.
        Bugtags.onDispatchTouchEvent(this, ev);
        // Only the initial press is checked, so a drag or release never closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHide(view, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // The window's views get the event first; onTouchEvent runs only when none of them
        // consumed it.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * Compares only the Y axis, with exclusive bounds: for an EditText at window top 200 and
     * height 100, a press at y 250 keeps the keyboard, while y 200 or 350 hides it. A null or
     * non-EditText focus gives false.
     */
    private boolean shouldHide(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int leftTop[] = {0, 0};
            v.getLocationInWindow(leftTop);
            int top = leftTop[1], bottom = top + v.getHeight();
            if ((event.getY() > top) && (event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void hideLoadingTips() {
        // Does nothing until setLoadingTips has created the LoadingView.
        if (viewLoading != null) {
            viewLoading.showState(LoadingView.STATE_HIDE, null);
            view_container.setVisibility(View.GONE);
        }
    }

    public void setLoadingTips() {
        // The double null test makes sure the LoadingView is added to the container at most once.
        if (view_container == null) {
            synchronized (this) {
                if (view_container == null) {
                    view_container = (RelativeLayout) findViewById(R.id.view_container);
                    if (view_container != null) {
                        viewLoading = new LoadingView(this);
                        view_container.addView(viewLoading);
                    }
                }
            }
        }
        // When the layout has no view_container, the call changes nothing.
        if (view_container != null) {
            view_container.setVisibility(View.VISIBLE);
            viewLoading.showState(LoadingView.STATE_LOADING, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // Init runs on every resume as well as in onCreate.
        ZhugeSDK.getInstance().init(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ZhugeSDK data is flushed when the activity is destroyed.
        ZhugeSDK.getInstance().flush(getApplicationContext());
    }

}
