/*
 * Binds the game action button used on a details screen: the root RecShapeRelativeLayout holds an
 * icon, an inner layout, a state layout, a label and a progress bar. The inflate overloads inflate
 * the layout unattached, optionally add it to the parent, and pass the root to bind, which looks
 * up five children by id and throws naming the first absent one. The buttonLayout field is the
 * root itself.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;

public final class LayoutGameActionBtnGameDetailsBinding implements ViewBinding {
    @NonNull
    private final RecShapeRelativeLayout rootView;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final RecShapeRelativeLayout buttonLayout;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecShapeRelativeLayout stateLayout;

    private LayoutGameActionBtnGameDetailsBinding(@NonNull RecShapeRelativeLayout rootView,
            @NonNull ImageView iconView, @NonNull RelativeLayout container,
            @NonNull RecShapeRelativeLayout stateLayout, @NonNull TextView actionText,
            @NonNull RecShapeRelativeLayout buttonLayout, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.container = container;
        this.stateLayout = stateLayout;
        this.actionText = actionText;
        this.buttonLayout = buttonLayout;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public RecShapeRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGameActionBtnGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGameActionBtnGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly, so root is the layout's own root and bind can cast
        // it.
        View root = inflater.inflate(R.layout.layout_game_action_btn_game_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Field names do not all match ids: iconView comes from action_icon and container from
     * action_layout, so a layout change must keep those ids. Each lookup writes id first, which
     * lets the error path after the labeled block name the first view not found.
     */
    @NonNull
    public static LayoutGameActionBtnGameDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.action_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.action_layout;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.state_layout;
            RecShapeRelativeLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // The root fills the buttonLayout role by cast because the lookup only searches
            // descendants; a root of another type throws ClassCastException here, after
            // action_text is found and before progress_bar is checked.
            RecShapeRelativeLayout buttonLayout = (RecShapeRelativeLayout) rootView;

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new LayoutGameActionBtnGameDetailsBinding((RecShapeRelativeLayout) rootView, iconView, container,
                    stateLayout, actionText, buttonLayout, progressBar);
        }
        // For example, a layout with every view except progress_bar reaches this line with id
        // still set to the progress_bar id, and the message ends with that full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
