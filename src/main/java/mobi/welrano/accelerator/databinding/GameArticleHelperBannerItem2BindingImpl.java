/*
 * Concrete binding that copies up to four helper tags from mHelperBeanList into the banner page.
 * setHelperBeanList stores the list, raises dirty bit 0x1, notifies property id 6 and requests a
 * rebind; invalidateAll raises bit 0x2 instead. When the rebind runs, executeBindings takes a
 * snapshot of the flags. If either bit is set, it fetches entries 0 to 3 through
 * UIUtility.getHelperTagBean, reads each entry's icon and title, and pushes them into the view
 * pairs numbered 1 to 4. Flags are read and written only inside synchronized(this) blocks.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.welrano.accelerator.R;

public class GameArticleHelperBannerItem2BindingImpl extends GameArticleHelperBannerItem2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the four containers are found by id, in slots 9 to 12. The icon and title views
        // reach slots 1 to 8 through the layout's binding tags instead.
        sViewsWithIds.put(R.id.container_ll1, 9);
        sViewsWithIds.put(R.id.container_ll2, 10);
        sViewsWithIds.put(R.id.container_ll3, 11);
        sViewsWithIds.put(R.id.container_ll4, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GameArticleHelperBannerItem2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0, then icon and title pairs at 1 to 8 (icons at odd slots,
        // titles at even ones), then containers at 9 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private GameArticleHelperBannerItem2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // The eight bound views were found through their binding tags, which are cleared once
        // mapBindings has collected them.
        this.helperTagIconImg1.setTag(null);
        this.helperTagIconImg2.setTag(null);
        this.helperTagIconImg3.setTag(null);
        this.helperTagIconImg4.setTag(null);
        this.helperTagTv1.setTag(null);
        this.helperTagTv2.setTag(null);
        this.helperTagTv3.setTag(null);
        this.helperTagTv4.setTag(null);
        // Slot 0 is the root LinearLayout, cleared of its tag before setRootTag records this
        // binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first executeBindings pass, so all eight views are written even if
        // setHelperBeanList is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full invalidation, separate from the list's bit 0x1. Both fall
                // inside the 0x3 mask that executeBindings tests.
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
        // Only id 6 is accepted, and any other id returns false. A value for id 6 that is not a
        // List throws ClassCastException.
        if (6 == variableId) {
            setHelperBeanList((java.util.List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHelperBeanList(@Nullable java.util.List helperBeanList) {
        // The field is stored before the bit is raised, so the rebind that follows reads the new
        // list.
        this.mHelperBeanList = helperBeanList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses property id 6, the same id that setVariable routes here.
        notifyPropertyChanged(6);
        // Schedules the pass that will run executeBindings with bit 0x1 set.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Every local starts null, so a position with no entry ends up with a null icon and a null
        // title.
        long dirtyFlags = 0;
        java.lang.String helperBeanTitle4 = null;
        java.lang.String helperBeanTitle3 = null;
        java.lang.String helperBeanTitle2 = null;
        java.lang.String helperBeanTitle1 = null;
        java.lang.String helperBeanIcon1 = null;
        java.lang.String helperBeanIcon3 = null;
        mobi.welrano.accelerator.apiplus.api.response.HelperTagBean helperTag3 = null;
        mobi.welrano.accelerator.apiplus.api.response.HelperTagBean helperTag1 = null;
        mobi.welrano.accelerator.apiplus.api.response.HelperTagBean helperTag2 = null;
        java.lang.String helperBeanIcon2 = null;
        mobi.welrano.accelerator.apiplus.api.response.HelperTagBean helperTag0 = null;
        java.lang.String helperBeanIcon0 = null;
        java.lang.String helperBeanTitle0 = null;

        synchronized(this) {
            // Snapshot and reset happen under one lock, so a setter that runs during the pass
            // raises its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The list is read after the snapshot, so a list stored before its bit was raised is
        // always seen.
        java.util.List helperBeanList = mHelperBeanList;
        // Worked example: after setHelperBeanList the flags are 0x1, and 0x1 & 0x3 = 1, so the
        // block runs. After the constructor alone they are 0x2, and 0x2 & 0x3 = 2, so it also
        // runs.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read UIUtility.getHelperTagBean(helperBeanList,1)
                    helperTag1 = mobi.welrano.accelerator.util.UIUtility.getHelperTagBean(helperBeanList, 1);
                    // read UIUtility.getHelperTagBean(helperBeanList,2)
                    helperTag2 = mobi.welrano.accelerator.util.UIUtility.getHelperTagBean(helperBeanList, 2);
                    // read UIUtility.getHelperTagBean(helperBeanList,3)
                    helperTag3 = mobi.welrano.accelerator.util.UIUtility.getHelperTagBean(helperBeanList, 3);
                    // read UIUtility.getHelperTagBean(helperBeanList,0)
                    helperTag0 = mobi.welrano.accelerator.util.UIUtility.getHelperTagBean(helperBeanList, 0);


                if((dirtyFlags & 0x3L) != 0) {
                    // A null entry for position 1 leaves helperBeanIcon1 and helperBeanTitle1
                    // null, and those nulls still reach the second icon and title views below.
                    if(helperTag1 != null) {
                            // read helperTag1.getIcon()
                            helperBeanIcon1 = helperTag1.getIcon();
                            // read helperTag1.getTitle()
                            helperBeanTitle1 = helperTag1.getTitle();
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(helperTag2 != null) {
                            // read helperTag2.getIcon()
                            helperBeanIcon2 = helperTag2.getIcon();
                            // read helperTag2.getTitle()
                            helperBeanTitle2 = helperTag2.getTitle();
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(helperTag3 != null) {
                            // read helperTag3.getTitle()
                            helperBeanTitle3 = helperTag3.getTitle();
                            // read helperTag3.getIcon()
                            helperBeanIcon3 = helperTag3.getIcon();
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    // Position 0 is handled last, but its values are applied to the first pair of
                    // views.
                    if(helperTag0 != null) {
                            // read helperTag0.getTitle()
                            helperBeanTitle0 = helperTag0.getTitle();
                            // read helperTag0.getIcon()
                            helperBeanIcon0 = helperTag0.getIcon();
                    }
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Positions are offset by one: list index 0 feeds helperTagIconImg1 and helperTagTv1,
            // and index 3 feeds the fourth pair.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setGameTagIcon(this.helperTagIconImg1, helperBeanIcon0);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setGameTagIcon(this.helperTagIconImg2, helperBeanIcon1);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setGameTagIcon(this.helperTagIconImg3, helperBeanIcon2);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setGameTagIcon(this.helperTagIconImg4, helperBeanIcon3);
            // TextViewBindingAdapter.setText writes the title string, and a null title leaves the
            // TextView showing no text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.helperTagTv1, helperBeanTitle0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.helperTagTv2, helperBeanTitle1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.helperTagTv3, helperBeanTitle2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.helperTagTv4, helperBeanTitle3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
