/*
 * Shows a drop-down list of search types under an anchor view and reports the tapped row's
 * position through PopClick. While the window exists the host activity's window is dimmed to 0.9
 * alpha, and dismissal brings it back to 1.0. setSearchTypeData marks which entry matches the
 * current type before handing the list to the adapter. showPopupWindow toggles the window between
 * shown and dismissed.
 */
package com.telrivo.haihuilai.haihuilai.Views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrivo.haihuilai.haihuilai.Adapter.SearchTypeAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.SearchType;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

import java.util.List;

public class SearchPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
    private View contentView;
    private Activity mActivity;
    private PopClick mPopClick;
    private NoScrollListView search_type_list;
    private SearchTypeAdapter searchTypeAdapter;



    public  SearchPopWindow(final Activity activity, PopClick popClick) {
        mActivity = activity;
        mPopClick=popClick;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.search_popup, null);
        // Example: a 1080-pixel-wide screen gives 1080 / 3 + 30 = 390 pixels of popup width.
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        //设置popupwindow的宽度
        setWidth(w / 3 + 30);
        //设置popupwindow的高度
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        // 设置popupwindow可获取焦点
        setFocusable(true);
        // 设置popupwindow可外触
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00);
        // 点back键和其他部位可使popupWindow消失
        this.setBackgroundDrawable(dw);
        // Dims the activity as soon as the window is built, not when it is shown; the dismiss
        // listener below undoes it.
        backgroundAlpha(activity, 0.9f);
        // 刷新状态
        update();

        Drawable drawable=activity.getResources().getDrawable(R.drawable.white_corner);
        // Replaces the transparent drawable set above, so the background stays non-null, which
        // back-key and outside-touch dismissal rely on.
        setBackgroundDrawable(drawable);

        search_type_list=(NoScrollListView)contentView.findViewById(R.id.search_type_list);
        searchTypeAdapter=new SearchTypeAdapter(activity);
        search_type_list.setAdapter(searchTypeAdapter);
        search_type_list.setOnItemClickListener(this);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity,1.0f);

            }
        });
    }

    public  void showPopupWindow(View parent) {

        // A call while the window is showing closes it instead, so one control can both open and
        // close it.
        if (!this.isShowing()) {

            // 以下拉的方式显示，并且可以设置显示的位置
            showAsDropDown(parent, 0,mActivity.getWindowManager().getDefaultDisplay().getHeight()/38);


        } else {
            this.dismiss();
        }
    }

    public void setSearchTypeData(List<SearchType> data,String type){
        // Every entry whose content equals type is marked chosen and all others are cleared, so
        // duplicates are all marked; the caller's items are changed in place.
        for (int i=0;i<data.size();i++){
            if (data.get(i).getContent().equals(type)){
                data.get(i).setChoose(true);
            }else{
                data.get(i).setChoose(false);
            }

        }
        searchTypeAdapter.setList(data);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback runs before dismiss, so it sees the window still showing.
        mPopClick.onPopClick(position);
        this.dismiss();
        // The dismiss listener already restores full opacity, so this repeats it.
        backgroundAlpha(mActivity,1.0f);

    }

    /**
     *实现自定义点击事件接口
     * */
    public interface PopClick{
        public void onPopClick(int position);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     *            屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(Activity context,float bgAlpha) {
        // Changes the activity's own window alpha; FLAG_DIM_BEHIND is added on every call and
        // never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
