/*
 * Keeps a LinearLayout root field and returns it from getRoot, the only method, to satisfy
 * ViewBinding.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDoubleCircleBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
