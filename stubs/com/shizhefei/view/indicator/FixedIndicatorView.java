// Stand-in for the shizhefei FixedIndicatorView (not served): a row of tabs from the adapter; a tap selects a tab, the
// transition listener styles the tabs and the scroll bar is drawn under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable observer = this::rebuild;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;
    private OnTransitionListener transitionListener;
    private ScrollBar scrollBar;
    private int current;
    private boolean splitAuto = true;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
    }

    /** Whether tabs share the width equally (true) or keep their own width. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        rebuild();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) this.adapter.unRegisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            LayoutParams lp = splitAuto ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, lp);
        }
        if (current >= count) current = Math.max(0, count - 1);
        applySelection();
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (adapter == null || item < 0 || item >= adapter.getCount()) return;
        int pre = current;
        current = item;
        applySelection();
        if (itemSelectedListener != null && pre != item) {
            itemSelectedListener.onItemSelected(getItemView(item), item, pre);
        }
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public Indicator setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        applySelection();
        return this;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public View getItemView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void applySelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == current);
            if (transitionListener != null) transitionListener.onTransition(tab, i, i == current ? 1f : 0f);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getItemView(current);
        if (scrollBar == null || tab == null) return;
        int width = scrollBar.getWidth(tab, tab.getWidth());
        int height = scrollBar.getHeight(tab.getHeight());
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        barPaint.setColor(scrollBar.getColor());
        canvas.drawRect(left, getHeight() - height, left + width, getHeight(), barPaint);
    }
}
