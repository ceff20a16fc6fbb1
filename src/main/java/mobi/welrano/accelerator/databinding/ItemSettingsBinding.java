/*
 * Binds the views of a settings row whose root is a RecShapeLinearLayout: two icons, a title, a
 * summary and a switch. The inflate overloads inflate the item_settings layout without attaching
 * it, add it to the parent when asked, and pass the root to bind, which checks each required child
 * by id and throws naming the first one absent. The itemLayout field is the root itself.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;

import mobi.welrano.accelerator.R;

public final class ItemSettingsBinding implements ViewBinding {
    @NonNull
    private final RecShapeLinearLayout rootView;

    @NonNull
    public final RecShapeLinearLayout itemLayout;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView titleText;

    private ItemSettingsBinding(@NonNull RecShapeLinearLayout rootView, @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon, @NonNull RecShapeLinearLayout itemLayout, @NonNull TextView titleText,
            @NonNull TextView summaryText, @NonNull SwitchButton switchButton) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.itemLayout = itemLayout;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.switchButton = switchButton;
    }

    @Override
    @NonNull
    public RecShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but attachToRoot false returns the layout's own root rather
        // than the parent, which is what bind expects, while layout params still come from the
        // parent.
        View root = inflater.inflate(R.layout.item_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingsBinding bind(@NonNull View rootView) {
        // id always holds the id being searched for, so the error path after the labeled block can
        // report which view was missing; a full match returns from inside the block.
        int id;
        missingId: {
            id = R.id.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            // The root is not among its own descendants, so it is taken by cast instead of lookup;
            // this cast runs after the two icons are found and before title_text is checked, and a
            // root of another type throws ClassCastException here.
            RecShapeLinearLayout itemLayout = (RecShapeLinearLayout) rootView;

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.switch_button;
            SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            return new ItemSettingsBinding((RecShapeLinearLayout) rootView, leftIcon, rightIcon, itemLayout,
                    titleText, summaryText, switchButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
