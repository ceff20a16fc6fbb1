/*
 * Shows helper entries in a banner where each page is a whole list of HelperTagBean rather than
 * one bean. The list is handed to the page's data binding to fill the layout. Four containers on
 * the page stand for the list's first four positions. Tapping a container passes the bean at its
 * position and the activity to DolphinController. If the list has no bean at that position, or the
 * bean there is null, the tap does nothing.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.HelperTagBean;
import mobi.welrano.accelerator.databinding.GameArticleHelperBannerItem2Binding;
import mobi.welrano.accelerator.holder.GameArticlesHelperBannerHolder;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.ListUtil;

public class GameArticlesHelperBannerAdapter extends BannerAdapter<List<HelperTagBean>, GameArticlesHelperBannerHolder> {

    private Activity activity;

    public GameArticlesHelperBannerAdapter(Activity activity, List<List<HelperTagBean>> helperList) {
        super(helperList);
        this.activity = activity;
    }

    /**
     * Each element of helperList becomes one page. isClearData chooses replacing over appending,
     * and isNotify decides whether the banner is told to redraw.
     */
    public void updateData(List<List<HelperTagBean>> helperList, boolean isClearData, boolean isNotify) {
        if (isClearData) {
            mDatas.clear();
        }
        mDatas.addAll(helperList);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public GameArticlesHelperBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated through DataBindingUtil so the holder can keep the generated binding and set
        // the list as a variable on each bind.
        GameArticleHelperBannerItem2Binding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.game_article_helper_banner_item2, parent, false);
        return new GameArticlesHelperBannerHolder(binding);
    }

    @Override
    public void onBindView(GameArticlesHelperBannerHolder holder, List<HelperTagBean> data, int position, int size) {
        holder.mBinding.setHelperBeanList(data);
        // Listeners are set anew on each bind so a reused holder reads the current page's list.
        holder.mBinding.containerLl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each container repeats this check with its own index. On a page holding two
                // beans, containerLl3 tests 2 > 2, which fails, so its tap does nothing.
                if (!ListUtil.isEmpty(data) && data.size() > 0 && data.get(0) != null) {
                    HelperTagBean bean = data.get(0);
                    DolphinController.checkToJump(activity, bean);
                }
            }
        });

        holder.mBinding.containerLl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtil.isEmpty(data) && data.size() > 1 && data.get(1) != null) {
                    HelperTagBean bean = data.get(1);
                    DolphinController.checkToJump(activity, bean);
                }
            }
        });

        holder.mBinding.containerLl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtil.isEmpty(data) && data.size() > 2 && data.get(2) != null) {
                    HelperTagBean bean = data.get(2);
                    DolphinController.checkToJump(activity, bean);
                }
            }
        });

        holder.mBinding.containerLl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtil.isEmpty(data) && data.size() > 3 && data.get(3) != null) {
                    HelperTagBean bean = data.get(3);
                    DolphinController.checkToJump(activity, bean);
                }
            }
        });
    }


}
