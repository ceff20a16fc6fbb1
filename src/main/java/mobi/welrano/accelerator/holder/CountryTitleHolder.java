/*
 * Holds a title row of a RecyclerView, caching its single title text view, which is looked up once
 * from the item view at construction.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

public class CountryTitleHolder extends RecyclerView.ViewHolder {
    public TextView title_tv;
    public CountryTitleHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view){
        title_tv = view.findViewById(R.id.title_tv);
    }
}
