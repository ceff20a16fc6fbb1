/*
 * Declares the view handles and the bindable list for a news row that shows two cards, plus static
 * factories that inflate the new_news_item layout or attach to an inflated one. The abstract
 * setDataList is implemented by the concrete binding, which turns the list into the two cards, and
 * getDataList returns whatever list was last stored. Each inflate and bind overload without a
 * component argument forwards to the deprecated overload, passing DataBindingUtil's default
 * component.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

import mobi.welrano.accelerator.R;

public abstract class NewNewsItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout card1Ll;
    @NonNull
    public final LinearLayout card2Ll;
    @NonNull
    public final TextView publishTimeTv;
    @NonNull
    public final TextView titleTv;
    @Bindable
    protected List mDataList;

    /**
     * The four views arrive already located by the subclass from its bindings array, and the
     * fields are final, so they never change after construction.
     */
    protected NewNewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout card1Ll, LinearLayout card2Ll, TextView publishTimeTv, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card1Ll = card1Ll;
        this.card2Ll = card2Ll;
        this.publishTimeTv = publishTimeTv;
        this.titleTv = titleTv;
    }

    public abstract void setDataList(@Nullable List dataList);

    @Nullable
    public List getDataList() {
        return mDataList;
    }

    @NonNull
    public static NewNewsItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NewNewsItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<NewNewsItemBinding>inflateInternal(inflater, R.layout.new_news_item, root, attachToRoot, component);
    }
    @NonNull
    public static NewNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NewNewsItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container itself.
        return ViewDataBinding.<NewNewsItemBinding>inflateInternal(inflater, R.layout.new_news_item, null, false, component);
    }
    public static NewNewsItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NewNewsItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to an already inflated view; the cast expects that view to come from the
        // new_news_item layout.
        return (NewNewsItemBinding)bind(component, view, R.layout.new_news_item);
    }
}
