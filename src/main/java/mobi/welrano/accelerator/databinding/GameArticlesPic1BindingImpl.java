/*
 * Binds a picture URL to the one ImageView of game_articles_pic1 by loading it through
 * GameArticlesAdapter.setRoundImage. Setting picUrl or calling invalidateAll marks bits in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * instance lock and reloads the image when either bit is present. The listener is only stored and
 * marks nothing dirty, and no observable fields are tracked.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class GameArticlesPic1BindingImpl extends GameArticlesPic1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // 0x1L: picUrl changed, 0x4L: rebind everything
    private long mDirtyFlags = -1L;

    public GameArticlesPic1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 1: the layout's only bound view, the ImageView, is its root and lands in
        // bindings[0].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private GameArticlesPic1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[0]
            );
        // Clears the view's plain tag; setRootTag then records this binding on the root so
        // DataBindingUtil.getBinding can find it from the view.
        this.picImg.setTag(null);
        setRootTag(root);
        // Starts with the rebind-all bit so the first executeBindings loads the image even if
        // picUrl was never set, passing null in that case.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: any pending 0x1 is dropped, but 0x4 alone still passes the
            // 0x5 mask in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since the flags begin as -1
            // and invalidateAll sets 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids not handled here return false, telling the caller the variable does not belong to
        // this layout.
        if (7 == variableId) {
            setPicUrl((String) variable);
        }
        else if (3 == variableId) {
            setGameDetailPicListener((mobi.welrano.accelerator.adapter.listener.GameDetailPicListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPicUrl(@Nullable String PicUrl) {
        this.mPicUrl = PicUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 7 that setVariable routes to this setter.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setGameDetailPicListener(@Nullable mobi.welrano.accelerator.adapter.listener.GameDetailPicListener GameDetailPicListener) {
        // Only the field is written; no dirty bit or rebind request follows, so this call does not
        // refresh the view.
        this.mGameDetailPicListener = GameDetailPicListener;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared together under the lock, so a setter running during
            // binding sets fresh bits and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String picUrl = mPicUrl;

        // 0x5 covers picUrl-changed (0x1) and rebind-all (0x4); after only setPicUrl, 0x1 & 0x5 =
        // 0x1, so the image reloads.
        if ((dirtyFlags & 0x5L) != 0) {
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setRoundImage(this.picImg, picUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports that no observed field change requires a rebind; the binding
        // registers zero local fields.
        return false;
    }
}
