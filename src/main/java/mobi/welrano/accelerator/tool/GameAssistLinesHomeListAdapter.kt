package mobi.welrano.accelerator.tool

import app.util.ViewVisibilityUtils
import android.app.Activity
import android.view.Gravity
import app.util.AccelManager
import app.util.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import device.util.ScreenHelper as ScreenInsets
import kotlin.jvm.internal.Ref
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameAssistLinesHomeListBinding
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel

class GameAssistLinesHomeListAdapter(
    private val assistLinesGroupPosition: Int,
    private val gameAssistLinesHelper: GameAssistLinesHelper,
    private val activity: Activity,
    private val mConfig: Ref.ObjectRef<GameAssistLinesAllConfigModel.GameAssistLinesConfigModel>,
    private val mConfigAll: GameAssistLinesAllConfigModel
) : BaseQuickAdapter<GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig, BaseViewHolder>(R.layout.item_game_assist_lines_home_list) {

    override fun convert(holder: BaseViewHolder, item: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig) {
        val binding = ItemGameAssistLinesHomeListBinding.bind(holder.itemView)
        binding.nameText.text = item.name
        binding.usingIcon.setImageResource(if (item.isUsing) R.drawable.icon_using else R.drawable.icon_unuse)
        ViewVisibilityUtils.setVisible(binding.expandContent, item.isExpand)
        binding.expandIcon.setImageResource(if (item.isExpand) R.drawable.icon_home_expand_hide else R.drawable.icon_home_expand_show)

        // Expanding only touches this row's views, so no notify is needed.
        binding.expandIcon.setOnClickListener {
            item.isExpand = !item.isExpand
            binding.expandIcon.setImageResource(if (item.isExpand) R.drawable.icon_home_expand_hide else R.drawable.icon_home_expand_show)
            ViewVisibilityUtils.setVisible(binding.expandContent, item.isExpand)
        }

        // assistLinesGroupPosition comes from the constructor, not the holder, so every row shares
        // the same float tags and helper slot.
        binding.toggleButton.setOnClickListener {
            item.isUsing = !item.isUsing
            if (item.isUsing) {
                // The click is reported, with the group as JSON, only when switching on.
                AccelManager.reportEvent(
                    BeanAppEventForClick(
                        "assline_use",
                        BaseAppEventInfo.ActionExtraInfo(assistLinesGroupPosition, null, JsonUtils.toJson(item))
                    )
                )
                gameAssistLinesHelper.showAssistLines(activity, assistLinesGroupPosition, item)
            } else {
                gameAssistLinesHelper.dismissAssistLines(assistLinesGroupPosition)
            }
            // Only one group stays in use once this one is switched on
            mConfig.element?.assistLinesGroupList?.forEach {
                if (item.isUsing) {
                    it.isUsing = it == item
                }
            }
            gameAssistLinesHelper.saveConfigModel(mConfigAll)
            // The whole list is refreshed so other rows' using icons follow the cleared flags.
            notifyDataSetChanged()
        }

        binding.renameButton.setOnClickListener {
            val floatTag = "ASSIST_LINES_FLOAT_TAG_RENAME_$assistLinesGroupPosition"
            // An existing float with this tag is closed first, so only one rename float exists per
            // tag.
            if (EasyFloat.isShow(floatTag)) {
                EasyFloat.dismiss(floatTag, true)
            }
            EasyFloat.with(activity)
                .setTag(floatTag)
                .setLevel(3)
                .setLayout(
                    gameAssistLinesHelper.createRenameView(
                        activity,
                        "重命名",
                        item.name,
                        { EasyFloat.dismiss(floatTag, true) },
                        {
                            EasyFloat.dismiss(floatTag, true)
                            // The float closes before the name is applied, saved and redrawn.
                            item.name = it
                            gameAssistLinesHelper.saveConfigModel(mConfigAll)
                            notifyDataSetChanged()
                        }
                    )
                )
                .hasEditText(true)
                .setImmersionStatusBar(true)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setDragEnable(true)
                .setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, ScreenInsets.navBarHeight())
                .setGlobalAnim(false)
                .setAnimator(null)
                .show()
            gameAssistLinesHelper.saveFloatTag(floatTag, assistLinesGroupPosition)
        }

        binding.deleteButton.setOnClickListener {
            val floatTag = "ASSIST_LINES_FLOAT_TAG_DELETE_$assistLinesGroupPosition"
            if (EasyFloat.isShow(floatTag)) {
                EasyFloat.dismiss(floatTag, true)
            }
            gameAssistLinesHelper.showConfirmDialog(activity, assistLinesGroupPosition, floatTag, "删除", "是否确认删除“${item.name}”辅助线？", "取消", "确定",
                {
                    EasyFloat.dismiss(floatTag, true)
                },
                {
                    // The drawn lines are dismissed before the group is removed, so they do not
                    // stay on screen for a deleted group.
                    if (item.isUsing) {
                        gameAssistLinesHelper.dismissAssistLines(assistLinesGroupPosition)
                    }
                    EasyFloat.dismiss(floatTag, true)
                    remove(item)
                    // remove(item) updates the adapter rows. The config list is edited separately
                    // so the saved model drops the group too.
                    mConfig.element?.assistLinesGroupList?.remove(item)
                    gameAssistLinesHelper.saveConfigModel(mConfigAll)
                }
            )
        }

        binding.editButton.setOnClickListener {
            // Forcing false makes performClick turn it back on, so the edited group is shown,
            // reported, made the only one in use and saved.
            item.isUsing = false
            binding.toggleButton.performClick()
            val floatTag = "ASSIST_LINES_FLOAT_TAG_EDIT_$assistLinesGroupPosition"
            if (EasyFloat.isShow(floatTag)) {
                EasyFloat.dismiss(floatTag, true)
            }
            EasyFloat.with(activity)
                .setTag(floatTag)
                .setLevel(3)
                .setLayout(
                    gameAssistLinesHelper.createEditView(
                        activity,
                        item.name,
                        assistLinesGroupPosition,
                        item,
                        {
                            EasyFloat.dismiss(floatTag, true)
                            // Closing the editor brings back the home float hidden below. Nothing
                            // happens if the helper has no entry.
                            gameAssistLinesHelper.getGameConfigMap()[assistLinesGroupPosition]?.homeFloatTag?.let { EasyFloat.show(it) }
                        },
                        { gameAssistLinesHelper.saveConfigModel(mConfigAll) }
                    )
                )
                .setImmersionStatusBar(true)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setDragEnable(true)
                .setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                .setGlobalAnim(false)
                .setAnimator(null)
                .show()
            gameAssistLinesHelper.saveFloatTag(floatTag, assistLinesGroupPosition)
            // The home float is hidden only after the editor is shown and its tag is recorded.
            gameAssistLinesHelper.getGameConfigMap()[assistLinesGroupPosition]?.homeFloatTag?.let { EasyFloat.hide(it) }
        }
    }
}
