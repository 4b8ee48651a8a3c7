/*
 * A dialog fragment receives the pick in its own onDateSet and forwards it. The host activity must
 * implement OnDatePick, because it is cast to that interface at the moment a date is set.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择: opens on today; the picked date goes to the host activity's OnDatePick as "yyyy-MM-dd".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and DatePickerDialog takes the same form, so the value is
        // passed on without any adjustment.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, hence month + 1. %02d pads, so picker month 0 gives
        // "01" and day 7 gives "07". Locale.US keeps the digits ASCII whatever the device locale
        // is.
        String date = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, dayOfMonth);
        ((OnDatePick) getActivity()).onDatePick(date);
    }

    public interface OnDatePick {
        void onDatePick(String date);
    }
}
