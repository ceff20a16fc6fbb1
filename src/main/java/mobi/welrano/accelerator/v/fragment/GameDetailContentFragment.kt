/*
 * Shows the details of one game: a caller hands a GameDetailBean.Data to setGameDetail, and
 * bindGameDetail copies it into the bound views. Sections with empty data are hidden, and missing
 * text fields fall back to a shared string. initViews sets up the tools grid and the horizontal
 * screenshot list before it binds. So data passed before the fragment is added is stored and bound
 * later from initViews, while data passed afterwards is bound at once. Clicks on tool items,
 * banner pages and the permission and privacy texts all lead to PageRouter or a toast.
 */
package mobi.welrano.accelerator.v.fragment

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import linkify.LinkTextHelper
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.GameDetailToolsAdapter
import mobi.welrano.accelerator.adapter.gamedetail.GameDetailImgListAdapter
import mobi.welrano.accelerator.databinding.FragmentGameDetailContentBinding
import mobi.welrano.accelerator.databinding.ItemBannerGameDetailsBinding
import mobi.welrano.accelerator.model.GameDetailBean
import mobi.welrano.accelerator.vm.GameDetailContentViewModel
import app.util.ResourceStrings
import app.util.AppHelper
import app.util.PageRouter
import app.util.ToastHelper
import app.util.loadImage
import app.util.setDebouncedClickListener as setDebouncedClick
import app.util.ViewVisibilityUtils

class GameDetailContentFragment : BaseFragment<FragmentGameDetailContentBinding, GameDetailContentViewModel>() {

    override val binding by lazy {
        FragmentGameDetailContentBinding.inflate(layoutInflater)
    }

    override val viewModel by lazy {
        ViewModelProvider(this).get(GameDetailContentViewModel::class.java)
    }

    /**
     * Last value given to setGameDetail; while it is null, bindGameDetail does nothing.
     */
    private var gameDetail: GameDetailBean.Data? = null

    private val toolsAdapter by lazy {
        GameDetailToolsAdapter()
    }

    private val imgListAdapter by lazy {
        GameDetailImgListAdapter()
    }

    /**
     * Binds at once only when the fragment is attached; otherwise initViews picks up the stored
     * value when it runs.
     */
    fun setGameDetail(gameDetail: GameDetailBean.Data) {
        this.gameDetail = gameDetail
        if (isAdded) {
            bindGameDetail()
        }
    }

    override fun initViews() {
        super.initViews()
        // Turns off nested scrolling for the tools grid and lays the tools out five per row.
        binding.recyclerRelated.isNestedScrollingEnabled = false
        binding.recyclerRelated.layoutManager =  GridLayoutManager(binding.recyclerRelated.context, 5)
        binding.recyclerRelated.adapter = toolsAdapter
        // Clicks that AppHelper.isDoubleClick reports as repeats are dropped. Otherwise the
        // clicked item's redirect way and content go to PageRouter, and nothing happens when the
        // fragment has no activity.
        toolsAdapter.setOnItemClickListener { adapter, view, position ->
            // 连续点击过滤，检测时间间隔
            if (AppHelper.isDoubleClick()) {
                return@setOnItemClickListener
            }
            // The cast holds because bindGameDetail fills this adapter only with entries taken
            // from items_adv_list.
            val data = adapter.data[position] as GameDetailBean.Data.ItemsAdv
            activity?.let { ctx ->
                PageRouter.jumpToRedirect(ctx, data.redirect_way, data.redirect_content)
            }

        }
        binding.recyclerScreenshots.isNestedScrollingEnabled = false
        binding.recyclerScreenshots.layoutManager = LinearLayoutManager(binding.recyclerScreenshots.context, RecyclerView.HORIZONTAL, false)
        binding.recyclerScreenshots.adapter = imgListAdapter
        // Binds any data that reached setGameDetail before the views were set up.
        bindGameDetail()
    }

    // 更新界面数据
    private fun bindGameDetail() {
        gameDetail?.let { data ->
            if (data.game_intro.isNullOrEmpty()) {
                ViewVisibilityUtils.setVisible(binding.layoutInfo, false)
            } else {
                // The intro is shown as expandable text with a link label and an icon; the icon is
                // null when the fragment has no context.
                LinkTextHelper.setExpandableText(binding.textUpdateTime,
                    data.game_intro, "更多", "#FF2969FF", context?.let { ContextCompat.getDrawable(it, R.drawable.expend_btn_open) })
                // The tools grid and footer are updated only when the intro is non-empty. Only
                // adverts with display style HORIZON_ITEMS are kept, and the footer shows only if
                // any remain. A null items_adv_list changes neither the adapter nor the footer.
                data.items_adv_list?.let {
                    val items =  it.filter { item ->
                        item.display_style == "HORIZON_ITEMS"
                    }
                    toolsAdapter.setNewInstance(items.toMutableList())
                    ViewVisibilityUtils.setVisible(binding.relativeFooter, !items.isNullOrEmpty())
                }
            }

            // Empty update logs hide the actions layout; otherwise the logs use the same
            // expandable style as the intro.
            if (data.game_update_logs.isNullOrEmpty()) {
                ViewVisibilityUtils.setVisible(binding.layoutActions, false)
            } else {
                LinkTextHelper.setExpandableText(binding.textDeveloper,
                    data.game_update_logs, "更多", "#FF2969FF", context?.let { ContextCompat.getDrawable(it, R.drawable.expend_btn_open) })

            }
            // 图片样式：1 竖图，2 横图
            if (data.image_style == "vertical") {
                imgListAdapter.setImageStyle(1)
            } else {
                // Any image_style other than vertical, including null, selects the horizontal
                // style.
                imgListAdapter.setImageStyle(2)
            }
            // The screenshot list is hidden when there are no images; otherwise it is shown and
            // refilled.
            if (data.game_image_list.isNullOrEmpty()) {
                binding.recyclerScreenshots.setVisibility(View.GONE)
            }else {
                binding.recyclerScreenshots.setVisibility(View.VISIBLE)
                imgListAdapter.setNewInstance(data.game_image_list as MutableList<String>)
            }
            // The banner card appears only when there are adverts. Each page inflates
            // item_banner_game_details and loads an image only when xBannerUrl is a String, so
            // pages with other types stay blank.
            if (data.adv_list.isNullOrEmpty()) {
                ViewVisibilityUtils.setVisible(binding.cardContainer, false)
            } else {
                ViewVisibilityUtils.setVisible(binding.cardContainer, true)
                binding.bannerHeader.apply {
                    setBannerData(R.layout.item_banner_game_details, data.adv_list)
                    loadImage { banner, item, view, position ->
                        val _binding = ItemBannerGameDetailsBinding.bind(view)
                        // The page's advert is looked up by position in adv_list, not through the
                        // item argument.
                        val bannerItem = data.adv_list[position]
                        when (bannerItem.xBannerUrl) {
                            is String -> {
                                _binding.bannerImage.loadImage(bannerItem.xBannerUrl as String, context, this@GameDetailContentFragment::class.java.name)
                            }
                        }

                    }
                    // Clicks are routed through the top activity from ActivityUtils rather than
                    // this fragment's activity. They are ignored when the clicked item is not an
                    // Adv.
                    setOnItemClickListener { banner, item, view, position ->
                        val activity: Activity? = ActivityUtils.getTopActivity()
                        activity?.let { ctx ->
                            if (item is GameDetailBean.Data.Adv) {
                                PageRouter.jumpToRedirect(ctx, item.redirect_way, item.redirect_content)
                            }

                        }
                    }
                    // With one advert, both auto play and swiping are off; from two adverts
                    // upwards, both are on.
                    setAutoPlayAble(data.adv_list.size > 1)
                    setAllowUserScrollable(data.adv_list.size > 1)
                }
            }

            // Each of the next five fields shows its value, or the unknow string when the value is
            // null or empty. Version goes into textDownloads, file size into textDescription,
            // creator into textCreator, developer into textName and update date into textCategory.
            if (data.game_version.isNullOrEmpty()) {
                binding.textDownloads.text = ResourceStrings.getString(R.string.unknow)
            } else {
                binding.textDownloads.text = data.game_version
            }

            if (data.game_file_size.isNullOrEmpty()) {
                binding.textDescription.text = ResourceStrings.getString(R.string.unknow)
            } else {
                binding.textDescription.text = data.game_file_size
            }

            if (data.official_creator.isNullOrEmpty()) {
                binding.textCreator.text = ResourceStrings.getString(R.string.unknow)
            } else {
                binding.textCreator.text = data.official_creator
            }

            if (data.developer.isNullOrEmpty()) {
                binding.textName.text = ResourceStrings.getString(R.string.unknow)
            } else {
                binding.textName.text = data.developer
            }

            if (data.update_date.isNullOrEmpty()) {
                binding.textCategory.text = ResourceStrings.getString(R.string.unknow)
            } else {
                binding.textCategory.text = data.update_date
            }

            // The permission count fills the permission_legal format: a null or empty list gives
            // 0, and three permissions give 3.
            binding.textSize.text = String.format(ResourceStrings.getString(R.string.permission_legal), data.permission_list?.takeIf {
                !it.isNullOrEmpty()
            }?.size ?: 0)
            // A tap shows a toast when there are no permissions; otherwise it opens a web page
            // built from this game's game_id.
            binding.textSize.setDebouncedClick {
                if (data.permission_list.isNullOrEmpty()) {
                    ToastHelper.showToast(ResourceStrings.getString(R.string.no_concent_toast))
                } else {
                    PageRouter.openWebPage("https://service.example/permissions?gameId=${data.game_id}")
                }
            }
            // The privacy text works the same way, but it opens privacy_policy in an external
            // browser.
            binding.textVersion.setDebouncedClick {
                if (data.privacy_policy.isNullOrEmpty()) {
                    ToastHelper.showToast(ResourceStrings.getString(R.string.no_concent_toast))
                } else {
                    PageRouter.openExternalBrowser(context as Activity, data.privacy_policy)
                }
            }

        }


    }

    /**
     * No view-model state is observed beyond the base class; this fragment gets its data only
     * through setGameDetail.
     */
    override fun observeState() {
        super.observeState()
    }
}
