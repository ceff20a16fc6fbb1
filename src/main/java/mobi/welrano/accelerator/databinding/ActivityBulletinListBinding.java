/*
 * Binds the bulletin list layout: a LinearLayout root holding a RecyclerView, a MultiStateView and
 * an included title bar. Both inflate methods hand the fresh root to bind. bind checks the three
 * children in order and either builds the object with all of them or throws, naming the first
 * absent id.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kennyc.view.MultiStateView;

import mobi.welrano.accelerator.R;

/**
 * Created only through bind, since the constructor is private.
 */
public final class ActivityBulletinListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bulletinList;

  @NonNull
  public final MultiStateView stateView;

  /**
   * Binding of the included title bar, built from its root during bind.
   */
  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  private ActivityBulletinListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bulletinList, @NonNull MultiStateView stateView,
      @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.bulletinList = bulletinList;
    this.stateView = stateView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBulletinListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBulletinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root rather than the parent, which is what
    // bind must search.
    View root = inflater.inflate(R.layout.activity_bulletin_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBulletinListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.bulletin_list;
      // If bulletin_list and title_bar were both missing, bulletin_list would be reported because
      // it is tried first.
      RecyclerView bulletinList = ViewBindings.findChildViewById(rootView, id);
      if (bulletinList == null) {
        break missingId;
      }

      id = R.id.state_view;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityBulletinListBinding((LinearLayout) rootView, bulletinList, stateView,
          binding_titleBar);
    }
    // getResourceName gives a name like "mobi.welrano.accelerator:id/state_view", pointing at the
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
