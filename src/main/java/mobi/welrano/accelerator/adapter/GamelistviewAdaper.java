/*
 * Binds a flat list of installed-game entries into an ExpandableListView as group rows only: no
 * child row is ever built, since getChildView returns null. Each row shows the game's name and
 * icon plus a mask image that shows the speed-up state. The mask shows it only while
 * AccelerateManager reports acceleration and the row matches the game saved in preferences. The
 * public isDialog flag switches the row to a darker style and changes how that match is made. It
 * must be set before rows are first inflated.
 */
package mobi.welrano.accelerator.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.UIUtility;

public class GamelistviewAdaper extends BaseExpandableListAdapter {

    /**
     * One entry per group row, read by position; a null list yields zero groups.
     */
    private List<AppManager.AppInfo> groupArray;
    /**
     * Parallel per-group lists indexed by group position; if it is non-null, it needs an entry for
     * every group, or getChildrenCount and getChild throw.
     */
    private List<List<String>> childArray;
    private Context mContext;
    /**
     * Read in two places: once when a row is inflated, for its background and height, and on every
     * bind, for the icon background, the preference key and the mask images.
     */
    public boolean isDialog;

    public GamelistviewAdaper(Context context,List<AppManager.AppInfo> groupName,List<List<String>> childName) {
        this.mContext = context;
        this.groupArray = groupName;
        this.childArray = childName;
    }

    @Override
    public int getGroupCount() {
        if(groupArray == null)return 0;
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(childArray == null) return 0;
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // An out-of-range or null list returns null instead of throwing.
        if(groupArray != null && groupArray.size() > groupPosition){
            return groupArray.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(childArray == null) return null;
        return childArray.get(groupPosition).get(childPosition);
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
    public View getGroupView(final int groupPosition,final boolean isExpanded, View convertview, ViewGroup parent) {
        GroupHolder holder;
        // Holder pattern: a new row is inflated and its views looked up once, and recycled rows
        // reuse the cached lookups from the tag.
        if (convertview == null) {
            holder = new GroupHolder();
            convertview = LayoutInflater.from(mContext).inflate(R.layout.game_listview_item, null);
            holder.gameName = (TextView) convertview.findViewById(R.id.gamename);
            holder.gameIcon = (ImageView) convertview.findViewById(R.id.gameicon);
            holder.mask = (ImageView) convertview.findViewById(R.id.mask);
            holder.newMask = (ImageView) convertview.findViewById(R.id.newgame);
            RelativeLayout layout = (RelativeLayout) convertview.findViewById(R.id.gamelist_item_layout);
            // Runs only on inflation, so a recycled row keeps the style it was first built with
            // even if isDialog changes later.
            if(isDialog){
                Drawable drawableShape = parent.getResources().getDrawable(R.drawable.shape_202632);
                layout.setBackground(drawableShape);
                // The height is in pixels, because LayoutParams takes raw pixel sizes.
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 286));
            }
            convertview.setTag(holder);

        } else {
            holder = (GroupHolder) convertview.getTag();
        }

        if(groupArray != null && groupArray.size() > groupPosition) {
            AppManager.AppInfo groupStr = groupArray.get(groupPosition);

            RelativeLayout layout = (RelativeLayout) convertview.findViewById(R.id.gamelist_item_layout);
            // An entry with this fixed name is a placeholder row: the normal layout is hidden and
            // the alternate layout is shown at 150 pixels high.
            if (groupStr.app_name.equals("添加游戏")) {
                layout.setVisibility(View.GONE);
                RelativeLayout lastLayout = (RelativeLayout) convertview.findViewById(R.id.gamelistlast_item_layout);
                lastLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
                lastLayout.setVisibility(View.VISIBLE);
            }else {
                // Both visibilities are reset here because a recycled row may still be in the
                // placeholder state.
                layout.setVisibility(View.VISIBLE);
                RelativeLayout lastLayout = (RelativeLayout) convertview.findViewById(R.id.gamelistlast_item_layout);
                lastLayout.setVisibility(View.GONE);
            }

                holder.gameName.setText(groupStr.app_name);
                holder.gameName.setSelected(true);
            // Makes sure the public external icon directory exists on every bind; the result of
            // mkdirs is not checked.
            File file = Environment.getExternalStoragePublicDirectory(ConfigUtil.getDir("icon"));
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            Drawable iconDrawable = groupStr.app_icon;

            holder.gameIcon.setImageDrawable(iconDrawable);

            // The new-game badge is hidden on every row.
            holder.newMask.setVisibility(View.GONE);
            String selectGameName = "";
            String currentGameName = "";
            // Outside the dialog, the saved "gamename" preference is matched against app_name;
            // inside the dialog, the saved "gamepkg" preference is matched against package_name.
            if (!isDialog) {
                selectGameName = PreferencesUtil.getSettingString("gamename", "");
                currentGameName = groupStr.app_name;
            } else {
                holder.gameIcon.setBackground(null);
                selectGameName = PreferencesUtil.getSettingString("gamepkg", "");
                currentGameName = groupStr.package_name;
            }

            // Four outcomes: for example, with acceleration on, isDialog true and the saved
            // package equal to this row's package, the black speed-up image is shown; any mismatch
            // or acceleration off gives an unspeed image in the matching style.
            if (AccelerateManager.getInstance().isSpeedUP() && selectGameName != null && currentGameName != null && selectGameName.equals(currentGameName)) {
                if (isDialog){
                    UIUtility.setBackground(holder.mask, mContext.getResources().getDrawable(R.mipmap.game_list_speedup_black));
                }else {
                    UIUtility.setBackground(holder.mask, mContext.getResources().getDrawable(R.mipmap.game_list_speedup));
                }
            } else {
                if (isDialog){
                    UIUtility.setBackground(holder.mask, mContext.getResources().getDrawable(R.mipmap.game_list_unspeed_black));
                }else {
                    UIUtility.setBackground(holder.mask, mContext.getResources().getDrawable(R.mipmap.game_list_unspeed));
                }
            }
        }
        return convertview;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Children are never rendered, so childArray only affects the counts.
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the row's views so that binding skips findViewById.
     */
    class GroupHolder {
        public ImageView mask;
        public ImageView newMask;
        public ImageView gameIcon;
        public TextView gameName;
    }

    class ChildHolder {
        public TextView childName;
    }
}
