/*
 * Base fragment: onCreateView inflates the layout from getLayoutId, looks up the shared tips views
 * in it, then hands the root to getExtView so subclasses can find their own views. The tips
 * helpers show or hide that overlay. view_container is never assigned in this class, so the
 * loading helpers do nothing unless a subclass sets it.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.R;

public abstract class BaseFragment extends Fragment {
    private TextView tv_tips_view,tv_tips_view2;
    private RelativeLayout layout_tips_view;
    protected RelativeLayout view_container;
    private ImageView iv_tips_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the container attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        layout_tips_view = (RelativeLayout) view.findViewById(R.id.layout_tips_view);
        tv_tips_view = (TextView) view.findViewById(R.id.no_result_msg);
        tv_tips_view2 = (TextView) view.findViewById(R.id.no_result_msg2);
        iv_tips_view=(ImageView)view.findViewById(R.id.no_result_img);
        getExtView(view);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void getExtView(View view);

    protected void showTipsLayout(String content) {
        // A null content leaves the overlay untouched, but the overloads still go on to set the
        // image and colours.
        if (content != null) {
            tv_tips_view.setText(content);
            layout_tips_view.setVisibility(View.VISIBLE);
        }
    }

    protected void showTipsLayout(String content, int imgId) {
        showTipsLayout(content);
        iv_tips_view.setImageResource(imgId);
    }
    protected void showTipsLayout(String content, String content2, int textColor, int imgId) {
        showTipsLayout(content, imgId);
        tv_tips_view2.setText(content2);
        tv_tips_view.setTextColor(textColor);
        tv_tips_view2.setTextColor(textColor);
    }
    /**
     * Unlike the four-argument version, only the first text takes the colour.
     */
    protected void showTipsLayout(String content,int textColor, int imgId) {
        showTipsLayout(content, imgId);
        tv_tips_view.setTextColor(textColor);
    }
    protected void hideTipsLayout() {
        layout_tips_view.setVisibility(View.GONE);
    }

    public void setLoadingTips(){
        if(view_container!=null) {
            view_container.setVisibility(View.VISIBLE);
        }
    }
    public void hideLoadingTips(){
        if(view_container!=null) {
            view_container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }
}
