/*
 * Wraps the news list layout and exposes its single RecyclerView as newNewsRv. The inflate
 * overloads and bind methods all pass R.layout.activity_new_news_rv to the data binding library,
 * which constructs the concrete subclass. The overloads without a component fall back to
 * DataBindingUtil's default component.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

public abstract class ActivityNewNewsRvBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView newNewsRv;

  /**
   * Stores the RecyclerView that the subclass located, and hands the rest to ViewDataBinding.
   */
  protected ActivityNewNewsRvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView newNewsRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newNewsRv = newNewsRv;
  }

  @NonNull
  public static ActivityNewNewsRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewNewsRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters for the inflated list layout.
    return ViewDataBinding.<ActivityNewNewsRvBinding>inflateInternal(inflater, R.layout.activity_new_news_rv, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewNewsRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewNewsRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ActivityNewNewsRvBinding>inflateInternal(inflater, R.layout.activity_new_news_rv, null, false, component);
  }

  public static ActivityNewNewsRvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewNewsRvBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup uses this class's layout id.
    return (ActivityNewNewsRvBinding)bind(component, view, R.layout.activity_new_news_rv);
  }
}
