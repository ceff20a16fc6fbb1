package mobi.welrano.accelerator;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import mobi.welrano.accelerator.databinding.ActivityGameArticlesNativeBindingImpl;
import mobi.welrano.accelerator.databinding.ActivityGameArticlesNativeVideoBindingImpl;
import mobi.welrano.accelerator.databinding.ActivityGamePicBindingImpl;
import mobi.welrano.accelerator.databinding.ActivityNewNewsRvBindingImpl;
import mobi.welrano.accelerator.databinding.GameArticleHelperBannerItem2BindingImpl;
import mobi.welrano.accelerator.databinding.GameArticlesPic1BindingImpl;
import mobi.welrano.accelerator.databinding.GameArticlesPic2BindingImpl;
import mobi.welrano.accelerator.databinding.GameArticlesTagBindingImpl;
import mobi.welrano.accelerator.databinding.GameArticlesVideoItemBindingImpl;
import mobi.welrano.accelerator.databinding.GameDetailPicBannerItemBindingImpl;
import mobi.welrano.accelerator.databinding.NewNewsItemBindingImpl;

/**
 * Maps the old UI's data-binding layouts to their binding classes (what the data-binding compiler
 * would generate): DataBindingUtil asks it for the binding of an inflated layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_game_articles_native) {
            return new ActivityGameArticlesNativeBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_game_articles_native_video) {
            return new ActivityGameArticlesNativeVideoBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_game_pic) {
            return new ActivityGamePicBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_new_news_rv) {
            return new ActivityNewNewsRvBindingImpl(component, view);
        }
        if (layoutId == R.layout.game_article_helper_banner_item2) {
            return new GameArticleHelperBannerItem2BindingImpl(component, view);
        }
        if (layoutId == R.layout.game_articles_pic1) {
            return new GameArticlesPic1BindingImpl(component, view);
        }
        if (layoutId == R.layout.game_articles_pic2) {
            return new GameArticlesPic2BindingImpl(component, view);
        }
        if (layoutId == R.layout.game_articles_tag) {
            return new GameArticlesTagBindingImpl(component, view);
        }
        if (layoutId == R.layout.game_articles_video_item) {
            return new GameArticlesVideoItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.game_detail_pic_banner_item) {
            return new GameDetailPicBannerItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.new_news_item) {
            return new NewNewsItemBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_game_articles_native_0".equals(tag) || "activity_game_articles_native".equals(tag)) {
            return R.layout.activity_game_articles_native;
        }
        if ("layout/activity_game_articles_native_video_0".equals(tag) || "activity_game_articles_native_video".equals(tag)) {
            return R.layout.activity_game_articles_native_video;
        }
        if ("layout/activity_game_pic_0".equals(tag) || "activity_game_pic".equals(tag)) {
            return R.layout.activity_game_pic;
        }
        if ("layout/activity_new_news_rv_0".equals(tag) || "activity_new_news_rv".equals(tag)) {
            return R.layout.activity_new_news_rv;
        }
        if ("layout/game_article_helper_banner_item2_0".equals(tag) || "game_article_helper_banner_item2".equals(tag)) {
            return R.layout.game_article_helper_banner_item2;
        }
        if ("layout/game_articles_pic1_0".equals(tag) || "game_articles_pic1".equals(tag)) {
            return R.layout.game_articles_pic1;
        }
        if ("layout/game_articles_pic2_0".equals(tag) || "game_articles_pic2".equals(tag)) {
            return R.layout.game_articles_pic2;
        }
        if ("layout/game_articles_tag_0".equals(tag) || "game_articles_tag".equals(tag)) {
            return R.layout.game_articles_tag;
        }
        if ("layout/game_articles_video_item_0".equals(tag) || "game_articles_video_item".equals(tag)) {
            return R.layout.game_articles_video_item;
        }
        if ("layout/game_detail_pic_banner_item_0".equals(tag) || "game_detail_pic_banner_item".equals(tag)) {
            return R.layout.game_detail_pic_banner_item;
        }
        if ("layout/new_news_item_0".equals(tag) || "new_news_item".equals(tag)) {
            return R.layout.new_news_item;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
