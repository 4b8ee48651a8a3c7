/*
 * Hosts the three order pages (in service, not started, history) in a ViewPager inside
 * MainActivity, and logs a page visit event when attached. A RadioGroup acts as the tab strip.
 * Each button's id is its page index, so checking a button moves the pager and selecting a page
 * checks the matching button. A bar view under the tabs follows the pager, sized to two thirds of
 * the tab width and kept in view by scrolling its HorizontalScrollView. When the fragment becomes
 * visible, the current page's fragment is refreshed.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Adapter.FragmentAdapter;
import com.telrivo.haihuilai.haihuilai.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RadioGroup group;
    private View bar;
    private HorizontalScrollView scroll;
    private ArrayList<String> titleList;
    private WaitServiceFragment waitServiceFragment;
    private ServicingFragment servicingFragment;
    private HistoryServiceFragment historyServiceFragment;

    private MainActivity mActivity;

    @Override
    public void getExtView(View view) {
        initViews(view);
        initViewPager();
        initListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("Activity", "订单");
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "页面访问次数", stringObjectHashMap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    public void initViews(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        group = (RadioGroup) root.findViewById(R.id.group);
        bar = root.findViewById(R.id.bar);
        scroll = (HorizontalScrollView) root.findViewById(R.id.scroll);
    }

    private void initViewPager() {
        // The order of fragmentList must match titleList and the case indices in
        // setUserVisibleHint: 0 in service, 1 not started, 2 history.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        servicingFragment = new ServicingFragment();
        waitServiceFragment = new WaitServiceFragment();
        historyServiceFragment = new HistoryServiceFragment();
        fragmentList.add(servicingFragment);
        fragmentList.add(waitServiceFragment);
        fragmentList.add(historyServiceFragment);
        titleList = new ArrayList<>();
        titleList.add("服务中");
        titleList.add("未开始");
        titleList.add("历史");
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            RadioButton btn = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, group, false);
            // Each button's id is its page index, so the check listener can pass checkedId
            // straight to setCurrentItem and onPageSelected can find the button with
            // getChildAt(position).
            btn.setId(i);
            btn.setText(adapter.getPageTitle(i));
            group.addView(btn);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
            }
        });
        if (group.getChildCount() > 0) {
            View view = group.getChildAt(0);
            group.check(view.getId());
            // Widths are known only after layout, so the bar's first size is set in a posted
            // runnable. Integer math gives a 150 px tab a 100 px bar (150 / 3 * 2).
            view.post(new Runnable() {
                @Override
                public void run() {
                    bar.setMinimumWidth(group.getChildAt(0).getWidth() / 3 * 2);
                }
            });
        }
        viewPager.addOnPageChangeListener(this);
    }

    private void initListener() {

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refreshes only the page currently shown; the other pages are left untouched.
            int position = viewPager.getCurrentItem();
            switch (position) {
                case 0:
                    servicingFragment.onRefresh();
                    break;
                case 1:
                    waitServiceFragment.onRefresh();
                    break;
                case 2:
                    historyServiceFragment.onRefresh();
                    break;
            }
        }
    }

    public void refresh() {
        // Reuses the visibility path to refresh the current order page on demand.
        setUserVisibleHint(true);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View childAt = group.getChildAt(position);
        // Starting a sixth of the tab width in centres a bar two thirds as wide. The bar then
        // moves by positionOffset times the tab width, so a 150 px tab at offset 0.5 puts it 25 +
        // 75 px past the tab's left edge.
        int left = childAt.getLeft() + childAt.getWidth() / 6;
        ViewCompat.setX(bar, left + positionOffset * childAt.getWidth());
        // Scrolls the tab strip so the bar keeps a 20 px margin from the visible left edge. The
        // next check does the same for the right edge.
        if (ViewCompat.getX(bar)-20 < scroll.getScrollX()){
            //向左滚动
            scroll.scrollTo((int) ViewCompat.getX(bar)-20, 0);
        }
        if (scroll.getScrollX() + scroll.getWidth() - ViewCompat.getX(bar)-20 < bar.getWidth()){
            //向右滚动
            scroll.scrollTo((int) ViewCompat.getX(bar)+20 + bar.getWidth() - scroll.getWidth(), 0);
        }
        //重新开始的时候还原
        if (positionOffset == 0) {
            bar.setMinimumWidth(group.getChildAt(position).getWidth() / 3 * 2);
        } else {//页面滚动的时候改变
            View nextChild = group.getChildAt(position + 1);
            // While swiping, the bar width is blended between the current and next tab widths. For
            // tabs of 150 and 180 px at offset 0.5, the bar is 165 / 3 * 2 = 110 px.
            bar.setMinimumWidth((int) ((childAt.getWidth() + (nextChild.getWidth() - childAt.getWidth()) * positionOffset) / 3f * 2));
        }

    }


    @Override
    public void onPageSelected(int position) {
        // Keeps the radio button in step with swipes; checking fires the check listener, which
        // sets the pager to the page it is already on.
        group.check(group.getChildAt(position).getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }
}
