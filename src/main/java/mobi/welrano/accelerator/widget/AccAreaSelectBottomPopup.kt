package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.GameListBean

/**
 * Lists the zones (servers) of a multi-zone game; the chosen one goes to [onAreaSelectListener].
 * The zone in use, [selectedZone], is marked.
 */
class AccAreaSelectBottomPopup(
    context: Context,
    private val selectedZone: GameListBean.Game.ZoneInfo?,
    private val zones: MutableList<GameListBean.Game.ZoneInfo>?,
    private val onAreaSelectListener: OnAreaSelectListener
) : BottomPopupView(context) {

    interface OnAreaSelectListener {
        fun onAreaSelected(selectedArea: GameListBean.Game.ZoneInfo)
    }

    override fun getImplLayoutId(): Int = R.layout.popup_acc_area_select

    override fun onCreate() {
        super.onCreate()
        val list = findViewById<LinearLayout>(R.id.acc_area_list) ?: return
        zones?.forEach { zone ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_acc_area, list, false) as TextView
            item.text = zone.name
            item.isSelected = zone.zone_id != null && zone.zone_id == selectedZone?.zone_id
            item.setOnClickListener {
                dismiss()
                onAreaSelectListener.onAreaSelected(zone)
            }
            list.addView(item)
        }
    }
}
