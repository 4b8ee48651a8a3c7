/*
 * Shows a frameless, untitled support DialogFragment with a title and a tappable list of strings.
 * newInstance puts the title and items into the arguments, and onCreateView reads them back from
 * there so that a fragment recreated by the system shows the same content. Taps go to an item
 * click listener, which must be set before the view is created.
 */
package com.telrivo.haihuilai.haihuilai.Views.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.R;

public class SelectListDialog extends DialogFragment{
    public static final String F_TAG="SelectListDialog";

    private String title;
    private String[] dataList;
    private TextView textView;
    private ListView listView;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Set before the super call because the super call builds the dialog, and a style set
        // after the dialog exists has no effect on it.
        setStyle(STYLE_NO_FRAME,R.style.dialog);
        return super.getLayoutInflater(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads from the arguments rather than the fields, which are empty on an instance the
        // system recreated.
        title = getArguments().getString("title");
        dataList = getArguments().getStringArray("dataList");
        // A transparent window background lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_format_list_center,container,false);
        textView=(TextView)view.findViewById(R.id.dialog_format_title);
        textView.setText(title);
        listView=(ListView) view.findViewById(R.id.dialog_format_list);
        // The listener is read once here, so setting one after the view exists does not reach the
        // list.
        listView.setOnItemClickListener(mOnItemClickListener);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),R.layout.item_dialog_format_list_center,R.id.item_dialog_format_text,dataList);
        listView.setAdapter(adapter);
        return view;
    }

    public static final SelectListDialog newInstance(String title, String[] dataList,AdapterView.OnItemClickListener listener) {
        SelectListDialog dialog = new SelectListDialog();
        // Title and list also go in the arguments, which an instance recreated by the system gets
        // back; the listener lives only in its field.
        dialog.mOnItemClickListener = listener;
        dialog.title = title;
        dialog.dataList = dataList;
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArray("dataList", dataList);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Leaves the listener null, so call setOnItemClickListener before the dialog is shown or taps
     * do nothing.
     */
    public static final SelectListDialog newInstance(String title, String[] dataList) {
        SelectListDialog dialog = new SelectListDialog();
        dialog.title = title;
        dialog.dataList = dataList;
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArray("dataList", dataList);
        dialog.setArguments(b);
        return dialog;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
