/*
 * Holds a footer row in a RecyclerView, caching the title text view from the item view once at
 * construction so the adapter can set its text on each bind.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

public class GameGroupFootViewHolder extends RecyclerView.ViewHolder {
    public TextView title_tv;
    public GameGroupFootViewHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view){
        title_tv = view.findViewById(R.id.title_tv);
    }
}
