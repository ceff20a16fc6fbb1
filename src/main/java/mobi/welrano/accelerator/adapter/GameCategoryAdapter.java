/*
 * Category tab list built on BaseQuickAdapter that highlights one selected position. Every bind
 * records its holder by position in mHolderMap and repaints all recorded holders, so after any
 * rebind the highlight follows defaultPosition.
 */
package mobi.welrano.accelerator.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.viewHolder.BaseGameGridViewHolder;

public class GameCategoryAdapter extends BaseQuickAdapter<String, BaseGameGridViewHolder> {

    private static final String Tag = "GameCategoryAdapter";

    /**
     * refreshBureau can highlight another position, but the next bind repaints with this value.
     * For example, with defaultPosition 0, refreshBureau(2) highlights 2 until a row rebinds; then
     * 0 is highlighted again unless setDefaultPosition(2) was called first.
     */
    private int defaultPosition = 0;
    private Map<Integer, BaseGameGridViewHolder> mHolderMap = new HashMap<>();

    public GameCategoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public BaseGameGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setDefaultPosition(int defaultPosition) {
        // Does not repaint by itself; the new value applies at the next bind or refreshBureau
        // call.
        this.defaultPosition = defaultPosition;
    }

    @Override
    public void onBindViewHolder(BaseGameGridViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Drop the holder's previous position so it is recorded at one position only.
        mHolderMap.values().remove(holder);
        mHolderMap.put(position, holder);
        refreshBureau(defaultPosition);
    }

    /**
     * Repaints only holders currently in the map: the match gets the highlight background and text
     * colors, and all others get the plain ones.
     */
    public void refreshBureau(int _setPosition) {
        for (Map.Entry<Integer, BaseGameGridViewHolder> entry : mHolderMap.entrySet()) {
            BaseGameGridViewHolder holder = entry.getValue();
            int position = entry.getKey();
            if (position == _setPosition) {
                holder.setBackgroundColor(R.id.container_ll, Color.parseColor("#183A74"));
                holder.setTextColor(R.id.game_category_tv, Color.parseColor("#30B0FE"));
            } else {
                holder.setBackgroundColor(R.id.container_ll, Color.parseColor("#09162C"));
                holder.setTextColor(R.id.game_category_tv, Color.parseColor("#A6B2CD"));
            }
        }
    }

    @Override
    protected void convert(BaseGameGridViewHolder helper, String item) {

        // An empty name leaves the row's text and click listener untouched.
        if (TextUtils.isEmpty(item)) return;

        helper.setText(R.id.game_category_tv, item);
        // Taps on container_ll are reported through BaseQuickAdapter's item child click listener.
        helper.addOnClickListener(R.id.container_ll);

    }


}
