/*
 * writeEvent first parses both times. It then gets the calendar id through getCalendarId, deletes
 * any matching event, inserts the new event and attaches one reminder to the inserted row's id.
 * The single instance is built lazily on the application context, so it holds no activity. A bad
 * time, a missing calendar or a failed event insert is logged, and the call returns without
 * throwing.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes bookings into the phone calendar, in a local calendar of the app's own (created on first
 * use). An event with the same title and start already there is replaced, so syncing again gives
 * no duplicates.
 */
public class CalenderUtils {
    private static final String TAG = CalenderUtils.class.getSimpleName();
    private static final String ACCOUNT_NAME = "haihuilai";
    /** Accepted forms of start_time / end_time. */
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    /**
     * volatile works together with the double-checked locking in getInstance, so another thread
     * never sees a partly built instance.
     */
    private static volatile CalenderUtils instance;

    private final Context context;

    private CalenderUtils(Context context) {
        this.context = context;
    }

    public static CalenderUtils getInstance() {
        if (instance == null) {
            synchronized (CalenderUtils.class) {
                if (instance == null) {
                    instance = new CalenderUtils(MainApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 写入一条日程，并在开始前 alert_number 分钟提醒
     */
    public void writeEvent(String title, String start_time, String end_time, int alert_number) {
        long start = parseTime(start_time);
        long end = parseTime(end_time);
        // parseTime returns -1 when no pattern matches, which is what this check catches.
        if (start < 0 || end < 0) {
            Log.e(TAG, "bad time: " + start_time + " / " + end_time);
            return;
        }
        long calendarId = getCalendarId();
        if (calendarId < 0) {
            Log.e(TAG, "no calendar");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // Deleting by calendar, title and start before inserting is what stops repeated syncs from
        // piling up copies. An event whose title or start has changed does not match, so it stays
        // alongside the new one.
        resolver.delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=? AND "
                        + CalendarContract.Events.DTSTART + "=?",
                new String[]{String.valueOf(calendarId), title, String.valueOf(start)});

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        // The provider requires EVENT_TIMEZONE for a timed event. The device zone matches the zone
        // parseTime used to read the strings.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // HAS_ALARM flags the event as having reminders; the reminder row itself is added further
        // down.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            Log.e(TAG, "event not written: " + title);
            return;
        }

        ContentValues reminder = new ContentValues();
        // The reminder refers to the event by the id parsed from the new row's Uri, so it can only
        // be added after the insert has succeeded.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // MINUTES counts back from the start: alert_number 30 on an event starting at 09:00 alerts
        // at 08:30.
        reminder.put(CalendarContract.Reminders.MINUTES, alert_number);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /**
     * Id of the app's local calendar; it is created when missing. -1 when none can be had.
     */
    private long getCalendarId() {
        ContentResolver resolver = context.getContentResolver();
        // Finds the app's calendar by account name together with the local account type, and the
        // first match wins.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The finally block closes the cursor even when the id is returned from inside the
                // try.
                cursor.close();
            }
        }

        // Only reached when no existing calendar was found, so normally this runs once and later
        // calls take the query path above.
        String name = context.getString(R.string.app_name);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, context.getResources().getColor(R.color.light_blue));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // A local calendar can only be created as its sync adapter.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendarUri = resolver.insert(uri, values);
        // parseId takes the trailing number of the returned Uri as the new calendar's id. A null
        // Uri yields -1, which writeEvent treats as no calendar.
        return calendarUri == null ? -1 : ContentUris.parseId(calendarUri);
    }

    private static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        // Formats are tried from most to least detailed, each on the default time zone. A value
        // with hours and minutes but no seconds fails the first pattern and matches the second. A
        // bare day matches the third and gives midnight. A new SimpleDateFormat is built on every
        // try, since that class is not thread-safe.
        for (String format : TIME_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim()).getTime();
            } catch (ParseException ignore) {
            }
        }
        return -1;
    }
}
