/*
 * Feeds a ListView with announcement rows from one public list that getCount, getItem and getView
 * all read and that callers fill through the add methods or through the field itself. getView
 * reuses row views by keeping a holder in each view's tag, then fills the title, a time line with
 * the author name appended, the content and a tip icon. Row 0 always shows the "new" icon, a later
 * row shows the "unread" icon when its read flag is "0", and other rows hide it. No method here
 * calls notifyDataSetChanged, so callers must do that after changing the list.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.Announcement;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [公告列表adapter]
 *
 */
public class AnnouncementAdapter extends BaseAdapter{

    private Context context;

    private LayoutInflater inflater;

    /**
     * Public and also returned by getList, so edits made through either reference change what the
     * list shows.
     */
    public List<Announcement> announcements;
    public AnnouncementAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        announcements = new ArrayList<Announcement>();
    }


    @Override
    public int getCount() {
        return announcements.size();
    }

    @Override
    public Object getItem(int position) {
        return announcements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * [在列表最后添加数据]
     *
     */
    public void addItemLast(List<Announcement> datas) {
        if (datas != null) {
            // A null batch is ignored rather than added, so callers can pass a failed or empty
            // page result straight in.
            announcements.addAll(datas);
        }
    }

    public void addItem(Announcement service) {
        announcements.add(service);
    }


    /**
     * [在列表指定位置插入数据]
     *
     */
    public void addItemNew(Announcement service , int position) {
        // Inserts before the item now at position and shifts later items down; position must be
        // from 0 to size or List.add throws IndexOutOfBoundsException.
        announcements.add(position , service);
    }

    public List<Announcement> getList() {
        return announcements;
    }

    /**
     * [清除内存数据]
     */
    public void removeLists() {
        // clean list
        announcements.removeAll(announcements);
    }
    /**
     * Empties the list just as removeLists does; either way getCount returns 0 until items are
     * added again.
     */
    public void clear()
    {
        announcements.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnnouncementViewHolder holder;
        // On first use of a row, inflate it and look up its child views once, so recycled rows
        // reuse the holder and skip findViewById.
        if (convertView == null) {
            holder = new AnnouncementViewHolder();
            convertView = inflater.inflate(R.layout.item_announcement_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_announcement_title);
            holder.tipView = (ImageView) convertView.findViewById(R.id.iv_announcement_tip);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_announcement_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_announcement_content);
            convertView.setTag(holder);
        } else {
            holder = (AnnouncementViewHolder) convertView.getTag();
        }
        Announcement announcement = announcements.get(position);
        if(announcement != null){
            holder.titleView.setText(announcement.getTitle());
            // Time line is the create-time description, four spaces, then the user name; a null or
            // empty name leaves only the trailing spaces.
            holder.timeView.setText(announcement.getCreateTimeDesc() + "    " + (TextUtils.isEmpty(announcement.getUserName())?"" : announcement.getUserName()));
            holder.contentView.setText(announcement.getContent());
            // Hidden first because a recycled row may still show the icon set for an earlier
            // position.
            holder.tipView.setVisibility(View.GONE);
            if(announcement.getIsRead().equals("0") && position != 0){
                holder.tipView.setVisibility(View.VISIBLE);
                holder.tipView.setImageResource(R.mipmap.announcement_unread);
            }
            // Runs after the unread check, so row 0 always ends with the "new" icon; the position
            // guard above keeps row 0 from taking the unread icon first.
            if(position == 0){
                holder.tipView.setVisibility(View.VISIBLE);
                holder.tipView.setImageResource(R.mipmap.announcement_new);
            }
        }

        return convertView;
    }

    class AnnouncementViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;

        public ImageView tipView;
    }


}
