/*
 * Binds a footer layout whose LinearLayout root is also its only exposed view, contentLayout.
 * inflate creates the layout_classics_footer root and passes it to bind, which needs no id
 * lookups.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mobi.welrano.accelerator.R;

public final class LayoutClassicsFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    private LayoutClassicsFooterBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutClassicsFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutClassicsFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_classics_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutClassicsFooterBinding bind(@NonNull View rootView) {
        // With no child lookups there is no missing-id path; a null root is reported here with the
        // message rootView, and a root of another type fails at the LinearLayout cast below with
        // ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayout contentLayout = (LinearLayout) rootView;

        return new LayoutClassicsFooterBinding((LinearLayout) rootView, contentLayout);
    }
}
