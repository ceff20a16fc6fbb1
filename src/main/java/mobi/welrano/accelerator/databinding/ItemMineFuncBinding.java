/*
 * Binds the views of a function row whose root is a RecShapeLinearLayout, giving callers typed
 * fields instead of repeated lookups. The static bind method is the only way to build an instance:
 * it looks up each required child by id in a fixed order, stops at the first one that is absent,
 * and otherwise passes every view to the private constructor. The itemLayout field and the root
 * returned by getRoot are the same object. Callers inflate the layout themselves and pass its root
 * to bind.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class ItemMineFuncBinding implements ViewBinding {
    @NonNull
    private final RecShapeLinearLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RecShapeLinearLayout itemLayout;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final RecShapeTextView tagText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    private ItemMineFuncBinding(@NonNull RecShapeLinearLayout rootView, @NonNull RelativeLayout container,
            @NonNull TextView titleText, @NonNull TextView valueText, @NonNull RecShapeTextView tagText,
            @NonNull ImageView iconView, @NonNull RecShapeLinearLayout itemLayout,
            @NonNull TextView summaryText, @NonNull TextView detailText) {
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.valueText = valueText;
        this.tagText = tagText;
        this.iconView = iconView;
        this.itemLayout = itemLayout;
        this.summaryText = summaryText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public RecShapeLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup stores its id in id before searching, so when the labeled block is left by
     * break, id names exactly the view that was not found, and a successful pass returns from
     * inside the block without reaching the error path. For example, if container, titleText and
     * valueText are found but tagText is not, the exception message ends with the full resource
     * name of tagText.
     */
    @NonNull
    public static ItemMineFuncBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.tagText;
            RecShapeTextView tagText = ViewBindings.findChildViewById(rootView, id);
            if (tagText == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // findChildViewById searches only below the root, so the root's own role is filled by
            // a cast; a root that is not a RecShapeLinearLayout fails here with
            // ClassCastException, before summaryText and detailText are checked.
            RecShapeLinearLayout itemLayout = (RecShapeLinearLayout) rootView;

            id = R.id.summaryText;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            return new ItemMineFuncBinding((RecShapeLinearLayout) rootView, container, titleText, valueText,
                    tagText, iconView, itemLayout, summaryText, detailText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
