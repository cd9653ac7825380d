/*
 * Shows one page of eight built-in smileys taken from a shared SmileModel list, starting at the
 * offset given to the constructor. Each filled cell shows the model's drawable and carries the
 * model's name as its tag. A tap passes that tag to OnSmilyClick.onSmilyClick, and long presses
 * are not consumed.
 */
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

import unnamed.AppLog;
import unnamed.DebugLog;

public class GifSmilesAdater extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	private Context context;
	private LayoutInflater inflate;

	JSONArray smiliesList;
	private OnSmilyClick onSmilyClick;
	private int startPos;
	private List<SmileModel> list;

	/**
	 * position is the index in list of this page's first cell. For example, with position 16, cell
	 * 3 shows list entry 19.
	 */
	public GifSmilesAdater(Context context, JSONArray smiliesList, int position, List<SmileModel> list) {
		this.context = context;
		this.inflate = LayoutInflater.from(context);
		this.smiliesList = smiliesList;
		this.startPos = position;
		this.list = list;
	}

	public void setOnSmilyClick(OnSmilyClick onSmilyClick) {
		this.onSmilyClick = onSmilyClick;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// Every page has eight cells, and cells with no smiley are drawn empty.
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GifSmileHolder holder = null;
		if (convertView == null) {
			holder = new GifSmileHolder();
			convertView = inflate.inflate(R.layout.gifadapteritem, null);
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
		}

		// Example: startPos 16 and position 5 give list index 21, which is drawn. Position 6 gives
		// 22, which is drawn blank.
		int realPostion = position + startPos;

		try {
			// Indices of 22 and above give an empty cell with a null tag. An exception, such as an
			// index beyond the end of the list, gives the same result.
			if (realPostion < 22) {
				((ImageView) convertView.findViewById(R.id.ivSmily)).setImageResource(list.get(realPostion).getMeoid());
				convertView.setTag(list.get(realPostion).getName());
				AppLog.w("emg_tag", list.get(realPostion).getEmoName());
			} else {
				((ImageView) convertView.findViewById(R.id.ivSmily)).setImageBitmap(null);
				convertView.setTag(null);
			}

		} catch (Exception e) {
			((ImageView) convertView.findViewById(R.id.ivSmily)).setImageBitmap(null);
			convertView.setTag(null);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		DebugLog.d("adapter: onSmilyClick " + v.getTag());
		if (onSmilyClick != null) {
			// An empty cell has a null tag, so the listener can receive null here.
			String name = (String) v.getTag();
			onSmilyClick.onSmilyClick(name);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so other handlers can still act on it.
		return false;
	}

	class GifSmileHolder {

	}
}
