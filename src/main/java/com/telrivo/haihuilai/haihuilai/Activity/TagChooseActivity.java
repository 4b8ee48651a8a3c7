/*
 * Lets the user pick up to six tags from a list fetched from the server and returns the picks to
 * the caller. The chosen tags live in tagRecycleAdapter's list, shown in a horizontal
 * RecyclerView. The full set is shown in the FlowTagLayout through tagAdapter, whose items carry a
 * choose flag. Picks passed in by the caller seed the chosen list before getData runs, and each
 * fetch marks a fetched tag as chosen when its tag_id is in that list. Leaving by the back view or
 * the back key returns the chosen list under the same "bundle"/"tagList" keys it arrived with.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.TagAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.TagRecycleAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.TagInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.FlowTagLayout;
import com.telrivo.haihuilai.haihuilai.Views.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagChooseActivity extends BaseActivity implements OnTagClickListener, View.OnClickListener{
    /**
     * Replaced in onCreate by the caller's picks; it becomes null if the bundle holds no
     * "tagList".
     */
    private ArrayList<TagInfo> tagList=new ArrayList<>();
    private List<TagInfo> data;
    private FlowTagLayout tag_layout;
    private TagAdapter tagAdapter;
    private RecyclerView tag_recycle;
    private TagRecycleAdapter tagRecycleAdapter;
    private TextView refresh,no_tag,back;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_choose);
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("bundle");
        // getBundleExtra's result is used directly, so the starting intent must carry a "bundle"
        // extra.
        tagList=(ArrayList<TagInfo>)bundle.getSerializable("tagList");
        httpTools=new HttpTools(this);
        // initViews must run before getData, because the fetch callback reads tagRecycleAdapter's
        // list to mark picks.
        initViews();
        initListeners();
        getData();
    }

    private void initViews(){
        tag_layout=(FlowTagLayout)findViewById(R.id.tag_layout);

        no_tag=initTextView(R.id.no_tag);
        refresh=initTextView(R.id.refresh);
        back=initTextView(R.id.back);

        tagAdapter=new TagAdapter(this);
        tag_layout.setAdapter(tagAdapter);

        tag_recycle=(RecyclerView)findViewById(R.id.tag_recycle);
        tagRecycleAdapter=new TagRecycleAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tag_recycle.setLayoutManager(linearLayoutManager);
        tag_recycle.setAdapter(tagRecycleAdapter);
        // The "no tag" hint and the chosen row are shown in turn, never both; onItemClick repeats
        // the same swap after every click.
        if (tagList==null||tagList.size()==0){
            no_tag.setVisibility(View.VISIBLE);
            tag_recycle.setVisibility(View.GONE);
        }else {
            no_tag.setVisibility(View.GONE);
            tag_recycle.setVisibility(View.VISIBLE);
            tagRecycleAdapter.refreshList(tagList);
        }
    }

    private void initListeners(){
        tag_layout.setOnTagClickListener(this);
        refresh.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {
        List<TagInfo> chooseList = tagRecycleAdapter.getList();
        TagInfo myItem = tagAdapter.getMyItem(position);
        // Selecting is blocked once six tags are chosen. With five chosen, the tag is added,
        // giving six; with six, or a null list, a toast is shown and nothing changes. Deselecting
        // skips this check.
        if (!myItem.isChoose()){
            if (chooseList!=null&&chooseList.size()<6){
                //可以选
            }else {
                Utils.showShortToast("\u6700\u591a\u9009\u53d66\u4e2a");
                return;
            }
        }
        List<TagInfo> list = tagRecycleAdapter.getList();
        // isChoose() still holds the pre-click state here, because the flag is flipped only after
        // the list is updated.
        if (!myItem.isChoose()){
            list.add(myItem);
        }else {
            // Matching is by tag_id, not by object, because picks passed in by the caller are
            // separate objects from the fetched ones.
            for (int i=0;i<list.size();i++){
                TagInfo tagInfo = list.get(i);
                if (tagInfo.getTag_id().equals(myItem.getTag_id())){
                    list.remove(i);
                }
            }
        }
        myItem.setChoose(!myItem.isChoose());
        tagAdapter.notifyDataSetChanged();
        if (list==null||list.size()==0){
            no_tag.setVisibility(View.VISIBLE);
            tag_recycle.setVisibility(View.GONE);
        }else {
            no_tag.setVisibility(View.GONE);
            tag_recycle.setVisibility(View.VISIBLE);
            tagRecycleAdapter.notifyDataSetChanged();
        }
    }

    private void getData(){
        // Request parameters come from the user session helper; results arrive in onResult, and
        // the other callbacks do nothing.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://api.example/app/supplier_profiles/tags", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray<TagInfo> tagResponse = JSON.parseObject(s, new TypeReference<ResponseArray<TagInfo>>() {});
                if (tagResponse.isSuccess()){
                    data=tagResponse.getData();
                    List<TagInfo> list = tagRecycleAdapter.getList();
                    // Each fetched tag is compared by tag_id with every chosen tag, so picks stay
                    // marked after a refresh.
                    for (int i=0;i<data.size();i++){
                        TagInfo tagInfo = data.get(i);
                        for (int j=0;j<list.size();j++){
                            TagInfo chooseTag = list.get(j);
                            if (tagInfo.getTag_id().equals(chooseTag.getTag_id())){
                                tagInfo.setChoose(true);
                            }
                        }
                    }
                    tagAdapter.refreshToLish(data);
                }else {
                    // On a failed response, the flow list keeps whatever it showed before.
                    Utils.showShortToast(tagResponse.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refresh:
                getData();
                break;
            case R.id.back:
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                List<TagInfo> list = tagRecycleAdapter.getList();
                // The list is copied into a new ArrayList because putSerializable needs a
                // Serializable value and getList returns a plain List.
                ArrayList<TagInfo> tagInfos=new ArrayList(list);
                bundle.putSerializable("tagList",tagInfos);
                intent.putExtra("bundle",bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // While haveDelete() is true, a back press only calls setDelete() and is consumed; a
            // later press returns the picks the same way the back view does.
            if (tagRecycleAdapter.haveDelete()){
                tagRecycleAdapter.setDelete();
                return true;
            }else {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                List<TagInfo> list = tagRecycleAdapter.getList();
                ArrayList<TagInfo> tagInfos=new ArrayList(list);
                bundle.putSerializable("tagList",tagInfos);
                intent.putExtra("bundle",bundle);
                setResult(RESULT_OK,intent);
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消该tag的选中状态
     *
     * @param tag_id
     */
    public void deleteTag(String tag_id) {
        // Only tagAdapter's items are unflagged here, and every item with a matching tag_id is
        // cleared; tagRecycleAdapter's list is left unchanged.
        List<TagInfo> list = tagAdapter.getList();
        for (int i=0;i<list.size();i++){
            TagInfo tagInfo = list.get(i);
            if (tagInfo.getTag_id().equals(tag_id)){
                list.get(i).setChoose(false);
            }
        }
        tagAdapter.notifyDataSetChanged();
    }
}
