/*
 * Binds a success-button layout: a LinearLayout root containing a RecShapeLinearLayout button
 * container and a RecShapeTextView label. Callers either go through an inflate overload, which
 * separates inflation from attachment and always ends in bind, or call bind on a root they already
 * hold.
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
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class LayoutApplyGameSuccessButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecShapeLinearLayout buttonLayout;

    @NonNull
    public final RecShapeTextView buttonText;

    private LayoutApplyGameSuccessButtonBinding(@NonNull LinearLayout rootView,
            @NonNull RecShapeLinearLayout buttonLayout, @NonNull RecShapeTextView buttonText) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.buttonText = buttonText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutApplyGameSuccessButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutApplyGameSuccessButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is this layout's root even when a parent
        // is given; adding to the parent is a separate step controlled by attachToParent.
        View root = inflater.inflate(R.layout.layout_apply_game_success_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * button_layout is looked up before button_text; if both are absent the exception names
     * button_layout, since the block is left at the first failed lookup and id is not updated
     * again.
     */
    @NonNull
    public static LayoutApplyGameSuccessButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.button_layout;
            RecShapeLinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.button_text;
            RecShapeTextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText == null) {
                break missingId;
            }

            return new LayoutApplyGameSuccessButtonBinding((LinearLayout) rootView, buttonLayout, buttonText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
