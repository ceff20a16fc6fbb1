package mobi.dalbemex.dolphinspace.ui

import android.graphics.Color
import android.text.SpannableString
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import app.dolphin.DolphinGameState
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tv.R

internal class DolphinGameDeleteDialog(
    private val coordinator: DolphinGameDeleter = DolphinGameDeleter()
) {
    fun showDeleteDialog(
        activity: FragmentActivity,
        state: DolphinGameState
    ) {
        CommonDialog.show(
            CommonDialog(
                message = SpannableString(activity.getString(R.string.delete_game_confirm)),
                messageColor = Color.parseColor("#FE667E"),
                iconResource = mobi.welrano.accelerator.tv.R.drawable.logo_28,
                iconWidth = 48f,
                iconHeight = 48f,
                title = activity.getString(R.string.delete),
                leftButtonText = "取消",
                rightButtonText = "删除",
                rightButtonBackground = Color.parseColor("#29FE667E"),
                onClickRight = View.OnClickListener {
                    // When startDelete returns false, the in-progress toast is shown instead.
                    // Otherwise the callback toasts the delete outcome.
                    if (!coordinator.startDelete(state.definition.key) { result ->
                        ToastUtils.x(
                            resultMessage(
                                result = result,
                                genericFailureMessage = activity.getString(R.string.game_operation_failed)
                            )
                        )
                    }) {
                        ToastUtils.x("游戏正在删除")
                    }
                },
                activity = activity
            ),
            dialogTag = "dolphin_home_delete_${state.definition.key.gameId}",
            activity = activity
        )
    }

    /**
     * Only disposes the deleter; the dialog itself is not dismissed here.
     */
    fun cancel() {
        coordinator.dispose()
    }
}
