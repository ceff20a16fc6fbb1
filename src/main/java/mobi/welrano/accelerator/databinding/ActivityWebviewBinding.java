/*
 * Binds the views of the activity_webview layout into typed public fields. inflate builds the view
 * tree from the layout and passes it to bind. bind finds the web view, the horizontal progress
 * bar, the multi-state view and the included title bar by id, then hands them to the private
 * constructor. The root must be a LinearLayout. The title bar is stored as its own
 * ViewCommonTitleBarBinding rather than as a raw View.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kennyc.view.MultiStateView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.webH5.LollipopFixedWebView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LollipopFixedWebView webView;

  @NonNull
  public final ZzHorizontalProgressBar progressBar;

  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull LollipopFixedWebView webView, @NonNull ZzHorizontalProgressBar progressBar,
      @NonNull MultiStateView stateView, @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.webView = webView;
    this.progressBar = progressBar;
    this.stateView = stateView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must add it to a view tree itself.
   */
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the view afterwards, so the parent
    // still supplies layout params. Passing true for attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.webView;
      LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ZzHorizontalProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stateView;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The included title bar view is wrapped by its own binding class, and that binding is what
      // the field keeps.
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ActivityWebviewBinding((LinearLayout) rootView, webView, progressBar, stateView,
          binding_titleBar);
    }
    // Reached only through a break, because the block otherwise returns. For example, with no
    // progressBar child, id still holds R.id.progressBar and the message ends with
    // package:id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
