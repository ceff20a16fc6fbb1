// Stand-in for MultiStateView (not served): a FrameLayout that shows one of its content, loading, empty and error
// views. The XML child is the content view; the other views come from the msv_loadingView / msv_emptyView /
// msv_errorView layout attributes (looked up by name in the app's attrs) or from setViewForState. The old integer API
// is kept: 0 content, 1 error, 2 empty, 3 loading (any other value shows the content).
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class MultiStateView extends FrameLayout {
    public enum ViewState { CONTENT, LOADING, ERROR, EMPTY }

    public interface StateListener {
        void onStateChanged(ViewState viewState);
    }

    private final Map<ViewState, View> views = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;
    private StateListener listener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        String[] names = {"msv_loadingView", "msv_emptyView", "msv_errorView", "msv_viewState"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        java.util.Arrays.sort(sorted);
        if (sorted[sorted.length - 1] == 0) return;
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewState[] states = {ViewState.LOADING, ViewState.EMPTY, ViewState.ERROR};
            for (int i = 0; i < states.length; i++) {
                int index = java.util.Arrays.binarySearch(sorted, ids[i]);
                if (ids[i] == 0 || index < 0) continue;
                int layout = a.getResourceId(index, 0);
                if (layout != 0) {
                    View view = inflater.inflate(layout, this, false);
                    views.put(states[i], view);
                    addView(view);
                }
            }
            int stateIndex = java.util.Arrays.binarySearch(sorted, ids[3]);
            if (ids[3] != 0 && stateIndex >= 0) {
                int value = a.getInt(stateIndex, 0);
                if (value >= 0 && value < ViewState.values().length) viewState = ViewState.values()[value];
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!views.containsValue(child)) {
                views.put(ViewState.CONTENT, child);
                break;
            }
        }
        applyState();
    }

    public View getView(ViewState state) {
        return views.get(state);
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState state) {
        if (state == null) return;
        boolean changed = state != viewState;
        viewState = state;
        applyState();
        if (changed && listener != null) listener.onStateChanged(state);
    }

    /** Old integer API: 0 content, 1 error, 2 empty, 3 loading; any other value shows the content. */
    public void setViewState(int state) {
        switch (state) {
            case 1: setViewState(ViewState.ERROR); break;
            case 2: setViewState(ViewState.EMPTY); break;
            case 3: setViewState(ViewState.LOADING); break;
            default: setViewState(ViewState.CONTENT); break;
        }
    }

    public void setViewForState(View view, ViewState state, boolean switchToState) {
        View old = views.put(state, view);
        if (old != null && old != view) removeView(old);
        if (view.getParent() != this) addView(view);
        if (switchToState) {
            setViewState(state);
        } else {
            applyState();
        }
    }

    public void setViewForState(View view, ViewState state) {
        setViewForState(view, state, false);
    }

    public void setViewForState(int layoutRes, ViewState state, boolean switchToState) {
        setViewForState(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state, switchToState);
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    private void applyState() {
        for (Map.Entry<ViewState, View> e : views.entrySet()) {
            e.getValue().setVisibility(e.getKey() == viewState ? VISIBLE : GONE);
        }
        View content = views.get(ViewState.CONTENT);
        if (viewState != ViewState.CONTENT && views.get(viewState) == null && content != null) {
            content.setVisibility(VISIBLE);
        }
    }
}
