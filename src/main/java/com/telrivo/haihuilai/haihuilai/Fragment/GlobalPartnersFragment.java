/*
 * Shows a grid of entries loaded from the notifier endpoint and opens a different screen for each
 * entry tapped. onAttach stores the host activity. getExtView then creates the HTTP helper, wires
 * the grid and its item listener, and starts the request, so the adapter already exists when the
 * response arrives. A successful response replaces the adapter's list. onItemClick reads the
 * tapped entry's name, records an analytics event and starts the matching activity.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.EarthVillageActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.NoticeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceStandardActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GlobalAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.NotifierInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 全球合伙人TabFragment
 */
public class GlobalPartnersFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private MainActivity mActivity;
    private GridView global_grid;
    private GlobalAdapter globalAdapter;
    private HttpTools httpTools;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity; attaching this fragment to any other
        // activity throws ClassCastException.
        this.mActivity = (MainActivity) activity;
    }

    @Override
    public void getExtView(View view) {
        // Built first because getNoReadInfo below needs it; it is bound to the host activity
        // stored in onAttach.
        httpTools = new HttpTools(mActivity);
        initViews(view);
        initListeners();
        getNoReadInfo();//获取未读消息data
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_global_partners;
    }

    private void initViews(View view){
        global_grid = (GridView) view.findViewById(R.id.global_grid);
        // The adapter starts empty and gets its items only from a successful getNoReadInfo
        // response.
        globalAdapter = new GlobalAdapter(mActivity);
        global_grid.setAdapter(globalAdapter);
    }

    private void initListeners(){
        global_grid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the current user's info parameters as the query, parses the body into a ResponseArray
     * of NotifierInfo, and either hands the data list to the adapter or shows the server's error
     * message as a short toast; a request that ends in onError leaves the grid as it was.
     */
    public  void getNoReadInfo(){
        Map params  = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.travel-guide.example/app/guides/notifier", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                // The anonymous TypeReference keeps the generic element type at runtime, so the
                // data items are parsed as NotifierInfo rather than plain maps.
                ResponseArray<NotifierInfo> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<NotifierInfo>>(){});
                if(responseArray.isSuccess()){
                    globalAdapter.setList(responseArray.getData());
                }else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception error) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes straight into the adapter's list, so the item is the one the
        // last successful response put there.
        NotifierInfo info = globalAdapter.getMyItem(position);
        // The name must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (info.getName()){
            // Each case records the same analytics event name with a one-entry map naming the
            // tapped section, then starts the target screen.
            case "service_guide":
                HashMap<String, Object> guide = new HashMap<>();
                guide.put("规则标准", "规则标准");
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "全球合伙人页面访问次数",guide);
                // The four guide entries all open ServiceStandardActivity and differ only in the
                // "type" extra that is passed with them.
                Intent rule_standard = new Intent(mActivity, ServiceStandardActivity.class);
                rule_standard.putExtra("type", "service_standard");
                startActivity(rule_standard);//跳到规则标准页面
                break;
            case "driver_guide":
                HashMap<String, Object> driverguide = new HashMap<>();
                driverguide.put("车导宝典", "车导宝典");
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "全球合伙人页面访问次数",driverguide);
                Intent guide_book = new Intent(mActivity, ServiceStandardActivity.class);
                guide_book.putExtra("type", "guide_book");
                startActivity(guide_book);//跳转到车导宝典
                break;
            case "rule_guide":
                HashMap<String, Object> rule = new HashMap<>();
                rule.put("荣誉榜", "荣誉榜");
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "全球合伙人页面访问次数",rule);
                Intent rewards = new Intent(mActivity, ServiceStandardActivity.class);
                rewards.putExtra("type", "rewards");
                startActivity(rewards);//跳转到荣誉榜
                break;
            case "tranin_guide":
                HashMap<String, Object> traninguide = new HashMap<>();
                traninguide.put("培训中心", "培训中心");
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "全球合伙人页面访问次数",traninguide);
                Intent train_center = new Intent(mActivity, ServiceStandardActivity.class);
                train_center.putExtra("type", "train_center");
                startActivity(train_center);//跳转到培训中心
                break;
            case "announcement_guide"://(公告)
                HashMap<String, Object> gonganguide = new HashMap<>();
                gonganguide.put("公告", "公告");
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "全球合伙人页面访问次数",gonganguide);
                Intent notice = new Intent(mActivity, NoticeActivity.class);
                startActivity(notice);//跳转到公告页面
                break;
            case "topic":
                HashMap<String, Object> topic = new HashMap<>();
                topic.put("地球村", "地球村");
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "全球合伙人页面访问次数",topic);
                Intent topic_intent = new Intent(mActivity, EarthVillageActivity.class);
                startActivity(topic_intent);//跳转到话题页面
                break;
            // Names with no case here are ignored, so a new entry from the server does nothing
            // when tapped until a case is added for it.
            default:
                break;
        }
    }
}
