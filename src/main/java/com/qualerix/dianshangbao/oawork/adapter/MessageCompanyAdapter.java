/*
 * Adapts a list of company messages to two row layouts picked by each item's type: type 3 gets the
 * end row, every other type the message row. getItemViewType drives both the layout chosen in
 * getView and isEnabled, so the end row cannot be tapped. Because two view types are declared, the
 * list only hands back a recycled view of the same type. Message rows keep their child views in a
 * holder stored as the row's tag.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.MessageCompanyItemModel;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * List adapter for the company messages. Announcements (type 1) and other notices (type 2) show
 * title, time and content, announcements with an icon; the type 3 entry is the end-of-list row.
 * It reads the caller's list directly, so the caller notifies after changing it.
 */
public class MessageCompanyAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_MESSAGE = 0;
    private static final int VIEW_TYPE_END = 1;

    private List<MessageCompanyItemModel> messages;
    private Context context;
    private LayoutInflater inflater;

    public MessageCompanyAdapter(List<MessageCompanyItemModel> messages, Context context) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other methods index the list directly and are only
        // reached for positions below this count.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, or recycled end rows and message rows
        // could be mixed up.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 3, including 2 and unknown codes, is drawn as a message row.
        return messages.get(position).getType() == 3 ? VIEW_TYPE_END : VIEW_TYPE_MESSAGE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling the end row keeps it from reacting to clicks or showing a selection.
        return getItemViewType(position) == VIEW_TYPE_MESSAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCompanyItemModel item = messages.get(position);
        if (getItemViewType(position) == VIEW_TYPE_END) {
            if (convertView == null) {
                // The end row needs no holder: its one text view is looked up and given the same
                // fixed text each time.
                convertView = inflater.inflate(R.layout.item_message_company_end, null);
            }
            TextView endText = (TextView) convertView.findViewById(R.id.item_message_company_end_text);
            endText.setText("没有更多消息了");
            return convertView;
        }

        CompanyHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_company, null);
            holder = new CompanyHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_message_company_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_message_company_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_message_company_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_message_company_content);
            convertView.setTag(holder);
        } else {
            holder = (CompanyHolder) convertView.getTag();
        }
        // Null fields become empty text so a recycled row does not keep the previous message's
        // values.
        holder.titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.timeView.setText(item.getCreateTime() == null ? "" : item.getCreateTime());
        holder.contentView.setText(item.getContent() == null ? "" : item.getContent());
        // The icon is hidden for every other type, so a recycled announcement row does not carry
        // its icon onto a notice.
        if (item.getType() == 1) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.mipmap.announcement_new);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CompanyHolder {
        ImageView iconView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }
}
