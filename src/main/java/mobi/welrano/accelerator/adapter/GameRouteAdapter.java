/*
 * Binds route rows from NotePingInfo. Each row shows the node name, the delay in ms, a recommend
 * tag, and a load status taken from node_payload divided by node_max_payload. The ratio picks one
 * of three bands, and each band sets its label text, a colour for the delay and the label, which
 * signal view is flagged, and that view's signal level.
 */
package mobi.welrano.accelerator.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duangs.signalv.SignalView;
import com.welrano.www.DQAccelerator.NotePingInfo;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.viewHolder.BaseGameListViewHolder;
import mobi.welrano.accelerator.util.UIUtils;

public class GameRouteAdapter extends BaseQuickAdapter<NotePingInfo, BaseGameListViewHolder> {

    public GameRouteAdapter() {
        super(R.layout.item_game_route);
    }

    @Override
    protected void convert(BaseGameListViewHolder baseViewHolder, NotePingInfo notePingInfo) {
        // A null item leaves the recycled row showing whatever it was last bound with.
        if (notePingInfo != null) {
            baseViewHolder.setText(R.id.tv_perfect_route_name, notePingInfo.node_name);
            baseViewHolder.setText(R.id.tv_perfect_route_num, notePingInfo.node_delay + "ms");
            baseViewHolder.setGone(R.id.tv_recommend, notePingInfo.isRecommend == 1);
            // The float cast forces floating-point division, so a payload of 45 over 100 gives
            // 0.45. A zero maximum gives Infinity or NaN, and both fail the first two tests, so
            // they fall into the last band at level 1.
            double rate = (float) notePingInfo.node_payload / notePingInfo.node_max_payload;
            // Lowest band, below 0.6: 0.45 gives level 7, and anything below 0.3 gives 6.
            if (rate < 0.6) {
                // In each band setGone gets true only for that band's own signal view and false
                // for the other two.
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_strong, true);
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_centre, false);
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_weak, false);
                baseViewHolder.setText(R.id.tv_perfect_route_start, "通畅");
                baseViewHolder.setTextColor(R.id.tv_perfect_route_num, UIUtils.getColor(R.color.color_00AEFF));
                baseViewHolder.setTextColor(R.id.tv_perfect_route_start, UIUtils.getColor(R.color.color_00AEFF));

                if (rate < 0.3) {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_strong)).setSignalLevel(6);
                } else {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_strong)).setSignalLevel(7);
                }

            } else if (rate >= 0.6 && rate < 0.85) {

                // Middle band, from 0.6 to under 0.85: 0.65 gives level 3, 0.75 gives 4 and 0.82
                // gives 5.
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_strong, false);
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_centre, true);
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_weak, false);
                baseViewHolder.setText(R.id.tv_perfect_route_start, "一般");
                baseViewHolder.setTextColor(R.id.tv_perfect_route_num, UIUtils.getColor(R.color.color_fbd004));
                baseViewHolder.setTextColor(R.id.tv_perfect_route_start, UIUtils.getColor(R.color.color_fbd004));

                if (rate < 0.7) {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_centre)).setSignalLevel(3);
                } else if (rate < 0.8) {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_centre)).setSignalLevel(4);
                } else {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_centre)).setSignalLevel(5);
                }

            } else {
                // Top band, 0.85 and above: 0.87 gives level 2, and 0.9 or more gives 1.
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_strong, false);
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_centre, false);
                baseViewHolder.setGone(R.id.sv_perfect_route_signal_weak, true);
                baseViewHolder.setText(R.id.tv_perfect_route_start, "拥堵");
                baseViewHolder.setTextColor(R.id.tv_perfect_route_num, UIUtils.getColor(R.color.color_E60012));
                baseViewHolder.setTextColor(R.id.tv_perfect_route_start, UIUtils.getColor(R.color.color_E60012));

                if (rate < 0.9) {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_weak)).setSignalLevel(2);
                } else {
                    ((SignalView) baseViewHolder.getView(R.id.sv_perfect_route_signal_weak)).setSignalLevel(1);
                }
            }
        }

    }
}
