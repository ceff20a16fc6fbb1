/*
 * Shows a tag string in the TextView that sits inside the game_articles_tag container. setTag
 * stores the string, raises bit 0x1 and requests a rebind, while invalidateAll sets 0x2 instead.
 * executeBindings snapshots and clears the bits under the instance lock. When either bit is set,
 * it writes the string through TextViewBindingAdapter.setText.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class GameArticlesTagBindingImpl extends GameArticlesTagBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    // 0x1L: tag changed, 0x2L: rebind everything
    private long mDirtyFlags = -1L;

    public GameArticlesTagBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: bindings[0] is the root LinearLayout and bindings[1] the TextView that
        // receives the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GameArticlesTagBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        this.containerLl.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Both located views have their plain tag cleared before setRootTag records this binding
        // on the root.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the text, null if setTag was never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending 0x1; the 0x3 mask in executeBindings still catches 0x2.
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
        // Only id 10 belongs to this layout; anything else returns false.
        if (10 == variableId) {
            setTag((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTag(@Nullable String Tag) {
        this.mTag = Tag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Same id 10 that setVariable maps to this setter.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing while holding the lock keeps a setTag made during this pass from being
            // lost; it sets a new bit and requests another rebind.
            mDirtyFlags = 0;
        }
        java.lang.String tag = mTag;

        // 0x3 joins tag-changed and rebind-all; the initial -1 also passes, so construction leads
        // to one text write.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, tag);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
