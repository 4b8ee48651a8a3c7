/*
 * Pages a list of fragments, owned by the caller, in a ViewPager and builds custom tab views from
 * a parallel title list. It behaves like FragmentAdapter except that getPageTitle always returns
 * null, so titles reach the tabs only through getTabView. addFragment changes the shared list and
 * calls notifyDataSetChanged so the pager reads getCount again.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.R;

import java.util.List;

public class MessageFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> mTiltleList;
    private Context mContext;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }
    public MessageFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }
    public MessageFragmentAdapter(FragmentManager fm, List<Fragment> list, List<String> titileList) {
        super(fm);
        this.list = list;
        mTiltleList = titileList;
    }
    public MessageFragmentAdapter(Context mContext, FragmentManager fm, List<Fragment> list, List<String> titileList) {
        super(fm);
        this.mContext = mContext;
        this.list = list;
        mTiltleList = titileList;
    }

    /**
     * position must lie between 0 and the current size, as List.add requires; fragments at or
     * after it move up one index.
     */
    public void addFragment(int position, Fragment fragment) {
        list.add(position, fragment);
        notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment) {
        list.add(fragment);
        notifyDataSetChanged();
    }




    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for every position, so anything that asks the adapter for page titles gets
        // no text, even when a title list was given.
        return null;
    }

    /**
     * Only the four-argument constructor sets mContext, which this method needs; a new view is
     * inflated on each call, with this position's title in tab_text.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_message, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(mTiltleList.get(position));
        return view;
    }

}
