/*
 * Feeds a two-level expandable text menu. Group names come from an ordered list, and each group's
 * items are looked up in a map keyed by that name. getGroupView and getChildView inflate a row or
 * reuse a recycled one, then reset its text; a group row also shows an open or closed arrow when
 * the group has items. Ids are the positions themselves.
 */
package app.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;

import java.util.List;
import java.util.Map;

/**
 * The two levels of a text menu: the group names, and under each group its items.
 */
public class MenuAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    /**
     * Keyed by group name; a group with no entry in the map counts as having no items.
     */
    private final Map<String, List<String>> items;

    public MenuAdapter(Context context, List<String> groups, Map<String, List<String>> items) {
        this.context = context;
        this.groups = groups;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With groups [A, B] and items {A: [x, y]}, A gives 2 and B gives 0, because B's missing
        // list is read as empty.
        List<String> children = items.get(groups.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // There is no null check here, so callers must ask only for positions below
        // getChildrenCount for that group.
        return items.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart in each group: the first item of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, so they match the same rows only while the lists keep their
        // order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text and arrow, so both are set again below on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_menu_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(getGroup(groupPosition));
        // A group with items shows whether it is open; a group without items is itself the choice.
        ImageView ivIndicator = convertView.findViewById(R.id.ivIndicator);
        ivIndicator.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
        // Up arrow when the group is open, down arrow when it is closed.
        ivIndicator.setImageResource(isExpanded ? R.drawable.icon_up_arrow : R.drawable.icon_down_arrow);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_menu_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
