package com.gardevan.leadretrieval.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a letter index bar down its right edge. The letters are the sections of the
 * adapter's SectionIndexer (ContactListAdapter matches them to rows with StringMatcher). The bar
 * shows while fast scroll is enabled; touching or dragging over a letter selects the row that
 * getPositionForSection gives for it, and the letter is shown large in the middle of the list
 * while the finger is down.
 */
public class IndexableListView extends ListView {

    private static final float BAR_WIDTH_DP = 20;
    private static final float BAR_MARGIN_DP = 4;
    private static final float BAR_TEXT_SP = 11;
    private static final float PREVIEW_SIZE_DP = 64;

    private boolean mIsFastScrollEnabled = false;
    private boolean mIsIndexing = false;
    private int mCurrentSection = -1;

    private final RectF mIndexBarRect = new RectF();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        mBarPaint.setColor(Color.BLACK);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(BAR_TEXT_SP * scaledDensity);
        mPreviewTextPaint.setColor(Color.WHITE);
        mPreviewTextPaint.setTextAlign(Paint.Align.CENTER);
        mPreviewTextPaint.setTextSize(PREVIEW_SIZE_DP / 2 * mDensity);
    }

    /**
     * Shows or hides the index bar. It takes the place of the platform fast scroller, which is
     * left off so the two do not overlap.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIsFastScrollEnabled = enabled;
        if (!enabled) {
            mIsIndexing = false;
            mCurrentSection = -1;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = BAR_MARGIN_DP * mDensity;
        mIndexBarRect.set(w - margin - BAR_WIDTH_DP * mDensity, margin, w - margin, h - margin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Object[] sections = getSections();
        if (!mIsFastScrollEnabled || sections == null || sections.length == 0) {
            return;
        }

        // The bar is faint when idle and darker while the finger is on it.
        mBarPaint.setAlpha(mIsIndexing ? 128 : 64);
        canvas.drawRoundRect(mIndexBarRect, 5 * mDensity, 5 * mDensity, mBarPaint);

        float sectionHeight = mIndexBarRect.height() / sections.length;
        float textOffset = (sectionHeight - (mTextPaint.descent() + mTextPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), mIndexBarRect.centerX(),
                    mIndexBarRect.top + sectionHeight * i + textOffset, mTextPaint);
        }

        if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            String letter = String.valueOf(sections[mCurrentSection]);
            float previewSize = Math.max(PREVIEW_SIZE_DP * mDensity, mPreviewTextPaint.measureText(letter) + 16 * mDensity);
            RectF previewRect = new RectF((getWidth() - previewSize) / 2, (getHeight() - previewSize) / 2,
                    (getWidth() + previewSize) / 2, (getHeight() + previewSize) / 2);
            mBarPaint.setAlpha(96);
            canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, mBarPaint);
            canvas.drawText(letter, previewRect.centerX(),
                    previewRect.centerY() - (mPreviewTextPaint.descent() + mPreviewTextPaint.ascent()) / 2, mPreviewTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch that starts on the bar belongs to the list itself, not to the row under it.
        if (isOnIndexBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnIndexBar(ev)) {
                    mIsIndexing = true;
                    selectSectionAt(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    selectSectionAt(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSection = -1;
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnIndexBar(MotionEvent ev) {
        return mIsFastScrollEnabled && ev.getAction() == MotionEvent.ACTION_DOWN
                && getSections() != null && mIndexBarRect.contains(ev.getX(), ev.getY());
    }

    /**
     * Jumps to the first row of the section under y; a y above or below the bar picks the first
     * or last section.
     */
    private void selectSectionAt(float y) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        int section = (int) ((y - mIndexBarRect.top) / (mIndexBarRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        mCurrentSection = section;
        setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
        invalidate();
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            return ((SectionIndexer) adapter).getSections();
        }
        return null;
    }
}
