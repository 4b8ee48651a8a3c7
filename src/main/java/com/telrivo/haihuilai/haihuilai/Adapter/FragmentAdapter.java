/*
 * Serves a list of fragments, owned by the caller, to a ViewPager as pages. Titles come from an
 * optional parallel string list and are used both as page titles and as the text of inflated
 * custom tab views. The list is kept by reference, so addFragment changes the caller's list and
 * then calls notifyDataSetChanged so the pager reads getCount again. The constructor chosen
 * decides what works: getPageTitle falls back to the superclass when no titles were given, and
 * getTabView needs the context and titles that only the four-argument constructor sets.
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

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> mTiltleList;
    private Context mContext;
    /**
     * Passes straight through to FragmentPagerAdapter, which reuses a fragment already attached
     * for this position instead of calling getItem again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }
    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }
    public FragmentAdapter(FragmentManager fm, List<Fragment> list, List<String> titileList) {
        super(fm);
        this.list = list;
        mTiltleList = titileList;
    }
    public FragmentAdapter(Context mContext, FragmentManager fm, List<Fragment> list, List<String> titileList) {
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

    /**
     * Appends at the end, so the index of every existing page stays the same.
     */
    public void addFragment(Fragment fragment) {
        list.add(fragment);
        notifyDataSetChanged();
    }




    /**
     * Returns the same fragment instance held in the list, not a new one.
     */
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragments; titles, when given, need one entry for each.
        return list.size();
    }

    /**
     * With a title list, position 0 gives the first title; without one (two-argument constructor),
     * the superclass default is returned.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTiltleList != null ? mTiltleList.get(position) : super.getPageTitle(position);
    }

    /**
     * Inflates a new item_tab_message view on each call and writes this position's title into
     * tab_text; it relies on mContext and mTiltleList, which are both set only by the
     * four-argument constructor.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_message, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(mTiltleList.get(position));
        return view;
    }

}
