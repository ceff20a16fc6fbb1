/*
 * Binds the fragment_dolphin_space layout, whose root is a SmartRefreshLayout. inflate builds the
 * view tree and passes it to bind, which finds thirteen required children in a fixed order. Two of
 * them are included sub-layouts, each wrapped in its own LayoutStateCommonResultBinding, and the
 * root is reused as pageRefreshLayout. Any child not found ends binding with a
 * NullPointerException naming its ID, so a returned binding has every field set.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.dolphinspace.ui.widget.DolphinOperationBanner;

public final class FragmentDolphinSpaceBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RecyclerView secondaryListView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView countView;

  /**
   * Holds the binding built by LayoutStateCommonResultBinding.bind over the view found under
   * state_result_binding, not the plain view itself.
   */
  @NonNull
  public final LayoutStateCommonResultBinding stateResultBinding;

  @NonNull
  public final LayoutStateCommonResultBinding secondStateResultBinding;

  @NonNull
  public final DolphinOperationBanner operationBanner;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as rootView, because bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final SmartRefreshLayout pageRefreshLayout;

  @NonNull
  public final FrameLayout emptyFrameLayout;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final LinearLayout footerLayout;

  private FragmentDolphinSpaceBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull LinearLayout emptyLayout, @NonNull TextView titleView,
      @NonNull RecyclerView listView, @NonNull RecyclerView secondaryListView,
      @NonNull FrameLayout frameLayout, @NonNull TextView countView,
      @NonNull LayoutStateCommonResultBinding stateResultBinding,
      @NonNull LayoutStateCommonResultBinding secondStateResultBinding,
      @NonNull DolphinOperationBanner operationBanner, @NonNull ProgressBar progressBar,
      @NonNull SmartRefreshLayout pageRefreshLayout, @NonNull FrameLayout emptyFrameLayout,
      @NonNull TextView statusView, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.titleView = titleView;
    this.listView = listView;
    this.secondaryListView = secondaryListView;
    this.frameLayout = frameLayout;
    this.countView = countView;
    this.stateResultBinding = stateResultBinding;
    this.secondStateResultBinding = secondStateResultBinding;
    this.operationBanner = operationBanner;
    this.progressBar = progressBar;
    this.pageRefreshLayout = pageRefreshLayout;
    this.emptyFrameLayout = emptyFrameLayout;
    this.statusView = statusView;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDolphinSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate exists here, so callers must pass parent and attachToParent.
    // Inflation itself never attaches; a given parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_dolphin_space, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDolphinSpaceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is updated before every lookup, and the value it holds at a break is the one reported
      // after the block.
      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.title_view_2;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.secondary_list_view;
      RecyclerView secondaryListView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryListView == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.count_view;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.state_result_binding;
      // Looked up as a plain View, because the included layout is handed to its own binding class
      // below.
      View stateResultBinding = ViewBindings.findChildViewById(rootView, id);
      if (stateResultBinding == null) {
        break missingId;
      }
      // The nested bind runs only after the include is found, so a missing include is reported
      // under this binding's ID.
      LayoutStateCommonResultBinding binding_stateResultBinding = LayoutStateCommonResultBinding.bind(stateResultBinding);

      id = R.id.second_state_result_binding;
      View secondStateResultBinding = ViewBindings.findChildViewById(rootView, id);
      if (secondStateResultBinding == null) {
        break missingId;
      }
      // The second include is wrapped by the same nested binding class, giving a separate
      // instance.
      LayoutStateCommonResultBinding binding_secondStateResultBinding = LayoutStateCommonResultBinding.bind(secondStateResultBinding);

      id = R.id.operation_banner;
      DolphinOperationBanner operationBanner = ViewBindings.findChildViewById(rootView, id);
      if (operationBanner == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This cast comes after ten lookups. A missing earlier child is reported first; a root of
      // another type with all earlier children present fails here with ClassCastException.
      SmartRefreshLayout pageRefreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.empty_frame_layout;
      FrameLayout emptyFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyFrameLayout == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // rootView and pageRefreshLayout receive the same SmartRefreshLayout.
      return new FragmentDolphinSpaceBinding((SmartRefreshLayout) rootView, emptyLayout, titleView,
          listView, secondaryListView, frameLayout, countView, binding_stateResultBinding,
          binding_secondStateResultBinding, operationBanner, progressBar, pageRefreshLayout,
          emptyFrameLayout, statusView, footerLayout);
    }
    // For example, if only footer_layout is missing, id equals R.id.footer_layout here and the
    // exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
