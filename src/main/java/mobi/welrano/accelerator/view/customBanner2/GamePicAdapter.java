/*
 * Shows a game's pictures in a banner, one URL string per page, handed to the page's data binding
 * as picUrl. The image's scale type is chosen once per holder from the setting given to the
 * constructor.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.databinding.GameDetailPicBannerItemBinding;

public class GamePicAdapter extends BannerAdapter<String, GameDetailPicBannerItemHolder> {

    private Activity activity;

    //图片展示方式, 1:等比填充，2：居中显示
    private int image_type_setting = 0;

    /**
     * image_type_setting 1 selects CENTER_CROP and 2 selects CENTER. Any other value, including
     * the field's default of 0, keeps whatever scale type the inflated layout sets.
     */
    public GamePicAdapter(Activity activity, List<String> picList, int image_type_setting) {
        super(picList);
        this.activity = activity;
        this.image_type_setting = image_type_setting;
    }

    public void updateData(List<String> picList, boolean isClearData, boolean isNotify) {
        if (isClearData) {
            mDatas.clear();
        }
        mDatas.addAll(picList);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public GameDetailPicBannerItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        GameDetailPicBannerItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.game_detail_pic_banner_item, parent, false);
        // Set at creation rather than in onBindView because the setting only changes in the
        // constructor, so every holder this adapter creates shares it.
        if (image_type_setting == 1) {
            binding.gameImageImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (image_type_setting == 2) {
            binding.gameImageImg.setScaleType(ImageView.ScaleType.CENTER);
        }
        return new GameDetailPicBannerItemHolder(binding);
    }

    @Override
    public void onBindView(GameDetailPicBannerItemHolder holder, String data, int position, int size) {
        holder.getBinding().setPicUrl(data);
    }
}
