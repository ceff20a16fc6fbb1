package app.util

import com.blankj.utilcode.util.ActivityUtils
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameBannerBinding
import mobi.welrano.accelerator.databinding.LayoutGameBannerBinding
import mobi.welrano.accelerator.model.GameBannerListBean
import mobi.welrano.accelerator.net.ApiService

/**
 * The game-library banners (recommend feed, rankings): fetched per tab type from the banner API
 * and shown in the banner carousel; a tap follows the banner's redirect.
 */
object GameBannerUtils {

    /** Hands the tab's banners to [callback], or null when the request fails. */
    fun fetchGameBanners(tabType: String, callback: (GameBannerListBean?) -> Unit) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any =
                    retrofitService.getGameBannerInfo(tabType = tabType)
            },
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<GameBannerListBean> {
                override fun onSuccess(data: GameBannerListBean?, reqFlagParam: Any?) {
                    callback(data)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    callback(null)
                    return true
                }
            }
        )
    }

    /** Shows the banners; with none the banner area is hidden. One banner neither plays nor swipes. */
    fun bindGameBanner(bean: GameBannerListBean?, binding: LayoutGameBannerBinding) {
        val records = bean?.records.orEmpty()
        binding.root.setVisibleOrGone(records.isNotEmpty())
        if (records.isEmpty()) return
        binding.banner.setBannerData(R.layout.item_game_banner, records)
        binding.banner.loadImage { _, model, view, _ ->
            val record = model as? GameBannerListBean.Record ?: return@loadImage
            val item = ItemGameBannerBinding.bind(view)
            item.image.loadImage(record.banner_image)
            item.titleText.text = record.recommend_title
            item.subtitleText.text = record.game_cnname
            item.tagText.text = record.recommend_type?.name
        }
        binding.banner.setOnItemClickListener { _, model, _, _ ->
            val record = model as? GameBannerListBean.Record ?: return@setOnItemClickListener
            PageRouter.jumpToRedirect(ActivityUtils.getTopActivity(), record.redirect_way, record.redirect_content)
        }
        binding.banner.setAutoPlayAble(records.size > 1)
        binding.banner.setAllowUserScrollable(records.size > 1)
    }
}
