/*
 * Forwards a view click to the static GameAssistLinesListAdapter.onUsingToggleClick, together with
 * the group config, position, helper, activity, state, full config and adapter captured at
 * construction.
 */
package app.util

import android.app.Activity
import android.view.View
import kotlin.jvm.internal.D_2
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel
import mobi.welrano.accelerator.tool.GameAssistLinesHelper
import mobi.welrano.accelerator.tool.GameAssistLinesListAdapter

class AssistLinesClickListener(
    val groupConfig: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig,
    val position: Int,
    val helper: GameAssistLinesHelper,
    val activity: Activity,
    val state: D_2,
    val allConfig: GameAssistLinesAllConfigModel,
    val listAdapter: GameAssistLinesListAdapter
) : View.OnClickListener {
    /**
     * This class holds no logic, so toggle behaviour is changed in onUsingToggleClick; v may be
     * null.
     */
    override fun onClick(v: View?) {
        GameAssistLinesListAdapter.onUsingToggleClick(
            groupConfig,
            position,
            helper,
            activity,
            state,
            allConfig,
            listAdapter,
            v
        )
    }
}
