/*
 * Feeds an expandable list through group rows. Every group row shows the same game's name, icon
 * and new-game badge, while the group's own string is compared with the package saved under
 * "gamepkg" to choose the mask image. Group and child counts come from the two lists passed in,
 * but getChildView supplies no child view. Each row also depends on AccelerateManager's speed-up
 * flag and ConfigsManager's icon base URL at the time it is bound.
 */
package mobi.welrano.accelerator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.UIUtility;

public class GameListDialogAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The single game drawn in every group row, whatever the group position.
     */
    private GamesManager.GameInfo2 gameInfo2;
    /**
     * One entry per group; each entry is the value compared with the saved package for that row.
     */
    private List<String> groupArray;
    private List<List<String>> childArray;

    public GameListDialogAdapter(Context context, List<String> groupArray,
                                 List<List<String>> childArray, GamesManager.GameInfo2 gameInfo) {
        mContext = context;
        this.groupArray = groupArray;
        this.childArray = childArray;
        this.gameInfo2 = gameInfo;
    }

    @Override
    public int getGroupCount() {
        return groupArray == null ? 0 : groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the inner list at groupPosition, so childArray needs an entry for every group
        // index.
        return childArray == null ? 0 : childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupArray == null || groupArray.size() <= groupPosition) {
            return null;
        }
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray == null ? null : childArray.get(groupPosition)
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // The holder is built and stored as the view's tag only on first inflation. Recycled views
        // reuse it, so the background and height are applied once per view.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.game_listview_item, null);
            groupHolder.gameName = (TextView) convertView.findViewById(R.id.gamename);
            groupHolder.gameIcon = (ImageView) convertView.findViewById(R.id.gameicon);
            groupHolder.mask = (ImageView) convertView.findViewById(R.id.mask);
            groupHolder.newMask = (ImageView) convertView.findViewById(R.id.newgame);
            RelativeLayout relativeLayout = (RelativeLayout)
                    convertView.findViewById(R.id.gamelist_item_layout);
            relativeLayout.setBackground(parent.getResources().
                    getDrawable(R.drawable.shape_202632));
            // 286 is in raw pixels, the unit LayoutParams takes, so the row's physical height
            // changes with screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 286);
            relativeLayout.setLayoutParams(layoutParams);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // For a position past the end of the group list the view is returned unchanged, so a
        // recycled view keeps whatever it last showed.
        if (groupArray == null || groupArray.size() <= groupPosition) {
            return convertView;
        }

        RelativeLayout rl = (RelativeLayout)
                convertView.findViewById(R.id.gamelist_item_layout);
        // Visibility of both layouts is set on every bind, not only at inflation, so recycled
        // views get it too.
        rl.setVisibility(View.VISIBLE);

        RelativeLayout gamelistlast_item_layout = (RelativeLayout)
                convertView.findViewById(R.id.gamelistlast_item_layout);
        gamelistlast_item_layout.setVisibility(View.GONE);

        groupHolder.gameName.setText(gameInfo2.name);
        // Selecting the TextView is what allows marquee scrolling to run if the layout enables it.
        groupHolder.gameName.setSelected(true);
        if (gameInfo2.my_game_info.is_new) {
            groupHolder.newMask.setVisibility(View.VISIBLE);
        } else {
            groupHolder.newMask.setVisibility(View.GONE);
        }
        // The icon URL is the configured base URL with the game's icon path appended. The
        // placeholder shows until Glide finishes loading.
        String iconUrl = ConfigsManager.getInstance().getGameIconDownloadUrl() + gameInfo2.icon;
        Glide.with(groupHolder.gameIcon.getContext()).load(iconUrl)
                .placeholder(R.mipmap.icon_tc_logo).into(groupHolder.gameIcon);
        // An empty default stands for no saved package. The null checks below cover a null from
        // this read or from the group list.
        String gamepkg = PreferencesUtil.getSettingString("gamepkg", "");
        String curPkg = groupArray.get(groupPosition);

        // The speed-up image shows only when acceleration is running and this group's package
        // equals the saved one. Every other case, including a null package, gets the arrow.
        if (AccelerateManager.getInstance().isSpeedUP()) {
            if (gamepkg != null && curPkg != null && gamepkg.equals(curPkg)) {
                UIUtility.setBackground(groupHolder.mask, mContext.getResources().getDrawable(R.mipmap.game_list_speedup_black));
            } else {
                UIUtility.setBackground(groupHolder.mask, mContext.getResources().getDrawable(R.drawable.img_icon_arrow));
            }
        } else {
            UIUtility.setBackground(groupHolder.mask, mContext.getResources().getDrawable(R.drawable.img_icon_arrow));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        public TextView gameName;
        public ImageView gameIcon;
        public ImageView mask;
        public ImageView newMask;

    }

    class ChildHolder {
        public TextView childName;

    }
}
