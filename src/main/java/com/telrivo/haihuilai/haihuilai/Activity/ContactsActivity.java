/*
 * Lists the phone's contacts and, when one is tapped, fetches the shared invite text from the
 * server and opens an SMS screen addressed to that number with the text filled in. Contacts are
 * read once in onCreate and handed to the adapter; a network call is made on each tap.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.ContactsAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ContactInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ShareMessage;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录邀请: 选择联系人, 用短信发送与微信邀请相同的邀请内容
 */
public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView contacts_list;
    private ContactsAdapter contactsAdapter;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        httpTools = new HttpTools(this);
        initToolbar("通讯录邀请");
        contacts_list = initListView(R.id.contacts_list);
        contactsAdapter = new ContactsAdapter(this);
        contacts_list.setAdapter(contactsAdapter);
        contacts_list.setOnItemClickListener(this);
        // Read on the main thread before the list is shown; an empty result shows the tips layout
        // but the empty list is still set.
        List<ContactInfo> contacts = getContacts();
        if (contacts.size() == 0) {
            showTipsLayout("暂无联系人");
        }
        contactsAdapter.setList(contacts);
    }

    /**
     * 读取手机联系人的姓名和电话
     */
    private List<ContactInfo> getContacts() {
        List<ContactInfo> list = new ArrayList<>();
        // Queries phone-number rows, not contacts, so a person with two numbers appears twice.
        // Only the name and number columns are fetched, sorted by the primary sort key.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactInfo contactInfo = new ContactInfo();
                // Column indexes follow the projection order: 0 is the display name and 1 is the
                // number.
                contactInfo.setName(cursor.getString(0));
                contactInfo.setPhone(cursor.getString(1));
                list.add(contactInfo);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactInfo contactInfo = contactsAdapter.getMyItem(position);
        sendInvite(contactInfo.getPhone());
    }

    /**
     * 取邀请内容(与微信邀请同一接口), 交给短信发送
     */
    private void sendInvite(final String phone) {
        // A new request is made on every tap; phone is final so the callback can use it later.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tripapp.example/app/suppliers/share", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseObject<ShareMessage> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<ShareMessage>>() {
                });
                if (responseObject.isSuccess()) {
                    ShareMessage data = responseObject.getData();
                    // ACTION_SENDTO with an smsto: URI opens a messaging screen for that
                    // recipient. sms_body fills in the content, a space, then the link.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", data.getContent() + " " + data.getUrl());
                    startActivity(intent);
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }
}
