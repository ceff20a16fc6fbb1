/*
 * Shows the game library as a list of DolphinGameState rows, each drawn by the gameCard view in
 * its item layout. DiffUtil matches rows by definition key, compares them by equality, and gets a
 * change payload from DolphinItemDiffer. When a bind arrives with a StatePayload, only the card's
 * actions are rebound. Otherwise the card is fully rebound. The three click callbacks are handed
 * to the card on every bind.
 */
package mobi.dalbemex.dolphinspace.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dolphin.DolphinGameState
import mobi.welrano.accelerator.databinding.ItemDolphinGameLibraryBinding

/**
 * 游戏库 Adapter。支持 payload 局部刷新。
 */
class DolphinGameLibraryAdapter(
    private val onAction: (DolphinGameState) -> Unit,
    private val onZoneSelect: (DolphinGameState) -> Unit,
    private val onOpen: (DolphinGameState) -> Unit,
) : ListAdapter<DolphinGameState, DolphinGameLibraryAdapter.GameHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DolphinGameState>() {
            override fun areItemsTheSame(
                oldItem: DolphinGameState,
                newItem: DolphinGameState,
            ): Boolean {
                // Rows count as the same item when their definition keys match, even if other
                // fields differ. A changed state therefore updates or moves the existing row
                // instead of removing it and inserting a new one.
                return oldItem.definition.key == newItem.definition.key
            }

            override fun areContentsTheSame(
                oldItem: DolphinGameState,
                newItem: DolphinGameState,
            ): Boolean {
                // This uses equals on the whole state. When it returns false, DiffUtil calls
                // getChangePayload for the pair.
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: DolphinGameState,
                newItem: DolphinGameState
            ): Any? {
                // Whatever this returns arrives in the payloads list of the three-argument
                // onBindViewHolder. A null result gives an empty list, which leads to a full bind.
                return DolphinItemDiffer.diffItem(oldItem, newItem)
            }
        }
    }

    inner class GameHolder(
        private val binding: ItemDolphinGameLibraryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(state: DolphinGameState) {
            // A full bind redraws the whole card from the state.
            binding.gameCard.bind(state, onAction, onZoneSelect, onOpen)
        }

        fun bindPartial(state: DolphinGameState) {
            // Only the card's action part is refreshed from the state, so the rest of the card
            // keeps its current content.
            binding.gameCard.bindActions(state, onAction, onZoneSelect, onOpen)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val binding = ItemDolphinGameLibraryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return GameHolder(binding)
    }

    override fun onBindViewHolder(holder: GameHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: GameHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // payload 路径：取最后一个 StatePayload 仅部分绑定，不触发 full bind。
        val payload = payloads.asReversed().firstNotNullOfOrNull { payload ->
            (payload as? StatePayload)
        }
        if (payload != null) {
            holder.bindPartial(payload.state)
        } else {
            // An empty list, or one with no StatePayload, goes to the base method, which calls the
            // two-argument onBindViewHolder and so does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
