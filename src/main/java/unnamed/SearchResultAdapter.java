/*
 * Shows search results as rows with an avatar, a name and a content line, and highlights the
 * keyword. searchType decides the layout and the target: "chat" highlights the content and opens
 * ChatActivity, while any other type highlights the name and opens UserInfoActivity.
 * setAdapteraInfo must be called before rows bind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.ChatActivity;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.oawork.model.SearchModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Compared with "chat" to choose how each row is filled and where a tap leads.
     */
    private String searchType;
    private String keyword;

    private List<SearchModel> results;
    private Context context;


    /**
     * The list is kept by reference, so changes to it show after notifyDataSetChanged. getCount
     * needs it to be non-null.
     */
    public SearchResultAdapter(Context context, List<SearchModel> results) {
        super();
        this.results = results;
        this.context = context;
    }

    /**
     * If rows bind while searchType is still null, the equals call throws, and the catch in
     * setInfomation leaves those rows with only the avatar set.
     */
    public void setAdapteraInfo(String searchType, String keyword) {
        this.searchType = searchType;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {

        return results.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the holder from its tag, while a new row is inflated and given
        // one.
        View view = convertView;
        ViewHolder viewHolder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_oa_search_result, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setInfomation(viewHolder, results.get(position));
        return view;
    }


    /**
     * The avatar is set the same way in both branches. The branches differ in which line gets the
     * keyword highlight and in what a tap opens.
     */
    public void setInfomation(ViewHolder holder, final SearchModel model) {
        try {

            // Runs before the searchType check, so even a row that fails later in the try keeps
            // its new avatar.
            holder.avatar.setData(model.getPic(), model.getName(), 40, 40);

            if (searchType.equals("chat")) {

                holder.nameView.setText(model.getName());
                holder.contentView.setText(SpanHelper.highlight(model.getContent(), keyword));

                // The chat screen gets the user id twice, under "userId" and "im_no", with the
                // name and picture URL and an empty "distance".
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", model.getUserid());
                        bundle.putString("nickName", model.getName());
                        bundle.putString("avatarurl", model.getPic());
                        bundle.putString("distance", "");
                        bundle.putString("im_no", model.getUserid());

                        // context is cast to Activity here, so it must be an Activity or the tap
                        // throws.
                        BaseActivity.show((Activity) context, ChatActivity.class, bundle, true);
                    }
                });
            } else {

                holder.nameView.setText(SpanHelper.highlight(model.getName(), keyword));
                holder.contentView.setText(model.getContent());

                // The profile screen receives only the user id, under "im_no".
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("im_no", model.getUserid());
                        BaseActivity.show((Activity) context, UserInfoActivity.class, bundle, true);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 内部类，捕捉View的item
     *
     */
    private class ViewHolder {

        public TextView nameView;
        public TextView contentView;
        public HeadImgWeight avatar;
        public RelativeLayout itemLayout;


        /**
         * All four views are looked up once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            initView(view);
        }

        /**
         * 初始化控件
         *
         * @param view
         */
        public void initView(View view) {
            nameView = (TextView) view.findViewById(R.id.oa_search_item_name);
            contentView = (TextView) view.findViewById(R.id.oa_search_item_content);
            avatar =  (HeadImgWeight) view.findViewById(R.id.oa_search_item_face);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_li);
        }
    }

}
