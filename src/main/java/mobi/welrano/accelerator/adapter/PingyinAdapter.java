package mobi.welrano.accelerator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import mobi.welrano.accelerator.util.PinyinKeyMapList;

/**
 * An expandable list of items grouped by pinyin initial (PinyinKeyMapList): the groups are the
 * letters, the children the items, each drawn by the ViewHolder the subclass makes from the row
 * layout.
 */
public abstract class PingyinAdapter<T> extends BaseExpandableListAdapter {
    private final ExpandableListView listView;
    private final int itemLayout;
    private PinyinKeyMapList<T> keyMapList;

    /** A row's views (getHolder) and how it shows its item (show). */
    public abstract class ViewHolder {
        private T item;

        public ViewHolder(T item) {
            this.item = item;
        }

        public T getItem() {
            return item;
        }

        public abstract ViewHolder getHolder(View view);

        public abstract void show(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
    }

    public PingyinAdapter(ExpandableListView listView, List<T> items, int itemLayout) {
        this.listView = listView;
        this.itemLayout = itemLayout;
        listView.setOnChildClickListener((parent, view, group, child, id) -> {
            onItemClick(getChild(group, child), view, child);
            return true;
        });
        this.keyMapList = new PinyinKeyMapList<T>(items) {
            @Override
            public String getField(T object) {
                return getItemName(object);
            }
        };
    }

    public abstract String getItemName(T object);

    public abstract ViewHolder getViewHolder(T item);

    /** A tap on an item row; position is its place in its group. */
    public void onItemClick(T object, View view, int position) {
    }

    public void setKeyMapList(PinyinKeyMapList<T> keyMapList) {
        if (keyMapList != null) {
            this.keyMapList = keyMapList;
        }
    }

    public PinyinKeyMapList<T> getKeyMapList() {
        return keyMapList;
    }

    /** Opens every group. */
    public void expandGroup() {
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return keyMapList.getTypes().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return keyMapList.getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keyMapList.getTypes().get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return keyMapList.getGroup(groupPosition).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(pad * 2, pad / 2, pad, pad / 2);
        title.setText(keyMapList.getTypes().get(groupPosition));
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder holder = getViewHolder(getChild(groupPosition, childPosition)).getHolder(view);
        holder.show(groupPosition, childPosition, isLastChild, view, parent);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
