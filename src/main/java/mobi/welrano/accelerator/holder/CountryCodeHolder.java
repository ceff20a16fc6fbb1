/*
 * Holds one country row of a RecyclerView, caching the code text, the country text and the
 * container layout from the item view so each bind skips repeated lookups.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

public class CountryCodeHolder extends RecyclerView.ViewHolder {
    public TextView code_tv;
    public TextView country_tv;
    public LinearLayout container_ll;
    public CountryCodeHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * Runs once from the constructor; a field stays null if the inflated layout has no view with
     * that id.
     */
    public void initView(View view){
        code_tv = view.findViewById(R.id.code_tv);
        country_tv = view.findViewById(R.id.country_tv);
        container_ll = view.findViewById(R.id.container_ll);
    }
}
