/*
 * Binds one banner picture item by pushing a single picUrl string into the item's ImageView
 * through GameArticlesAdapter.setImage2. Callers set the url with setPicUrl or setVariable, which
 * mark a dirty bit and request a rebind. executeBindings later reads and clears the bits under the
 * object lock and applies the url only when a relevant bit is set.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GameDetailPicBannerItemBindingImpl extends GameDetailPicBannerItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public GameDetailPicBannerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is asked for 2 slots: index 0 is the root RelativeLayout and index 1 is the
        // ImageView handed to the superclass as gameImageImg.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GameDetailPicBannerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.gameImageImg.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x2, so the first executeBindings runs the image adapter even if no
        // url was ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only id 8 is routed to setPicUrl, and any other id returns false so the caller knows
        // this binding has no such variable; a non-String value under id 8 fails the cast with
        // ClassCastException.
        if (8 == variableId) {
            setPicUrl((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPicUrl(@Nullable java.lang.String PicUrl) {
        this.mPicUrl = PicUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String picUrl = mPicUrl;
        // Mask 0x3 covers both the picUrl bit and the full-invalidate bit; for example, flags 0x2
        // right after construction give 0x2 & 0x3 = 2, so setImage2 is called with a null url.
        if ((dirtyFlags & 0x3L) != 0) {
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setImage2(this.gameImageImg, picUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): picUrl
        flag 1 (0x2L): null
    flag mapping end*/
}
