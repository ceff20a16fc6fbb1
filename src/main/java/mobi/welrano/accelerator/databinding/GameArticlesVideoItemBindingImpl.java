/*
 * Fills one news item row from a GameNewsBean: title, content and add time go into three
 * TextViews, and the images string is loaded into an ImageView through
 * GameArticlesAdapter.setRoundImage. setData stores the bean, sets bit 0x1 and requests a rebind,
 * while invalidateAll sets 0x2. executeBindings takes and clears the bits under the instance lock.
 * When either bit is present, it reads all four bean values, leaving them null for a null bean,
 * and writes each view. The RelativeLayout game1_rl is located by id but receives no bound value.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import mobi.welrano.accelerator.R;

public class GameArticlesVideoItemBindingImpl extends GameArticlesVideoItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the game1_rl id to slot 5, letting mapBindings find that view by id and store it in
        // bindings[5].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.game1_rl, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    // 0x1L: data changed, 0x2L: rebind everything
    private long mDirtyFlags = -1L;

    public GameArticlesVideoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root RelativeLayout, 1 image, 2 title, 3 content, 4 add time, 5 game1_rl.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GameArticlesVideoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed to the base constructor in its parameter order, so add time (4) comes
        // first and title (2) last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.game1AddTimeTv.setTag(null);
        this.game1ContextTv.setTag(null);
        // game1Rl is not among the views cleared here; it was found by id through sViewsWithIds.
        this.game1TitleTv.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces a first pass so every view is written once, with nulls when no bean has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than merges the bits; 0x2 alone still passes the 0x3 mask.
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
        // Only id 1 is accepted; other ids return false.
        if (1 == variableId) {
            setData((mobi.welrano.accelerator.apiplus.api.response.GameNewsBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable mobi.welrano.accelerator.apiplus.api.response.GameNewsBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Raises change id 1, the id setVariable maps to setData.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setData that arrives during this pass sets new bits
            // and schedules another rebind.
            mDirtyFlags = 0;
        }
        mobi.welrano.accelerator.apiplus.api.response.GameNewsBean data = mData;
        java.lang.String dataTitle = null;
        java.lang.String dataImages = null;
        java.lang.String dataContent = null;
        java.lang.String dataAddTime = null;

        // Reads happen only when 0x1 or 0x2 is set; flags of 0x1 give 0x1 & 0x3 = 1, so the bean
        // is read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean the four locals stay null and are still passed to every view
                // below, rather than the writes being skipped.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.images
                    dataImages = data.getImages();
                    // read data.content
                    dataContent = data.getContent();
                    // read data.addTime
                    dataAddTime = data.getAddTime();
                }
        }
        // Same mask as the read block, so views are written only with values read in this pass.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game1AddTimeTv, dataAddTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game1ContextTv, dataContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game1TitleTv, dataTitle);
            // The images string is handed unchanged to setRoundImage, which decides how to load
            // it.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setRoundImage(this.mboundView1, dataImages);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no field change to react to.
        return false;
    }
}
