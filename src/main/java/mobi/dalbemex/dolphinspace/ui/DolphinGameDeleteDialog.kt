/*
 * Shows a confirmation dialog for deleting one game. On confirm, it hands the game's key to the
 * deleter and reports the outcome as a short toast. The deleter lives as long as this object, so
 * cancel disposes the one instance used by every dialog this object showed.
 */
package mobi.dalbemex.dolphinspace.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
        CommonDialog.showDialog(
            CommonDialog(
                message = SpannableString(activity.getString(R.string.delete_game_confirm)).apply {
                    // The span runs from 0 to the message's length, so the whole confirmation text
                    // is tinted.
                    setSpan(ForegroundColorSpan(Color.parseColor("#FE667E")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                },
                imgRes = mobi.welrano.accelerator.tv.R.drawable.logo_28,
                imgSize = 48f,
                titleString = activity.getString(R.string.delete),
                btnDisableString = "取消",
                btnConfirmString = "删除",
                confirmCallback = View.OnClickListener {
                    // A false return means no delete was started, and a fixed toast says the game
                    // is being deleted. Otherwise the callback toasts resultMessage later, which
                    // falls back to the generic failure text for a rejected delete.
                    if (!coordinator.startDelete(state.definition.key) { result ->
                        ToastUtils.showShort(
                            resultMessage(
                                result = result,
                                genericFailureMessage = activity.getString(R.string.game_operation_failed)
                            )
                        )
                    }) {
                        ToastUtils.showShort("游戏正在删除")
                    }
                },
                activity = activity
            ),
            tag = "dolphin_home_delete_${state.definition.key.gameId}",
            activity = activity
        )
    }

    /**
     * Disposes the deleter, so it should only be called once this dialog's deletes no longer need
     * reporting.
     */
    fun cancel() {
        coordinator.dispose()
    }
}
