/*
 * Backs a ListView of phone-book contacts with a letter index. updateListView swaps in a list that
 * the caller has already sorted. getView shows a row's index letter only on the first row of its
 * letter group; it finds that row by comparing the row's section from getSectionForPosition with
 * the first matching row from getPositionForSection. Row views are inflated once and their child
 * views are cached in a ViewHolder tag for reuse.
 */
package com.qualerix.dianshangbao.dictionarysorting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * A-Z list of phone-book contacts: an index letter at the start of each letter group, then the
 * contact's name-based avatar, name and phone number.
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * updateListView keeps the caller's list itself, not a copy. Grouping assumes the list is
     * sorted, so each letter's rows sit next to each other.
     */
    public List<GroupMemberBean> list = null;
    private Context mContext;

    static final class ViewHolder {
        TextView catalog;
        TextView name;
        TextView phone;
        CheckBox checkBox;
        HeadImgWeight headImg;
    }

    public SortGroupMemberAdapter(Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<GroupMemberBean>();
    }

    public void updateListView(List<GroupMemberBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row pays for the findViewById lookups; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.maillistitem, null);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.position);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.pro_checkbox);
            holder.headImg = (HeadImgWeight) convertView.findViewById(R.id.friend_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberBean bean = list.get(position);
        int section = getSectionForPosition(position);
        // For example, with letters A, A, B, rows 0 and 2 are the first of their groups and show
        // the header, while row 1 hides it. Each call scans from the top, so this can cost a full
        // pass over the list for every row.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(bean.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        // The shared row layout has a check box and a position field. Here the box is always
        // hidden, and the position field carries the phone number, or is blank when the number is
        // null.
        holder.checkBox.setVisibility(View.GONE);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhoneNum() == null ? "" : bean.getPhoneNum());
        holder.headImg.setData("", bean.getName(), 40, 40);
        return convertView;
    }

    /**
     * The index letter (as a char code) of the row.
     */
    @Override
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        // Only the first char counts, and it is not upper-cased, unlike the match in
        // getPositionForSection. An empty or null value falls into '#'.
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    /**
     * First row whose index letter is section, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
