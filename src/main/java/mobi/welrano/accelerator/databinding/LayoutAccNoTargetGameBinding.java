/*
 * Binds a layout whose LinearLayout root holds one required RecShapeLinearLayout, content_layout.
 * Inflation goes through the layout_acc_no_target_game resource, optional attachment to the
 * parent, then bind, which either returns the binding or throws naming the absent id.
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

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;

import mobi.welrano.accelerator.R;

public final class LayoutAccNoTargetGameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecShapeLinearLayout contentLayout;

    private LayoutAccNoTargetGameBinding(@NonNull LinearLayout rootView,
            @NonNull RecShapeLinearLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAccNoTargetGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAccNoTargetGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_acc_no_target_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single lookup the labeled block has one break: if content_layout is absent, id still
     * holds its id and the thrown NullPointerException carries its resource name. The root is cast
     * to LinearLayout only after the lookup succeeds, so a wrong root type surfaces as
     * ClassCastException at the return.
     */
    @NonNull
    public static LayoutAccNoTargetGameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_layout;
            RecShapeLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            return new LayoutAccNoTargetGameBinding((LinearLayout) rootView, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
