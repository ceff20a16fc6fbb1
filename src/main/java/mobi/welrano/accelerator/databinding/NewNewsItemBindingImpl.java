/*
 * Fills a two-card news row from a list, where the items at indexes 0 and 1 supply the image,
 * title and add time for card one and card two. Each card's visibility is set from the item object
 * found for it. setDataList and setVariable store the list, set a dirty bit and request a rebind.
 * executeBindings copies and clears the bits under the lock, resolves both items with
 * UIUtility.getNewNewsBean and pushes their fields into the views through GameArticlesAdapter and
 * TextViewBindingAdapter. Dirty bits are set only by setDataList and invalidateAll, and
 * onFieldChange observes nothing, so changing the list's contents in place does not by itself
 * schedule a rebind; the list must be set again.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NewNewsItemBindingImpl extends NewNewsItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView6;

    public NewNewsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 9 slots: 0 is the root, 1 and 5 are the two card layouts, 2 and 6
        // their images, 3 and 4 card one's title and time, and 7 and 8 card two's title and time.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NewNewsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        this.card1Ll.setTag(null);
        this.card2Ll.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.publishTimeTv.setTag(null);
        this.titleTv.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2, so the first pass sets both cards' visibility even before a list
        // is supplied.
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
        // Only variable id 2 maps to setDataList; other ids report false and leave the binding
        // unchanged.
        if (2 == variableId) {
            setDataList((java.util.List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDataList(@Nullable java.util.List DataList) {
        // The reference is stored before the bit is set, so the rebind requested below reads the
        // new list.
        this.mDataList = DataList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
        java.util.List dataList = mDataList;
        mobi.welrano.accelerator.apiplus.api.response.NewNewsBean dataNewNewsBean0 = null;
        java.lang.String dataNewNewsBean0Title = null;
        mobi.welrano.accelerator.apiplus.api.response.NewNewsBean dataNewNewsBean1 = null;
        java.lang.String dataNewNewsBean1AddTime = null;
        java.lang.String dataNewNewsBean1Images = null;
        java.lang.String dataNewNewsBean1Title = null;
        java.lang.String dataNewNewsBean0AddTime = null;
        java.lang.String dataNewNewsBean0Images = null;

        // Both items are looked up on every relevant pass; if the lookup returns null for an
        // index, that card's image, title and time strings all stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                // read data.get(0)
                dataNewNewsBean0 = mobi.welrano.accelerator.util.UIUtility.getNewNewsBean(dataList, 0);
                // read data.get(1)
                dataNewNewsBean1 = mobi.welrano.accelerator.util.UIUtility.getNewNewsBean(dataList, 1);


                if (dataNewNewsBean0 != null) {
                    // read data.get(0).addTime
                    dataNewNewsBean0AddTime = dataNewNewsBean0.getAddTime();
                    // read data.get(0).images
                    dataNewNewsBean0Images = dataNewNewsBean0.getImages();
                    // read data.get(0).title
                    dataNewNewsBean0Title = dataNewNewsBean0.getTitle();
                }
                if (dataNewNewsBean1 != null) {
                    // read data.get(1).images
                    dataNewNewsBean1Images = dataNewNewsBean1.getImages();
                    // read data.get(1).addTime
                    dataNewNewsBean1AddTime = dataNewNewsBean1.getAddTime();
                    // read data.get(1).title
                    dataNewNewsBean1Title = dataNewNewsBean1.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Visibility depends on the item object itself, not on its fields; the image and text
            // calls below still run for a missing item, with null values.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.card1Ll, dataNewNewsBean0);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.card2Ll, dataNewNewsBean1);
            android.widget.TextView mboundView4androidTextViewBinding = (android.widget.TextView) this.mboundView4;
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setRoundImage(this.mboundView2, dataNewNewsBean0Images);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, dataNewNewsBean0Title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView4androidTextViewBinding, dataNewNewsBean0AddTime);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setRoundImage(this.mboundView6, dataNewNewsBean1Images);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.publishTimeTv, dataNewNewsBean1AddTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, dataNewNewsBean1Title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dataList
        flag 1 (0x2L): null
    flag mapping end*/
}
