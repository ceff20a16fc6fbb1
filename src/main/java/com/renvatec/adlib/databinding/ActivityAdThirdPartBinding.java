/*
 * Binds the ad page layout to typed view references: inflate loads the layout and passes the root
 * to bind, which finds each required child by id and builds a holder whose fields are all final.
 * bind checks the ids in a fixed order inside a labeled block and records the current id before
 * each lookup, so the first missing view is named in the thrown exception. The root must be a
 * RelativeLayout, because it is cast to that type both for getRoot and for the rlAdContainer
 * field.
 */
package com.renvatec.adlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.adlib.R;

public final class ActivityAdThirdPartBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView copyrightText;
    @NonNull
    public final FrameLayout frameAdContainer;
    @NonNull
    public final LinearLayout appLogoContainer;
    @NonNull
    public final RelativeLayout skipContainer;
    @NonNull
    public final LinearLayout skipContainerInner;
    @NonNull
    public final LinearLayout vipSkipContainerInner;
    /**
     * Same object as rootView, because bind casts the root instead of looking this view up by id.
     */
    @NonNull
    public final RelativeLayout rlAdContainer;
    @NonNull
    public final TextView adTipsText;
    @NonNull
    public final TextView remainTimeText;
    @NonNull
    public final TextView skipTipsText;
    @NonNull
    public final TextView vipSkipTipsText;

    /**
     * Private, so instances come only from bind, after every lookup has returned a non-null view.
     */
    private ActivityAdThirdPartBinding(@NonNull RelativeLayout rootView,
        @NonNull TextView copyrightText, @NonNull FrameLayout frameAdContainer,
        @NonNull LinearLayout appLogoContainer, @NonNull RelativeLayout skipContainer,
        @NonNull LinearLayout skipContainerInner, @NonNull LinearLayout vipSkipContainerInner,
        @NonNull RelativeLayout rlAdContainer,
        @NonNull TextView adTipsText, @NonNull TextView remainTimeText,
        @NonNull TextView skipTipsText, @NonNull TextView vipSkipTipsText) {
        this.rootView = rootView;
        this.copyrightText = copyrightText;
        this.frameAdContainer = frameAdContainer;
        this.appLogoContainer = appLogoContainer;
        this.skipContainer = skipContainer;
        this.skipContainerInner = skipContainerInner;
        this.vipSkipContainerInner = vipSkipContainerInner;
        this.rlAdContainer = rlAdContainer;
        this.adTipsText = adTipsText;
        this.remainTimeText = remainTimeText;
        this.skipTipsText = skipTipsText;
        this.vipSkipTipsText = vipSkipTipsText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdThirdPartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdThirdPartBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view by hand, so the value handed to bind is the
        // inflated layout and not the parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_ad_third_part, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdThirdPartBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; if a lookup fails, the code after the block
        // reports this id.
        int id;
        // A failed lookup breaks out of this labeled block and skips the return, falling through
        // to the exception; only a fully successful pass returns.
        missingId: {
            id = R.id.copyrightT;
            TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
            if (copyrightText == null) {
                break missingId;
            }

            id = R.id.fl_ad_container;
            FrameLayout frameAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameAdContainer == null) {
                break missingId;
            }

            id = R.id.ly_app_logo;
            LinearLayout appLogoContainer = ViewBindings.findChildViewById(rootView, id);
            if (appLogoContainer == null) {
                break missingId;
            }

            id = R.id.ly_skip_container;
            RelativeLayout skipContainer = ViewBindings.findChildViewById(rootView, id);
            if (skipContainer == null) {
                break missingId;
            }

            id = R.id.ly_skip_container_inner;
            LinearLayout skipContainerInner = ViewBindings.findChildViewById(rootView, id);
            if (skipContainerInner == null) {
                break missingId;
            }

            id = R.id.ly_vip_skip_container_inner;
            LinearLayout vipSkipContainerInner = ViewBindings.findChildViewById(rootView, id);
            if (vipSkipContainerInner == null) {
                break missingId;
            }

            // The root view itself is the rl_ad_container
            RelativeLayout rlAdContainer = (RelativeLayout) rootView;

            id = R.id.tv_ad_tips;
            TextView adTipsText = ViewBindings.findChildViewById(rootView, id);
            if (adTipsText == null) {
                break missingId;
            }

            id = R.id.tv_remain_time;
            TextView remainTimeText = ViewBindings.findChildViewById(rootView, id);
            if (remainTimeText == null) {
                break missingId;
            }

            id = R.id.tv_skip_tips;
            TextView skipTipsText = ViewBindings.findChildViewById(rootView, id);
            if (skipTipsText == null) {
                break missingId;
            }

            id = R.id.tv_vip_skip_tips;
            TextView vipSkipTipsText = ViewBindings.findChildViewById(rootView, id);
            if (vipSkipTipsText == null) {
                break missingId;
            }

            // The root is cast again for getRoot; a root of another type would already have failed
            // at the earlier cast.
            return new ActivityAdThirdPartBinding((RelativeLayout) rootView, copyrightText,
                frameAdContainer, appLogoContainer, skipContainer, skipContainerInner,
                vipSkipContainerInner, rlAdContainer, adTipsText, remainTimeText, skipTipsText,
                vipSkipTipsText);
        }
        // Converts the numeric id into its package:type/entry resource name so the message is
        // readable; getResourceName throws if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
