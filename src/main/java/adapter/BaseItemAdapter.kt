/*
 * Defines how one item type of a list adapter builds and binds rows on `BaseViewHolder`.
 * Subclasses give a layout id and `convert`, and `createViewHolder` inflates that layout through
 * `inflate2`. `context` is `lateinit`, so `attachContext` must run before anything reads it. The
 * click and long-click hooks do nothing by default.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.inflate2

abstract class BaseItemAdapter<T> {
    lateinit var context: Context
    /**
     * The lazy lists are unsynchronized (`NONE`), so they must be used from one thread. The
     * getters hand out these same lists, so ids added by callers are kept.
     */
    private val clickIdList by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }
    private val longClickIdList by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(parent.inflate2(getLayoutId()))

    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) = Unit

    open fun onViewAttached(holder: BaseViewHolder) = Unit

    open fun onViewDetached(holder: BaseViewHolder) = Unit

    abstract fun convert(helper: BaseViewHolder, item: T)

    open fun convertPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) = Unit

    fun getClickIds(): ArrayList<Int> = clickIdList

    fun getLongClickIds(): ArrayList<Int> = longClickIdList

    fun attachContext(context: Context) {
        this.context = context
    }

    open fun onItemClick(helper: BaseViewHolder, view: View, data: T, position: Int) = Unit

    open fun onItemChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) = Unit

    /**
     * Long-click hooks return false by default, so the event is reported as not consumed.
     */
    open fun onItemLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false
}
