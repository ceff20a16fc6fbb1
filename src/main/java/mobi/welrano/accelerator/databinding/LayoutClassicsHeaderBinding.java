/*
 * Stores a RelativeLayout root and satisfies ViewBinding by returning it from getRoot, its one
 * declared method.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutClassicsHeaderBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
