/*
 * Draws the days of one month as a 7-column, 6-row grid that starts on Sunday. The selected day
 * sits in a filled circle, days listed as having events get a small dot underneath, and listed
 * days are greyed. The view keeps today's date from construction plus a selected year, month
 * (1-12) and day. The month buttons move the selected month and clamp the day; a short tap selects
 * a day and calls DateClick; an optional TextView shows the selected year and month. Grid geometry
 * in onDraw and doClickAction must stay in step, and both derive cell positions from
 * getFirstDayWeek.
 */
package com.telrivo.haihuilai.haihuilai.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历: a 7-column grid (Sunday first) of the selected month. Tracks the selected
 * year/month/day (month 1-12); a tap on a day selects it and calls DateClick.
 */
public class MonthDateView extends View {
    private static final int NUM_COLUMNS = 7;
    private static final int NUM_ROWS = 6;

    private Paint mPaint;
    private int mDayColor = Color.parseColor("#333333");
    private int mSelectDayColor = Color.parseColor("#5bc2d8");
    private int mCurrentColor = Color.parseColor("#333333");
    private int mCircleColor = Color.parseColor("#F5B800");
    private int mGrayColor = Color.parseColor("#CCCCCC");
    /**
     * In sp; onDraw scales it by the display's scaledDensity.
     */
    private int mDaySize = 14;

    private int mCurrYear, mCurrMonth, mCurrDay;//今天
    private int mSelYear, mSelMonth, mSelDay;//选中
    /**
     * Day numbers matched against whichever month is shown; the setters replace the list and
     * redraw.
     */
    private List<Integer> daysHasThingList = new ArrayList<>();
    private List<Integer> grayDayList = new ArrayList<>();
    private TextView tv_date;
    private DateClick dateClick;
    private int downX, downY;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        // Calendar months run 0-11, so one is added to keep this view's 1-12 convention.
        mCurrMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / NUM_COLUMNS * NUM_ROWS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columnSize = getWidth() / NUM_COLUMNS;
        int rowSize = getHeight() / NUM_ROWS;
        mPaint.setTextSize(mDaySize * getResources().getDisplayMetrics().scaledDensity);
        int monthDays = getMonthDays(mSelYear, mSelMonth);
        int weekNumber = getFirstDayWeek(mSelYear, mSelMonth);
        float radius = Math.min(columnSize, rowSize) * 0.4f;
        for (int day = 1; day <= monthDays; day++) {
            // Zero-based cell index: when the month starts on Wednesday (weekNumber 3), day 1 is
            // index 3 and day 10 is index 12, which is row 1, column 5.
            int index = day + weekNumber - 1;
            float centerX = columnSize * (index % NUM_COLUMNS) + columnSize / 2f;
            float centerY = rowSize * (index / NUM_COLUMNS) + rowSize / 2f;
            boolean today = mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay;
            int textColor = today ? mCurrentColor : mDayColor;
            // Grey overrides the today colour, and the selection below overrides grey with white.
            if (grayDayList.contains(day)) {
                textColor = mGrayColor;
            }
            // Only the day number is compared, so the selected day is marked in whatever month is
            // shown.
            if (day == mSelDay) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mSelectDayColor);
                canvas.drawCircle(centerX, centerY, radius, mPaint);
                textColor = Color.WHITE;
            }
            if (daysHasThingList.contains(day)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mCircleColor);
                canvas.drawCircle(centerX, centerY + radius * 0.7f, radius * 0.12f, mPaint);
            }
            mPaint.setColor(textColor);
            // Shifts the baseline by the midpoint of ascent and descent so the digits are
            // vertically centred on centerY.
            float baseline = centerY - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(day), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // Only a release within 10 pixels of the press counts as a tap; a drag selects
                // nothing.
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    doClickAction((upX + downX) / 2, (upY + downY) / 2);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void doClickAction(int x, int y) {
        int row = y / (getHeight() / NUM_ROWS);
        // Clamped because integer cell width leaves spare pixels at the right edge, and those
        // would otherwise give column 7.
        int column = Math.min(x / (getWidth() / NUM_COLUMNS), NUM_COLUMNS - 1);
        // Inverse of the index formula in onDraw: row 1, column 5 with weekNumber 3 gives 7 + 5 -
        // 3 + 1 = 10.
        int day = row * NUM_COLUMNS + column - getFirstDayWeek(mSelYear, mSelMonth) + 1;
        // Cells before day 1 or after the month's last day are ignored.
        if (day < 1 || day > getMonthDays(mSelYear, mSelMonth)) {
            return;
        }
        mSelDay = day;
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /**
     * 上一月 (the selected day is kept, limited to the new month's length)
     */
    public void onLeftClick() {
        if (mSelMonth == 1) {
            setSelectYearMonth(mSelYear - 1, 12);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth - 1);
        }
    }

    /**
     * 下一月
     */
    public void onRightClick() {
        if (mSelMonth == 12) {
            setSelectYearMonth(mSelYear + 1, 1);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth + 1);
        }
    }

    private void setSelectYearMonth(int year, int month) {
        mSelYear = year;
        mSelMonth = month;
        // Keeps the day number but caps it at the new month's length: day 31 moving to a 30-day
        // month becomes 30.
        mSelDay = Math.min(mSelDay, getMonthDays(year, month));
        setDateText();
        invalidate();
    }

    private void setDateText() {
        if (tv_date != null) {
            tv_date.setText(mSelYear + "年" + mSelMonth + "月");
        }
    }

    private static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time fields so only the set date counts.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 0 = 星期日
    private static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so Sunday maps to 0 and Saturday to 6, matching the grid's
        // first column.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * The shown month as one number, year * 12 + month, so a month kept from before a request can
     * be compared with the one shown when its answer comes.
     */
    public int getShownMonth() {
        // Months stay in 1-12, so consecutive months differ by exactly one even across a year:
        // December of year Y gives 12Y + 12 and the next January gives 12(Y + 1) + 1.
        return mSelYear * 12 + mSelMonth;
    }

    public void setTextView(TextView tv_date) {
        this.tv_date = tv_date;
        setDateText();
    }

    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setGrayDayList(List<Integer> grayDayList) {
        this.grayDayList = grayDayList;
        invalidate();
    }

    public void setmDayColor(int mDayColor) {
        this.mDayColor = mDayColor;
        invalidate();
    }

    public void setmSelectDayColor(int mSelectDayColor) {
        this.mSelectDayColor = mSelectDayColor;
        invalidate();
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
        invalidate();
    }

    public void setmCircleColor(int mCircleColor) {
        this.mCircleColor = mCircleColor;
        invalidate();
    }

    public void setmDaySize(int mDaySize) {
        this.mDaySize = mDaySize;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
