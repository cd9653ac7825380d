package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualerix.dianshangbao.chat.listener.OnSmilyClick;
import com.qualerix.dianshangbao.chat.model.SmileModel;
import com.qualerix.hrm.R;

import java.util.List;

import org.json.JSONArray;

/**
 * One page of the plain smiley grid: PAGE_SIZE smileys taken from the shared list from startPos
 * on, followed by a delete key. A smiley click reports its label, the delete key onDeleteSmily.
 */
public class SmiliesAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Smileys per page; the pager creates pages with startPos 0, 17, ...
     */
    public static final int PAGE_SIZE = 17;

    private static final String TAG_DELETE = "[delete]";

    private LayoutInflater inflate;
    private JSONArray smiliesList;
    private int startPos;
    private List<SmileModel> list;
    private OnSmilyClick onSmilyClick;

    public SmiliesAdapter(Context context, JSONArray smiliesList, int startPos, List<SmileModel> list) {
        this.inflate = LayoutInflater.from(context);
        this.smiliesList = smiliesList;
        this.startPos = startPos;
        this.list = list;
    }

    public void setOnSmilyClick(OnSmilyClick onSmilyClick) {
        this.onSmilyClick = onSmilyClick;
    }

    @Override
    public int getCount() {
        return PAGE_SIZE + 1;
    }

    @Override
    public Object getItem(int position) {
        int real = startPos + position;
        return position < PAGE_SIZE && list != null && real < list.size() ? list.get(real) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.smily_item, null);
            convertView.setOnClickListener(this);
        }
        ImageView ivSmily = (ImageView) convertView.findViewById(R.id.ivSmily);
        if (position == PAGE_SIZE) {
            ivSmily.setImageResource(R.drawable.chat_smily_delete);
            convertView.setTag(TAG_DELETE);
            return convertView;
        }
        SmileModel model = (SmileModel) getItem(position);
        if (model == null) {
            ivSmily.setImageBitmap(null);
            convertView.setTag(null);
        } else {
            if (model.getBitmap() != null) {
                ivSmily.setImageBitmap(model.getBitmap());
            } else if (model.getMeoid() != 0) {
                ivSmily.setImageResource(model.getMeoid());
            } else {
                ivSmily.setImageBitmap(null);
            }
            convertView.setTag(model.getName() != null ? model.getName() : model.getEmoName());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (onSmilyClick == null || v.getTag() == null) {
            return;
        }
        String label = (String) v.getTag();
        if (TAG_DELETE.equals(label)) {
            onSmilyClick.onDeleteSmily();
        } else {
            onSmilyClick.onSmilyClick(label);
        }
    }
}
