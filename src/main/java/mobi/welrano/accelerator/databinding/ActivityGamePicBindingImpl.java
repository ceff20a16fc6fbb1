/*
 * Concrete binding for the game picture layout. The constructor maps the root, the banner and the
 * indicator into three slots, clears the root's tag, and calls invalidateAll, which sets dirty bit
 * 0x4. The two variable setters only store their values, and executeBindings only zeroes the
 * flags, so neither variable is written to a view by this class.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.core.GamesManager;

public class ActivityGamePicBindingImpl extends ActivityGamePicBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // banner goes to slot 1 and indicator to slot 2, matching the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.banner, 1);
        sViewsWithIds.put(R.id.indicator, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityGamePicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root RelativeLayout at 0 plus the two views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityGamePicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.youth.banner.Banner) bindings[1]
            , (com.youth.banner.indicator.RectangleIndicator) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 keeps hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Worked example: setVariable(4, info) calls setGameInfo2 and returns true, and
        // setVariable(9, resp) calls setRootData. Any other id, such as 5, leaves both fields
        // untouched and returns false. A value of the wrong type for id 4 or 9 throws
        // ClassCastException.
        if (4 == variableId) {
            setGameInfo2((GamesManager.GameInfo2) variable);
        }
        else if (9 == variableId) {
            setRootData((mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGameInfo2(@Nullable GamesManager.GameInfo2 GameInfo2) {
        // Stores the value without raising a dirty bit, notifying listeners or requesting a
        // rebind.
        this.mGameInfo2 = GameInfo2;
    }
    @Override
    public void setRootData(@Nullable mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp RootData) {
        this.mRootData = RootData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags are reset, and no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
