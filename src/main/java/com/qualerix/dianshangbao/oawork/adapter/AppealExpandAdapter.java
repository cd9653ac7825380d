/*
 * Feeds an expandable list of parent entries, each with a child list from getcList, and shows each
 * row's name with an indicator image visible when that entry's select flag is set. Selection lives
 * in the model objects: changeParentData and changeChildData set or clear the flags across a list
 * and record selectedId and selectedName for the match. Neither calls notifyDataSetChanged, so
 * rows show the new flags only after the list is redrawn. Group expansion is passed on to an
 * optional GroupExpandListener.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.AppealChildData;
import com.qualerix.dianshangbao.oawork.model.AppealParentData;
import com.qualerix.hrm.R;

import java.util.List;

import unnamed.GroupExpandListener;

public class AppealExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Optional; onGroupExpanded checks it for null before calling it.
     */
    private GroupExpandListener groupExpandListener;
    public List<AppealParentData> groups;
    /**
     * Starts at "0"; changeChildData writes "cid,pid" and changeParentData the pid alone, so child
     * 7 under parent 3 gives "7,3" and parent 3 gives "3".
     */
    public String selectedId = "0";//选中项的ID，子ID与父ID用逗号隔开
    /**
     * Follows the same order as selectedId: child name then parent name, or just the parent name.
     */
    public String selectedName = "";//选中项的名称，以逗号隔开
    public int selectedPosition = 0;
    public String selectedLabel = "";

    public AppealExpandAdapter(List<AppealParentData> groups) {
        this.groups = groups;
    }

    /**
     * Stores the caller's list itself rather than a copy, so call notifyDataSetChanged afterwards
     * to redraw with it.
     */
    public void setData(List<AppealParentData> groups) {
        this.groups = groups;
    }

    public void setOnGroupExpandedListener(GroupExpandListener groupExpandListener){
        this.groupExpandListener = groupExpandListener;
    }

    @Override
    public int getGroupCount() {
        // The list must be non-null here, since there is no null check as there is in
        // getChildrenCount.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null parent entry or a null child list counts as zero children, so that group expands
        // to nothing.
        return groups.get(groupPosition)!= null&&groups.get(groupPosition).getcList() != null ?
                groups.get(groupPosition).getcList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Clamps the position: with 3 groups, position 5 returns the entry at index 2 and position
        // -1 the entry at index 0.
        return groupPosition >= groups.size() ?
                groups.get(groups.size() - 1) : groupPosition < 0 && groups.size() > 0 ? groups.get(0)
                : groups.size() == 0 ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Goes through getGroup, so the group position is clamped the same way before the child
        // lookup.
        AppealParentData group = (AppealParentData) getGroup(groupPosition);
        if(group != null){
            List<AppealChildData> data = group.getcList();
            if(data != null) {
                // Same clamping for the child: with 4 children, 9 gives index 3 and -2 gives index
                // 0.
                return childPosition >= data.size() ? data.get(data.size() - 1) : childPosition < 0 && data.size() > 0 ? data.get(0)
                        : data.size() == 0 ? null : data.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's position within its group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        // Inflates and looks up views only for a new row; a recycled row brings its holder back
        // through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_group_normal, parent, false);
            holder = new GroupViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label_group_normal);
            holder.indicator = (ImageView) convertView.findViewById(R.id.appeal_par_img);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Indexes groups directly rather than through getGroup, relying on the list view to pass
        // positions below getGroupCount.
        AppealParentData group = groups.get(groupPosition);
        holder.label.setText(group.getName());
        // Set on every bind so a recycled row does not keep the previous entry's indicator.
        holder.indicator.setVisibility(group.isSelect() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_child, parent, false);
            holder = new ChildViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label_expand_child);
            holder.indicator = (ImageView) convertView.findViewById(R.id.appeal_chd_img);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Reached only for groups that getChildrenCount reports as non-empty, so getcList is
        // non-null here.
        AppealChildData child = groups.get(groupPosition)
                .getcList().get(childPosition);
        holder.label.setText(child.getcName());
        holder.indicator.setVisibility(child.isSelect() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        Log.d("NormalExpandableListAda", "onGroupExpanded() called with: groupPosition = ["
                + groupPosition + "]");
        // Expansion is passed on; collapse below is only logged.
        if (groupExpandListener != null) {
            groupExpandListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        Log.d("NormalExpandableListAda", "onGroupCollapsed() called with: groupPosition = ["
                + groupPosition + "]");
    }

    private static class GroupViewHolder {
        TextView label;
        ImageView indicator;
    }

    private static class ChildViewHolder {
        TextView label;
        ImageView indicator;
    }

    /**
     * Marks the child whose cid matches childData and clears every other flag in childList; parent
     * flags are untouched. If nothing matches, all flags end up cleared but selectedId and
     * selectedName keep their earlier values.
     */
    public void changeChildData(List<AppealChildData> childList,AppealChildData childData ,AppealParentData parData) {
        for(AppealChildData item : childList){
            if(item.getCid() == childData.getCid()){
                item.setSelect(true);
                selectedId = childData.getCid()+","+parData.getPid();
                selectedName = childData.getcName()+","+parData.getName();
            }else {
                item.setSelect(false);
            }
        }
    }
    /**
     * Marks the parent whose pid matches parentData, clears the others, and records the pid and
     * its name as the selection.
     */
    public void changeParentData(List<AppealParentData> parentList,AppealParentData parentData, List<AppealChildData> childList) {
        boolean isChange = false;
        for(AppealParentData item : parentList){
            if(item.getPid() == parentData.getPid()){
                item.setSelect(true);
                selectedId = "" + parentData.getPid();
                selectedName = parentData.getName();
                isChange = true;
            }else {
                item.setSelect(false);
            }
        }
        // Child flags are cleared only when no parent matched; after a match, childList is left as
        // it was.
        if(childList != null && !isChange){
            for(AppealChildData item : childList){
                item.setSelect(false);
            }
        }
    }

}
