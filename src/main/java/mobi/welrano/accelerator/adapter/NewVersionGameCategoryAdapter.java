/*
 * Fills grid cells with game category beans: each cell loads an image from the icon download base
 * URL joined with the bean's file name, passing the bean's hash along, and shows the bean's title.
 * Taps on the image and on the title are registered as child clicks, so the code that owns this
 * adapter handles them through its item-child-click listener. The source string is only stored and
 * returned.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.viewHolder.BaseGameGridViewHolder;
import mobi.welrano.accelerator.model.Bean.GameCategoryInfoBean;
import mobi.welrano.accelerator.util.ConfigUtil;

public class NewVersionGameCategoryAdapter extends BaseQuickAdapter<GameCategoryInfoBean, BaseGameGridViewHolder> {

    private static final String Tag = "NewVersionGameCategoryAdapter";
    private Activity activity;
    private String source;

    public String getSource() {
        return source;
    }

    @Override
    public BaseGameGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates straight to the base class, which inflates the layout id given to the
        // constructor.
        return super.onCreateViewHolder(parent, viewType);
    }

    public NewVersionGameCategoryAdapter(Activity activity,int layoutResId, List data,String source) {
        super(layoutResId, data);
        this.activity = activity;
        this.source = source;
    }

    @Override
    protected void convert(BaseGameGridViewHolder helper, GameCategoryInfoBean item) {
        // A null item skips binding, so a recycled cell keeps whatever it showed before.
        if (item == null) return;

        String gameImg = item.getFile();
        String gameHash = item.getHash();
        String gameName = item.getTitle();

        // The URL is plain concatenation of the download base and the file name; the hash goes to
        // setImageUrl along with it.
        helper.setImageUrl(R.id.background_img, ConfigUtil.getIconDownloadUrl() + gameImg, gameHash);
        helper.setText(R.id.tag_tv, gameName);
        // Both views report to the adapter's child-click listener, and the click handler tells
        // them apart by view id.
        helper.addOnClickListener(R.id.tag_tv);
        helper.addOnClickListener(R.id.background_img);
    }
}
