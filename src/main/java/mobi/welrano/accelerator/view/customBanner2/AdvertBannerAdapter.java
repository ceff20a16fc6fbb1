/*
 * Binds advert beans to banner pages. Each page shows the ad image, with
 * R.drawable.game_store_banner_ad passed as its fallback, and shows a slanted tag badge only when
 * the bean has a tag. Tapping the image passes the bean and the stored activity to
 * DolphinController under the source label enter_recharge_from_game_ad. Tapping accgame_tv only
 * logs the page position.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;

public class AdvertBannerAdapter extends BannerAdapter<GetAdvertsResp.AdvertBean, AdvertBannerItemHolder> {

    private Activity activity;

    public AdvertBannerAdapter(Activity activity, List<GetAdvertsResp.AdvertBean> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    /**
     * Replaces the adapter's list or appends to it. With isNotify false, the banner keeps showing
     * the old pages until something else notifies it.
     */
    public void updateData(List<GetAdvertsResp.AdvertBean> advertList, boolean isClearData, boolean isNotify) {
        if (isClearData) {
            mDatas.clear();
        }
        mDatas.addAll(advertList);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public AdvertBannerItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_advert_banner_item, parent, false);
        return new AdvertBannerItemHolder(view);
    }

    @Override
    public void onBindView(AdvertBannerItemHolder holder, GetAdvertsResp.AdvertBean data, int position, int size) {
        String ad_tag = data.getTag();
        // Both branches set visibility because holders are reused across pages. A page with no tag
        // must hide a badge left over from an earlier page.
        if (!TextUtils.isEmpty(ad_tag)) {
            holder.game_icon_tv.setVisibility(View.VISIBLE);
            holder.game_icon_tv.setText(ad_tag);
        } else {
            holder.game_icon_tv.setVisibility(View.GONE);
        }

        GlideUtil.showImage(holder.game_image_img, data.getAd_img(), R.drawable.game_store_banner_ad);

        // Listeners are replaced on every bind, so a reused holder acts on the current page's bean
        // and position.
        holder.accgame_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiLogUtils.e("广告轮播图中点击了", "" + position);
            }
        });

        holder.game_image_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DolphinController.checkUserTypeAndJump(activity, data, true, "enter_recharge_from_game_ad");
            }
        });

    }
}
