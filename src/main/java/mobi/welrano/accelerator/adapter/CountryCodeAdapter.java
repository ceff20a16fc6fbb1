/*
 * Adapter for a country dialing-code picker with two row types, section titles and selectable
 * countries. A row whose phone code is the string "0" is a title; every other row shows the
 * country name and "+code". Tapping a country returns its bean to the current activity as a
 * RESULT_OK result and finishes that activity.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.MyActivityManager;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.apiplus.api.entity.CountryCodeEntity;
import mobi.welrano.accelerator.holder.CountryCodeHolder;
import mobi.welrano.accelerator.holder.CountryTitleHolder;

public class CountryCodeAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_COUNTRYCODE = 1;
    public static final int TYPE_TITLE = 2;


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Stays null for any other view type; getItemViewType only ever returns the two handled
        // values.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.countrytitle_item, parent, false);
            holder = new CountryTitleHolder(view);
        } else if (viewType == TYPE_COUNTRYCODE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.countrycode_item, parent, false);
            holder = new CountryCodeHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Titles share the list with countries and are told apart only by this marker. For
        // example, a bean with phone code "86" becomes a country row.
        if ("0".equals(((CountryCodeEntity.DataBean) mDatas.get(position)).getPhoneCode())) {
            return TYPE_TITLE;
        }


        return TYPE_COUNTRYCODE;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        CountryCodeEntity.DataBean dataBean = (CountryCodeEntity.DataBean) data;

        // The target is whichever activity MyActivityManager reports as current when the row is
        // bound, not when it is tapped.
        final Activity activity = MyActivityManager.getInstance().getCurrentActivity();

        if (holder instanceof CountryCodeHolder) {
            CountryCodeHolder countryCodeHolder = (CountryCodeHolder) holder;
            countryCodeHolder.country_tv.setText(dataBean.getCountryName());
            countryCodeHolder.code_tv.setText("+" + dataBean.getPhoneCode());

            countryCodeHolder.container_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CountryCodeHolder) holder).container_ll.setBackgroundResource(R.drawable.shape_areacode_search);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The bean sits in a Bundle under "COUNTRYBEAN", which is stored in the intent
                    // extras under the same key, so the receiver must unwrap both levels.
                    bundle.putSerializable("COUNTRYBEAN", (CountryCodeEntity.DataBean) data);
                    intent.putExtra("COUNTRYBEAN", bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });

        } else {
            // Any holder that is not a country holder is treated as a title row.
            CountryTitleHolder countryTitleHolder = (CountryTitleHolder) holder;
            countryTitleHolder.title_tv.setText(dataBean.getCountryName());
        }
    }
}
