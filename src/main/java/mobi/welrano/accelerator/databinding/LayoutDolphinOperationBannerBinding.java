/*
 * Satisfies ViewBinding with a CardView root field that getRoot returns as is; the class declares
 * no other method.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class LayoutDolphinOperationBannerBinding implements ViewBinding {
    @NonNull
    private CardView rootView;

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }
}
