/*
 * Bottom sheet for picking a phone area code from the areaCode.json asset. onCreate builds one
 * list that the item decoration, the adapter and the side bar's lookup lambdas all share. It then
 * passes initAreaWord to the side bar's index listener. Tapping a row hands its entry to
 * selectedCallback and dismisses the sheet.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonUtils
import app.util.ViewUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.google.gson.reflect.TypeToken as GenericTypeHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.PhoneAreaCodeBean

class PhoneAreaCodeBottomPopup(
    context: Context,
    private val initAreaWord: String,
    private val selectedCallback: (PhoneAreaCodeBean) -> Unit
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_popup_view_phone_area_code
    }

    override fun onCreate() {
        super.onCreate()

        KeyboardUtils.hideSoftInput(this)

        findViewById<View>(R.id.buttonClose)!!.setOnClickListener {
            dismiss()
        }

        val dataList = mutableListOf<PhoneAreaCodeBean?>()

        // If parsing returns null, an empty list is used instead, and filterIsInstance drops null
        // entries, so dataList holds no nulls even though its type allows them.
        dataList.addAll(
            (JsonUtils.parseList(ResourceUtils.readAssets2String("areaCode.json"), AreaCodeListTypeToken()) ?: emptyList<Any>())
                .filterIsInstance<PhoneAreaCodeBean>()
        )

        val listView = findViewById<RecyclerView>(R.id.recyclerView)!!
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView.addItemDecoration(AreaCodeItemDecoration(dataList, this))
        listView.adapter = AreaCodeAdapter(dataList, this)

        val sideBarView = findViewById<PhoneAreaCodeSideBarView>(R.id.sideBar)!!
        sideBarView.bindRecyclerView(
            recyclerView = listView,
            initialsProvider = { position ->
                dataList[position]?.initials
            },
            titlePositionFinder = { initials ->
                dataList.indexOf(
                    dataList.firstOrNull {
                        it?.titleFlag == true && it.initials == initials
                    }
                )
            },
        )
        // With no index listener set on the side bar, this call is skipped.
        sideBarView.indexChangedListener?.onIndexChanged(initAreaWord)
    }

    private class AreaCodeListTypeToken : GenericTypeHolder<ArrayList<PhoneAreaCodeBean?>>()

    private class AreaCodeItemDecoration(
        private val list: List<PhoneAreaCodeBean?>,
        private val popup: PhoneAreaCodeBottomPopup,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Positions outside the list, such as -1 for a view that is being removed, get no
            // offsets.
            val index = parent.getChildAdapterPosition(view)
            if (index < 0 || index >= list.size) {
                return
            }

            // Every row gets a 1dp bottom gap; title rows after the first also get 8dp above them,
            // which opens a visible break before each new group.
            outRect.bottom = ViewUtils.dpToPx(popup.context, 1f)
            if (index > 0) {
                if (list[index]?.titleFlag == true) {
                    outRect.top = ViewUtils.dpToPx(popup.context, 8f)
                }
            }
        }
    }

    private class AreaCodeAdapter(
        list: MutableList<PhoneAreaCodeBean?>,
        private val popup: PhoneAreaCodeBottomPopup,
    ) :
        BaseQuickAdapter<PhoneAreaCodeBean?, BaseViewHolder>(R.layout.item_phone_area_code, list) {

        override fun convert(holder: BaseViewHolder, item: PhoneAreaCodeBean?) {
            if (item != null) {
                // The header bar shows only for rows whose titleFlag is true; a null flag counts
                // as false.
                holder.setGone(R.id.viewTitleBar, item.titleFlag != true)
                holder.getView<TextView>(R.id.textViewTitle).text =
                    if (item.initials == "Hot") "热门" else item.initials

                holder.getView<TextView>(R.id.textViewCountry).text = item.country
                // The code gets a plus prefix, e.g. 86 becomes "+86".
                holder.getView<TextView>(R.id.textViewCode).text = "+${item.code}"
                // A new listener is set on each bind, so a recycled row selects the item it
                // currently shows.
                holder.getView<View>(R.id.buttonSelect).setOnClickListener {
                    // The callback runs before dismiss(), while the popup is still attached.
                    popup.selectedCallback.invoke(item)
                    popup.dismiss()
                }
            }
        }
    }
}
