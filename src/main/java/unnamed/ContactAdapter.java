package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * A-Z list of colleagues, sorted by the caller. Each letter group starts with its letter; rows show
 * the avatar, name and position. In select mode a tap (on the row or its check box) toggles the
 * colleague and reports it as a MemberInfoVo to the {@link ContactCallback}; with selectMode
 * false the check boxes are hidden and taps go to the list's own item listener.
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    /** The rows. items and dataList are the same list under the names other screens read. */
    public final List<DepartMentUserVo> list = new ArrayList<DepartMentUserVo>();
    public final List<DepartMentUserVo> items = list;
    public final List<DepartMentUserVo> dataList = list;

    /** Whether rows can be picked. */
    public boolean selectMode = true;

    private final Context context;
    private ContactCallback callback;
    /** What the picked people are for (1 approvers, 2 task people, 0 report recipients). */
    private int dealType;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public void setContacCallBackListener(ContactCallback callback) {
        this.callback = callback;
    }

    public void setDealType(int dealType) {
        this.dealType = dealType;
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the current ones; call notifyDataSetChanged to show them.
     */
    public void addItemLast(List<DepartMentUserVo> users) {
        if (users != null) {
            list.addAll(users);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maillistitem, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.position = (TextView) convertView.findViewById(R.id.position);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.pro_checkbox);
            holder.headImg = (HeadImgWeight) convertView.findViewById(R.id.friend_img);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_li);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DepartMentUserVo user = list.get(position);

        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(user.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(user.getName());
        holder.position.setText(user.getPosition_name() == null ? "" : user.getPosition_name());
        holder.headImg.setData(user.getPic(), user.getName(), 40, 40);

        if (!selectMode) {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setOnClickListener(null);
            holder.itemLayout.setOnClickListener(null);
            holder.itemLayout.setClickable(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(user.isChecked());
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.setChecked(!user.isChecked());
                    if (callback != null) {
                        MemberInfoVo member = new MemberInfoVo();
                        member.setId(user.getUser_id());
                        member.setName(user.getName());
                        member.setPic(user.getPic());
                        member.setChecked(user.isChecked());
                        member.setType(0);
                        callback.onCallBackResume(member);
                    }
                    notifyDataSetChanged();
                }
            };
            holder.checkBox.setOnClickListener(toggle);
            holder.itemLayout.setOnClickListener(toggle);
        }
        return convertView;
    }

    /**
     * Char code of the row's sort letter (upper-cased), '#' when it has none.
     */
    @Override
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        return letters == null || letters.length() == 0 ? '#' : letters.toUpperCase().charAt(0);
    }

    /**
     * First row whose sort letter (upper-cased) is the given char code, -1 when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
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

    /**
     * Told about every colleague picked or unpicked.
     */
    public interface ContactCallback {
        void onCallBackResume(MemberInfoVo memberInfo);
    }

    private static class ViewHolder {
        TextView catalog;
        TextView position;
        TextView name;
        CheckBox checkBox;
        RelativeLayout itemLayout;
        HeadImgWeight headImg;
    }
}
