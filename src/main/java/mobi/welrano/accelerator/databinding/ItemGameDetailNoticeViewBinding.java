/*
 * Wraps an inflated notice item whose root is a LinearLayout and exposes its single required
 * child, a TextView, as a field, so callers need not search by id. The static bind is the only way
 * to build an instance: it finds the child and returns the wrapper, or throws naming the id it
 * could not find.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

public final class ItemGameDetailNoticeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeText;

  private ItemGameDetailNoticeViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeText) {
    this.rootView = rootView;
    this.noticeText = noticeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameDetailNoticeViewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      return new ItemGameDetailNoticeViewBinding((LinearLayout) rootView, noticeText);
    }
    // Turns the numeric id into its full resource name, so the exception message says which layout
    // entry was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
