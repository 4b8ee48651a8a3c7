/*
 * Shows the about screen: it inflates the layout, sets the toolbar title and a version label, and
 * logs one analytics visit event each time it is created.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.AppUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

public class AboutOurActivity extends BaseActivity {

    private TextView version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our);

        initViews();

        // The event is sent with an empty property map, so only the event name is recorded.
        HashMap<String, Object> eventProperty = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "关于我们页访问次数统计", eventProperty);
    }

    private void initViews() {
        initToolbar("关于我们");
        version = initTextView(R.id.version);
        // The label is the prefix, then "V", then the client version name; for example, name 1.2.0
        // ends the label with V1.2.0.
        version.setText("版本号：V" + AppUtils.getClientVersionName(MainApplication.getInstance()));
    }
}
