/*
 * Shows news in a banner where each page carries a list of NewNewsBean, set on a data-bound layout
 * with two cards. Tapping the first or second card opens CommonWebViewActivity from the stored
 * activity, with that bean's url and title as extras. A card with no matching bean, or a null one,
 * does nothing.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.CommonWebViewActivity;
import mobi.welrano.accelerator.apiplus.api.response.NewNewsBean;
import mobi.welrano.accelerator.databinding.NewNewsItemBinding;
import mobi.welrano.accelerator.holder.NewNewsBannerHolder;
import mobi.welrano.accelerator.util.ListUtil;

public class GameArticlesNewNewsAdapter extends BannerAdapter<List<NewNewsBean>, NewNewsBannerHolder> {

    private Activity activity;

    public GameArticlesNewNewsAdapter(Activity activity, List<List<NewNewsBean>> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    /**
     * Each element of dataList is one page. Clearing first replaces the pages, otherwise they are
     * appended, and the banner redraws only when isNotify is true.
     */
    public void updateData(List<List<NewNewsBean>> dataList, boolean isClearData, boolean isNotify) {
        if (isClearData) {
            mDatas.clear();
        }
        mDatas.addAll(dataList);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public NewNewsBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        NewNewsItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.new_news_item, parent, false);
        return new NewNewsBannerHolder(binding);
    }

    @Override
    public void onBindView(NewNewsBannerHolder holder, List<NewNewsBean> data, int position, int size) {
        holder.mBinding.setDataList(data);
        // Listeners are reassigned on every bind, so a reused holder opens the news of the page
        // now shown.
        holder.mBinding.card1Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtil.isEmpty(data) && data.size() > 0 && data.get(0) != null) {
                    NewNewsBean bean = data.get(0);
                    jumpToWeb(bean);
                }
            }
        });

        holder.mBinding.card2Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a page with a single bean, size 1 is not greater than 1, so a tap on the
                // second card is ignored.
                if (!ListUtil.isEmpty(data) && data.size() > 1 && data.get(1) != null) {
                    NewNewsBean bean = data.get(1);
                    jumpToWeb(bean);
                }
            }
        });
    }


    /**
     * Extras are put under the keys url and title. The activity is started from the adapter's
     * stored activity, not from the clicked view's context.
     */
    private void jumpToWeb(NewNewsBean bean) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("url", bean.getUrl());
        intent.putExtra("title", bean.getTitle());
        activity.startActivity(intent);
    }

}
