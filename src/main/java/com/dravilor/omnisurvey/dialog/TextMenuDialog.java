/*
 * Builds a two-level text menu from a JSONObject: each key becomes a group, and the elements of
 * its array become that group's items, shown in an ExpandableListView through MenuAdapter.
 * groupNames and itemsByGroup are filled once in the constructor, and the click listeners read
 * them to turn positions back into text. Tapping a child reports that item's text; tapping a group
 * with no items reports the group name, while groups with items expand and collapse as usual.
 */
package com.dravilor.omnisurvey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilor.omnisurvey.R;

import app.survey.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字的二级菜单对话框
 */
public class TextMenuDialog extends Dialog {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.elvTextMenu)
    ExpandableListView elvTextMenu;

    private MenuAdapter adapter;
    private List<String> groupNames;
    /**
     * Each name added to groupNames gets an entry here, possibly an empty list, which the group
     * listener checks with size.
     */
    private Map<String, List<String>> itemsByGroup;

    public TextMenuDialog(@NonNull Context context, JSONObject jsonObject) {
        this(context, R.style.CustomDialog, jsonObject);
    }

    /**
     * Both handlers call listener directly, so it must not be null; calling this again replaces
     * both handlers.
     */
    public void setItemClickListener(final MenuItemListener listener) {
        elvTextMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                //当这个一级菜单下没有二级菜单时，点击返回一级菜单的数据
                if (itemsByGroup.get(groupNames.get(groupPosition)).size() == 0) {
                    listener.onItemClick(groupNames.get(groupPosition));
                    // Returning true consumes the click, so an empty group does not expand;
                    // returning false leaves expand and collapse to the list.
                    return true;
                }
                return false;
            }
        });
        elvTextMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                listener.onItemClick(itemsByGroup.get(groupNames.get(groupPosition)).get(childPosition));
                // Both positions index the collections built in the constructor: group 1, child 2
                // gives the third item of the second key.
                return true;
            }
        });
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public TextMenuDialog(@NonNull Context context, @StyleRes int themeResId, JSONObject jsonObject) {
        super(context, themeResId);
        setContentView(R.layout.layout_text_menu);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        //屏幕宽
        int width = (int) (dm.widthPixels * 0.9);
        //屏幕高
        int height = (int) (dm.heightPixels * 0.7);
        // On a 1080 x 1920 screen the window is 972 x 1344 pixels.
        window.setLayout(width, height);
        groupNames = new ArrayList<>();
        itemsByGroup = new HashMap<>();
        // Group order follows the order of jsonObject.keys(). Each array element is read as text.
        // A key whose value is not an array is a group without items, which returns itself.
        try {
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String groupName = iterator.next();
                groupNames.add(groupName);
                JSONArray itemJSONArray = jsonObject.optJSONArray(groupName);
                List<String> items = new ArrayList<>();
                for (int i = 0; itemJSONArray != null && i < itemJSONArray.length(); i++) {
                    // Each element is read as text; a key with an empty array also gives a group
                    // with no items.
                    items.add(itemJSONArray.getString(i));
                }
                itemsByGroup.put(groupName, items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // MenuAdapter receives the groupNames and itemsByGroup built above, and the click
        // listeners translate positions through these same two collections.
        adapter = new MenuAdapter(getContext(), groupNames, itemsByGroup);
        elvTextMenu.setAdapter(adapter);
        //移除elvTextMenu组标左侧的箭头
        elvTextMenu.setGroupIndicator(null);
    }

    /**
     * Receives the chosen text, which is either an item or the name of a group that has no items.
     */
    public interface MenuItemListener {
        void onItemClick(String itemName);
    }
}
