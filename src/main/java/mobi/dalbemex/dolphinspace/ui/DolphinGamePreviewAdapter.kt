/*
 * Shows game icon URLs as a preview strip in which tapping any icon runs the single onOpenLibrary
 * callback. ListAdapter diffs each submitted list by string equality. Holders load the icon on
 * bind and release it on recycle.
 */
package mobi.dalbemex.dolphinspace.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mobi.welrano.accelerator.databinding.ItemDolphinGamePreviewBinding
import app.util.loadImage

class DolphinGamePreviewAdapter(
    private val onOpenLibrary: () -> Unit,
) : ListAdapter<String, DolphinGamePreviewAdapter.PreviewHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PreviewHolder =
        PreviewHolder(
            binding =
                ItemDolphinGamePreviewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            onOpenLibrary = onOpenLibrary,
        )

    override fun onBindViewHolder(
        holder: PreviewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: PreviewHolder) {
        // Clears the image request and the drawable before reuse, so a recycled holder neither
        // shows nor finishes loading the previous icon.
        holder.release()
        super.onViewRecycled(holder)
    }

    class PreviewHolder(
        private val binding: ItemDolphinGamePreviewBinding,
        private val onOpenLibrary: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(iconUrl: String) {
            binding.gameIcon.loadImage(iconUrl)
            binding.root.setOnClickListener { onOpenLibrary() }
        }

        fun release() {
            Glide.with(binding.gameIcon).clear(binding.gameIcon)
            binding.gameIcon.setImageDrawable(null)
        }
    }

    companion object {
        /**
         * A URL serves as both identity and content, so equal URLs count as the same item, and a
         * changed URL becomes a removal plus an insertion.
         */
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<String>() {
                override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem

                override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
            }
    }
}
