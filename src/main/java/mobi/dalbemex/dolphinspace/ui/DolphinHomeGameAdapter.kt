/*
 * Shows DolphinGameState rows through ListAdapter, matching rows by definition.key. Each update
 * takes one of two paths: a StatePayload from the change payload refreshes only the swipe and card
 * action bindings, and anything else rebinds the row in full. Holders close their swipe menu on a
 * full bind, on recycle and on detach, so an open delete menu does not carry over to another game.
 */
package mobi.dalbemex.dolphinspace.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dolphin.DolphinGameState
import mobi.welrano.accelerator.databinding.ItemDolphinSpaceGameBinding

class DolphinHomeGameAdapter(
    private val onAction: (DolphinGameState) -> Unit,
    private val onZoneSelect: (DolphinGameState) -> Unit,
    private val onOpen: (DolphinGameState) -> Unit,
    private val onDelete: (DolphinGameState) -> Unit
) : ListAdapter<DolphinGameState, DolphinHomeGameAdapter.HomeHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DolphinGameState>() {
            override fun areContentsTheSame(
                oldItem: DolphinGameState,
                newItem: DolphinGameState
            ): Boolean = oldItem == newItem

            // Rows are matched by definition.key, so a changed state for the same game is an
            // update, not a remove plus insert.
            override fun areItemsTheSame(
                oldItem: DolphinGameState,
                newItem: DolphinGameState
            ): Boolean = oldItem.definition.key == newItem.definition.key

            // DiffUtil hands whatever diffItem returns to the payload overload of
            // onBindViewHolder. A null result arrives there as an empty payload list, which leads
            // to a full bind.
            override fun getChangePayload(
                oldItem: DolphinGameState,
                newItem: DolphinGameState
            ): Any? = DolphinItemDiffer.diffItem(oldItem, newItem)
        }
    }

    inner class HomeHolder(private val binding: ItemDolphinSpaceGameBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(state: DolphinGameState) {
            // A full bind starts with the menu closed. bindPartial skips this step, so an open
            // menu survives partial updates while the row stays deletable.
            binding.root.closeMenu()
            bindSwipe(state)
            binding.gameCard.bind(state, onAction, onZoneSelect, onOpen)
        }

        fun bindPartial(state: DolphinGameState) {
            bindSwipe(state)
            binding.gameCard.bindActions(state, onAction, onZoneSelect, onOpen)
        }

        fun resetSwipe() {
            binding.root.closeMenu()
        }

        /**
         * A row that fails isDeletable gets swipe turned off, its menu closed and its delete
         * listener removed. A holder reused from a deletable game therefore keeps no working
         * delete button.
         */
        private fun bindSwipe(state: DolphinGameState) {
            val deletable = isDeletable(state)
            binding.root.setSwipeEnable(deletable)
            if (!deletable) {
                binding.root.closeMenu()
                binding.deleteButton.setOnClickListener(null)
                return
            }

            // The listener captures the state from this bind. Each later bind or bindPartial
            // replaces it, so onDelete gets the most recently bound state.
            binding.deleteButton.setOnClickListener {
                binding.root.closeMenu()
                onDelete(state)
            }
        }
    }

    override fun onViewRecycled(holder: HomeHolder) {
        holder.resetSwipe()
        super.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: HomeHolder) {
        holder.resetSwipe()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHolder {
        val binding = ItemDolphinSpaceGameBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HomeHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: HomeHolder, position: Int, payloads: MutableList<Any>) {
        // Several payloads can be merged into one bind, and only the last StatePayload is used.
        // With none present, the call falls through to the full bind.
        val payload = payloads.lastOrNull { it is StatePayload } as? StatePayload
        if (payload == null) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        holder.bindPartial(payload.state)
    }
}
