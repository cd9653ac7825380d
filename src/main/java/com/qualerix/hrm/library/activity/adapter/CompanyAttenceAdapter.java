/*
 * Feeds an ExpandableListView with attendance reports. Each ReportModel in mInfos is a group, and
 * the ReportListModel entries from its getList() are that group's children. getGroup and getChild
 * clamp out-of-range positions to the nearest end instead of failing, and the row builders reuse
 * convertView through a holder stored in the view's tag. getChildView also writes the group and
 * child index back into each child model. The list changes through setData, which notifies, or
 * through addItemLast and clear, which do not.
 */
package com.qualerix.hrm.library.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.dianshangbao.oawork.model.ReportListModel;
import com.qualerix.dianshangbao.oawork.model.ReportModel;
import com.my.baselibrary.weidiget.HeadImgWeights;

import java.util.ArrayList;
import java.util.List;

public class CompanyAttenceAdapter extends BaseExpandableListAdapter implements View.OnClickListener, View.OnLongClickListener{
    private Context mContext;
    public List<ReportModel> mInfos;
    private LayoutInflater inflater;
    private ExpandableListView listView;


    private int type;
    private int messagenum = 0;

    private boolean isSearch = false;
    private String key = "";

    public CompanyAttenceAdapter(Context context,ExpandableListView list) {
        mContext = context;
        mInfos = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        listView = list;
    }

    @Override
    public int getGroupCount() {
        return mInfos.size();
    }

    /**
     * Counts 0 for a null group or for a group whose list is null, so such a group expands to
     * nothing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(mInfos.get(groupPosition)!=null && mInfos.get(groupPosition).getList()!=null){
            return mInfos.get(groupPosition).getList().size();
        }
        return 0;
    }

    /**
     * Out-of-range positions are clamped. With 3 groups, position 5 returns the group at index 2,
     * and position -1 returns the group at index 0.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if(groupPosition>=mInfos.size()) {
            return mInfos.get(mInfos.size() - 1);
        }
        if(groupPosition<0 && mInfos.size()>0) {
            return mInfos.get(0);
        }
        if(mInfos.size()==0){
            return null;
        }
        return mInfos.get(groupPosition);
    }

    /**
     * Finds the group through getGroup, so the same clamping applies to the group index. The child
     * index is then clamped against that group's list in the same way. A null group or a null list
     * gives null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ReportModel report = (ReportModel) getGroup(groupPosition);
        if(report!=null){
            List<ReportListModel> list = report.getList();
            if(list!=null) {
                if (childPosition >= list.size()) {
                    return list.get(list.size() - 1);
                }
                if (childPosition < 0 && list.size() > 0) {
                    return list.get(0);
                }
                if (list.size() == 0) {
                    return null;
                }
                return list.get(childPosition);
            }
        }
        return null;
    }

    /**
     * Ids are just positions, and hasStableIds reports false, so the list cannot rely on ids to
     * follow items when the data changes.
     */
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
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        CompanyAttenceViewHolder holder = null;
        // Child rows are inflated with a null root, and a child holder is stored in the view's
        // tag. A reused child view carries the holder that was set here.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.com_attence_item,null);

            holder = new CompanyAttenceViewHolder();
            holder.findChildViewById(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CompanyAttenceViewHolder)convertView.getTag();
        }
        ReportListModel data = (ReportListModel) getChild(groupPosition,childPosition);
      if(data!=null){
          // Stamps the model with its group and child index, so code holding only the model can
          // find where it sits. The values are rewritten every time the row is built.
          data.setPid(groupPosition);
          data.setCid(childPosition);
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        CompanyAttenceViewHolder holder = null;
        if(convertView == null){
            // Group rows use their own layout and fill only dateTip in the holder.
            convertView = inflater.inflate(R.layout.com_attence_parent,null);
            holder = new CompanyAttenceViewHolder();
            holder.findGroupViewById(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CompanyAttenceViewHolder) convertView.getTag();
        }

        ReportModel model = (ReportModel) getGroup(groupPosition);
        if(model!=null){
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Appends only a non-null list and does not notify. The caller calls notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void addItemLast(List<ReportModel> result){
        if(result!=null) {
            mInfos.addAll(result);
        }
    }

    /**
     * Empties the current list in place and does not notify. If the list came from setData, this
     * also empties the caller's list.
     */
    public void clear(){
        mInfos.clear();
    }

    /**
     * 设置类型
     */
    public void setType(int type){
        this.type = type;
    }

    /**
     * 支持搜索
     */
    public void setIsSearch(boolean issearch,String key){
        this.isSearch = issearch;
        this.key = key;
    }

    /**
     * 设置数据
     */
    public void setData(List<ReportModel> data){
        // Keeps the caller's list by reference, so later addItemLast and clear calls change that
        // same list.
        this.mInfos = data;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returns true, so a long press counts as handled.
     */
    @Override
    public boolean onLongClick(View view) {


        return true;
    }

    /**
     * One holder class serves both row kinds. findGroupViewById fills only dateTip, and
     * findChildViewById fills only the avatar and the three text fields, so the other set stays
     * null for that row.
     */
    class CompanyAttenceViewHolder{

        public TextView dateTip;
        public HeadImgWeights   headImg;

        public TextView  attenceUser;
        public TextView  attenceDepart;
        public TextView  attenceDes;

        public void findGroupViewById(View view){
            dateTip = (TextView) view.findViewById(R.id.date_tip);

        }

        public void findChildViewById(View view) {
            headImg = (HeadImgWeights)view.findViewById(R.id.head_img);
            attenceUser = (TextView)view.findViewById( R.id.attence_user);
            attenceDepart = (TextView)view.findViewById(R.id.attence_depart);
            attenceDes = (TextView)view.findViewById(R.id.attence_des);
        }
    }
}
