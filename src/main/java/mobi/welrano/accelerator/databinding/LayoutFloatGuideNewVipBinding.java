/*
 * Keeps a ConstraintLayout root field and returns it from getRoot, the sole method this
 * ViewBinding declares.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutFloatGuideNewVipBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
