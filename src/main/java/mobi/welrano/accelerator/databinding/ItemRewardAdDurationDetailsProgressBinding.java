/*
 * Binds the views of the reward-ad duration progress item, whose root is a LinearLayout. Both
 * inflate overloads inflate the layout detached, optionally add it to the parent, and hand the
 * root to bind, which resolves six children by id and builds the instance through the private
 * constructor. The container field is the root itself, so getRoot and container return the same
 * object.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeFrameLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class ItemRewardAdDurationDetailsProgressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecShapeFrameLayout fillFrame;

    @NonNull
    public final RecShapeTextView detailText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final RecShapeFrameLayout barFrame;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RecShapeFrameLayout progressFrame;


    private ItemRewardAdDurationDetailsProgressBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull RecShapeFrameLayout progressFrame, @NonNull TextView durationText,
            @NonNull RecShapeTextView detailText, @NonNull ImageView iconView,
            @NonNull RecShapeFrameLayout barFrame, @NonNull RecShapeFrameLayout fillFrame) {
        this.rootView = rootView;
        this.container = container;
        this.progressFrame = progressFrame;
        this.durationText = durationText;
        this.detailText = detailText;
        this.iconView = iconView;
        this.barFrame = barFrame;
        this.fillFrame = fillFrame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRewardAdDurationDetailsProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false, so the returned view is the layout's
     * own root; passing the parent still lets the inflater build layout params for it. When
     * attachToParent is true the root is added afterwards, and bind then runs on that same root in
     * both cases.
     */
    @NonNull
    public static ItemRewardAdDurationDetailsProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_reward_ad_duration_details_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRewardAdDurationDetailsProgressBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when every child is present; the result becomes the container
        // field.
        LinearLayout linearLayout = (LinearLayout) rootView;

        int id;
        missingId: {
            // Lookups run in the order progress_frame, duration_text, detail_text, icon_view,
            // bar_frame, fill_frame, each writing its id first so that a break leaves id naming
            // the first view not found.
            id = R.id.progress_frame;
            RecShapeFrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
            if (progressFrame == null) {
                break missingId;
            }

            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.detail_text;
            RecShapeTextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.bar_frame;
            RecShapeFrameLayout barFrame = ViewBindings.findChildViewById(rootView, id);
            if (barFrame == null) {
                break missingId;
            }

            id = R.id.fill_frame;
            RecShapeFrameLayout fillFrame = ViewBindings.findChildViewById(rootView, id);
            if (fillFrame == null) {
                break missingId;
            }

            return new ItemRewardAdDurationDetailsProgressBinding((LinearLayout) rootView, linearLayout,
                    progressFrame, durationText, detailText, iconView, barFrame, fillFrame);
        }
        // Reached only through break; the message carries the full resource name of the id held in
        // id, for example the bar_frame entry when the first four views exist but that one does
        // not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
