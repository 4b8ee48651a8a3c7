/*
 * Shows four message tabs in a ViewPager, marks tabs that hold unread messages with a dot, and can
 * mark everything as read. onCreate builds one MessageFragment per type, binds the tabs and then
 * requests the unread counts. The reply becomes the list of tab indexes with unread items, which
 * changeTabTips applies. A successful read-all asks each fragment that already has an adapter to
 * mark its rows read, then clears the list. getUnreadTabs and changeTabTips are public, so other
 * classes can read the list and redraw the dots.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.MessageFragmentAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.NoReadMes;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.Fragment.MessageFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息中心: 订单/提醒/账户/车队四个标签, 标签下标"0"~"3"在unreadTabs中表示有未读消息
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index i of TYPES, TITLES and the unread counts all refer to the same tab, so the three
     * orders must stay aligned.
     */
    private static final String[] TYPES = {"booking", "remind", "account", "motorcade"};
    private static final String[] TITLES = {"订单", "提醒", "账户", "车队"};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView right_text;
    private HttpTools httpTools;
    private List<Fragment> fragmentList;
    /**
     * Indexes are kept as strings from "0" to "3" and matched with contains in changeTabTips.
     */
    private List<String> unreadTabs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        httpTools = new HttpTools(this);
        initViews();
        getUnReadCount();
    }

    private void initViews() {
        initToolbar("消息中心");
        right_text = initTextView(R.id.right_text);
        right_text.setText("全部已读");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("type", TYPES[i]);
            // Each fragment gets its message type through the bundle's type argument.
            fragmentList.add(MessageFragment.newInstance(bundle));
            titleList.add(TITLES[i]);
        }
        MessageFragmentAdapter adapter = new MessageFragmentAdapter(this, getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // set after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The custom views carry the tab_text view that changeTabTips looks up; without them
            // getCustomView would return null there.
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * 有未读消息的标签下标
     */
    public List<String> getUnreadTabs() {
        // Returns the live list, not a copy.
        return unreadTabs;
    }

    /**
     * 列表中的标签显示未读标记, 其余去掉
     */
    public void changeTabTips(List<String> list) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab_text = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            // Builds the index as a string, so tab 2 matches the entry "2".
            if (list.contains(i + "")) {
                // Puts the dot to the right of the tab text; the zeros clear the other sides.
                tab_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.blue_dot, 0);
            } else {
                tab_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                readAll();
                break;
        }
    }

    /**
     * 各类未读消息数
     */
    private void getUnReadCount() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app.example/app/notifications/unread_count", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseObject<NoReadMes> responseObject = JSON.parseObject(s, new TypeReference<ResponseObject<NoReadMes>>() {
                });
                if (responseObject.isSuccess()) {
                    NoReadMes noReadMes = responseObject.getData();
                    // The order matches TYPES, so position i holds the count for tab i.
                    String[] counts = {noReadMes.getBooking(), noReadMes.getRemind(), noReadMes.getAccount(), noReadMes.getMotorcade()};
                    // Cleared before filling, so tabs that no longer have unread items lose their
                    // dot.
                    unreadTabs.clear();
                    for (int i = 0; i < counts.length; i++) {
                        // Null, empty or "0" means no dot; any other string counts as unread. For
                        // example, counts "3", "0", "", "1" give the list ["0", "3"].
                        if (!TextUtils.isEmpty(counts[i]) && !counts[i].equals("0")) {
                            unreadTabs.add(i + "");
                        }
                    }
                    changeTabTips(unreadTabs);
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 全部标为已读
     */
    private void readAll() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.post("https://www.app.example/app/notifications/read_all", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    for (Fragment fragment : fragmentList) {
                        // Every entry was added as a MessageFragment in initViews.
                        MessageFragment messageFragment = (MessageFragment) fragment;
                        // 还没创建视图的标签打开时会重新加载
                        if (messageFragment.messageAdapter != null) {
                            messageFragment.readAllMessage();
                        }
                    }
                    // Clearing the list and then redrawing removes all four dots.
                    unreadTabs.clear();
                    changeTabTips(unreadTabs);
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }
}
