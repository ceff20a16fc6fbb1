/*
 * Loads one game's article through a SpeedPresenter and receives the outcome as its DlophinView
 * callbacks. A successful "get_game_article" response is published to a LiveData and to the data
 * binding, and its helper notices are rebuilt as clickable, flipping TextViews. setBinding must
 * come first, because setGameInfo2 and both presenter callbacks use the binding.
 * getGameArticlesRespMutableLiveData() must be called before a result arrives or the image getters
 * run, since only that getter creates the field they read.
 */
package mobi.welrano.accelerator.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.GetGameArticlesReq;
import mobi.welrano.accelerator.apiplus.api.response.ArticleBean;
import mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp;
import mobi.welrano.accelerator.apiplus.api.response.HelperNoticeBean;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.databinding.ActivityGameArticlesNativeBinding;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;

public class GameArticlesNativeViewModel extends ViewModel implements DlophinView {
    private String TAG = getClass().getName();
    private Activity activity;
    private ActivityGameArticlesNativeBinding mBinding;
    private MutableLiveData<GetGameArticlesResp> getGameArticlesRespMutableLiveData;
    private MutableLiveData<GamesManager.GameInfo2> gameInfo2MutableLiveData;
    private SpeedPresenter presenter;

    /**
     * Both references are kept for the ViewModel's lifetime. They are read by the result callbacks
     * and by the notice views built from the activity.
     */
    public void setBinding(Activity activity, ActivityGameArticlesNativeBinding binding) {
        this.activity = activity;
        this.mBinding = binding;
    }

    /**
     * Creates the LiveData on first use. The same game info is then pushed both to observers and
     * to the layout binding.
     */
    public void setGameInfo2(GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2MutableLiveData == null) gameInfo2MutableLiveData = new MutableLiveData<>();
        gameInfo2MutableLiveData.setValue(gameInfo2);
        mBinding.setGameInfo2(gameInfo2);
    }

    public MutableLiveData<GetGameArticlesResp> getGameArticlesRespMutableLiveData() {
        if (getGameArticlesRespMutableLiveData == null)
            getGameArticlesRespMutableLiveData = new MutableLiveData<>();
        return getGameArticlesRespMutableLiveData;
    }

    /**
     * Returns "" when there is no response yet or the response has no article. Otherwise it
     * returns whatever the bean holds.
     */
    public String getImageType() {
        GetGameArticlesResp resp = getGameArticlesRespMutableLiveData.getValue();
        if (resp != null) {
            ArticleBean articleBean = resp.getArticle();
            if (articleBean != null) {
                return articleBean.getImageTypeSetting();
            }
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when no article is loaded. When one is, the bean's list is
     * returned as it stands.
     */
    public List<String> getImages() {
        GetGameArticlesResp resp = getGameArticlesRespMutableLiveData.getValue();
        if (resp != null) {
            ArticleBean articleBean = resp.getArticle();
            if (articleBean != null) {
                List<String> pics = articleBean.getImages();
                return pics;
            }
        }
        return null;
    }


    public MutableLiveData<GamesManager.GameInfo2> getGameInfo2MutableLiveData() {
        if (gameInfo2MutableLiveData == null) gameInfo2MutableLiveData = new MutableLiveData<>();
        return gameInfo2MutableLiveData;
    }

    /**
     * Any Response hides the loading view, whatever its error id or method. Only a response with
     * error id 0 from "get_game_article" and non-null data is applied.
     */
    @Override
    public void onPresenterResult(Object o) {
        if (o instanceof Response) {
            Response response = (Response) o;
            String method = response.getMethod();
            int errorid = response.getErrorId();
            mBinding.loadingLl.setVisibility(View.GONE);
            // errorid is tested first, so method is read only for successful responses.
            if (errorid == 0 && method.equals("get_game_article")) {
                Object object = response.getData();
                if (object != null) {
                    // This cast assumes the presenter places a GetGameArticlesResp in the data of
                    // a "get_game_article" response.
                    GetGameArticlesResp api = (GetGameArticlesResp) object;
                    // LiveData.setValue must run on the main thread, so this callback is expected
                    // there.
                    getGameArticlesRespMutableLiveData.setValue(api);
                    mBinding.setRootData(api);
                    initGameMessageNoticeUI(api);
                }
            }


        }
    }

    /**
     * Shows the notice container only when the article, its helper and a non-empty notice list are
     * all present. Otherwise the container is hidden.
     */
    private void initGameMessageNoticeUI(GetGameArticlesResp api) {
        if (api.getArticle() != null && api.getArticle().getHelper() != null &&
                api.getArticle().getHelper().getHelperNotice() != null &&
                api.getArticle().getHelper().getHelperNotice().size() > 0) {
            mBinding.helperNoticeTv.setVisibility(View.VISIBLE);
            List<HelperNoticeBean> list = api.getArticle().getHelper().getHelperNotice();
            // Clears the previous children so a repeated result does not stack duplicate notices.
            mBinding.helperNoticeTv.removeAllViews();
            for (HelperNoticeBean noticeBean : list) {
                // Null notices and notices without a title are skipped and get no view.
                if (null == noticeBean) continue;
                if (TextUtils.isEmpty(noticeBean.getTitle()))
                    continue;
                TextView textView = new TextView(activity);
                textView.setText(noticeBean.getTitle());
                textView.setTextColor(activity.getResources().getColor(R.color.color_a6b9e4));
                textView.setTextSize(13);
                // The lambda captures this loop's noticeBean, so each view jumps to its own
                // notice.
                textView.setOnClickListener(
                        view -> DolphinController.checkToJump(activity, noticeBean));
                // Each notice fills the container's width and takes only the height its text
                // needs.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mBinding.helperNoticeTv.addView(textView, layoutParams);
            }
            // Only rotate through notices when there is more than one
            if (null != list && list.size() > 1) {
                mBinding.helperNoticeTv.startFlipping();
            }
        } else {
            mBinding.helperNoticeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPresenterError(Object o) {
        // A failed request only hides the loading view. The LiveData and binding keep any earlier
        // data.
        mBinding.loadingLl.setVisibility(View.GONE);
    }

    /**
     * The presenter is created once and reused for later requests. Its result returns through
     * onPresenterResult or onPresenterError on this object.
     */
    public void requestDate(int gameId) {
        if (presenter == null) {
            presenter = new SpeedPresenter(this);
        }
        presenter.sendRequest("get_game_article", new GetGameArticlesReq(gameId));
    }

}
