/*
 * Records finger strokes into one Path and draws it in black with round caps and joins. The touch
 * handler appends to the path and redraws, and clear resets it. save renders the same path onto a
 * white bitmap, optionally cropped to the stroke, and writes it as PNG. getTouched reports whether
 * a stroke was made since construction or the last clear.
 */
package com.telrivo.haihuilai.haihuilai.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板: draws the finger path; save() writes it as a PNG.
 */
public class LinePathView extends View {
    private Path mPath = new Path();
    private Paint mPaint;
    private float mLastX, mLastY;
    /**
     * Set by a move or a release, not by a press alone, and reset only by clear.
     */
    private boolean isTouched = false;//是否已签名

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smoothing: the previous point becomes the control point and the curve ends
                // midway to the new point. For example, a move from (20,20) to (60,40) ends the
                // curve at (40,30).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the gap from the last midpoint to where the finger lifted.
                mPath.lineTo(x, y);
                isTouched = true;
                break;
        }
        invalidate();
        return true;
    }

    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 清除签名
     */
    public void clear() {
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * 保存签名为PNG
     *
     * @param path       目标文件
     * @param clearBlank 是否裁掉签名外的空白
     * @param blank      裁剪时保留的边距(px)
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white because the PNG keeps alpha; without the fill, the area outside the stroke
        // would be transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        if (clearBlank) {
            RectF bounds = new RectF();
            mPath.computeBounds(bounds, true);
            // The crop is the path bounds widened by blank pixels and clamped to the bitmap: a
            // bounds left of 50 with blank 10 gives 40, and a bounds left of 5 gives 0.
            int left = Math.max(0, (int) bounds.left - blank);
            int top = Math.max(0, (int) bounds.top - blank);
            int right = Math.min(bitmap.getWidth(), (int) bounds.right + blank);
            int bottom = Math.min(bitmap.getHeight(), (int) bounds.bottom + blank);
            bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
