/*
 * Implements ViewBinding with only getRoot, which returns the rootView field. Unlike the other
 * bindings it defines no inflate or bind method.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityLogRecordBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
