/*
 * Binds a list of join applications to rows, showing each applicant's avatar, nickname, company
 * and time. Tapping a row opens ApplyDealActivity with that row's SearchComModel. Rows are
 * recycled through a NoticeViewHolder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.ui.ApplyDealActivity;
import com.qualerix.dianshangbao.ui.model.SearchComModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

public class ApplyNoticeAdapter extends BaseListAdapter<SearchComModel> {


    /**
     * Set in the constructor to a quarter of screenWidth; itemHeight copies it, so the size is
     * square.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int type = 0;

    public ApplyNoticeAdapter(Context context) {
        super(context);
        itemWidth = screenWidth / 4;
        itemHeight = itemWidth;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        // A new row is inflated and its holder cached as the tag; a recycled row reuses the cached
        // holder and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_notice, parent, false);
            holder = new NoticeViewHolder();
            holder.icon = (HeadImgWeight) convertView.findViewById(R.id.item_message_notice_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_message_notice_title);
            holder.detailView = (TextView) convertView.findViewById(R.id.item_message_notice_detail);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_message_notice_time);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        final SearchComModel model = list.get(position);
        // A null model leaves the row's views as they were, which may be another position's data
        // on a recycled row.
        if (model != null) {
            holder.icon.setData(model.getLogo(), model.getNickname(), 40, 40);
            holder.titleView.setText(model.getNickname());
            holder.detailView.setText("申请:" + model.getCompany_name());
            holder.timeView.setText(model.getCreate_time());
        }


        // The listener is replaced on every bind so that it captures this position's model, not
        // the one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The whole model goes into the Bundle under "user", so SearchComModel must be
                // Serializable.
                bundle.putSerializable("user", model);
                BaseActivity.show(context, ApplyDealActivity.class, bundle);
            }
        });

        return convertView;
    }


    static class NoticeViewHolder {
        public HeadImgWeight icon;
        public TextView titleView;
        public TextView detailView;
        public TextView timeView;
        public View lineView;
    }


}
