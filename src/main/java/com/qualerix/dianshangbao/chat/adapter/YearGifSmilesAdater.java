/*
 * Shows one page of eight built-in smileys. Each cell's position is offset by startPos into the
 * SmileModel list, and the model gives the cell its image and tag. A tap hands that tag to the
 * OnSmilyClick listener.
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

public class YearGifSmilesAdater extends BaseAdapter implements View.OnClickListener,
				View.OnLongClickListener {
		
		private Context context;
		JSONArray smiliesList;
		private int startPos;
		private LayoutInflater inflate;
		private OnSmilyClick onSmilyClick;
		private List<SmileModel> list;
		public YearGifSmilesAdater(Context context, JSONArray smiliesList, int startPos, List<SmileModel> smileModels) {
			this.context = context;
			inflate = LayoutInflater.from(context);

			this.smiliesList = smiliesList;
			this.startPos = startPos;
			this.list = smileModels;
		}

		public void setOnSmilyClick(OnSmilyClick onSmilyClick) {
			this.onSmilyClick = onSmilyClick;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Click listeners are attached only when a view is first inflated; recycled views
			// already carry them.
			if (convertView == null) {
				new PlaceholderHolder();
				convertView = inflate.inflate(R.layout.gifadapteritem, null);
				convertView.setOnClickListener(this);
				convertView.setOnLongClickListener(this);
			}
			// Example: startPos 8 and position 3 show list entry 11.
			int pos = startPos + position;
			try {
				// Only list entries below 22 are shown; higher slots get no image and a null tag,
				// so tapping them reports null.
				if(pos<22){
					
					((ImageView) convertView.findViewById(R.id.ivSmily)).setImageResource(list.get(pos).getMeoid());
					convertView.setTag(list.get(pos).getName());
					AppLog.warn("emg_tag", list.get(pos).getEmoName());
				}else{
					((ImageView) convertView.findViewById(R.id.ivSmily)).setImageBitmap(null);
					convertView.setTag(null);
					
				}
			
			} catch (Exception e) {
				((ImageView) convertView.findViewById(R.id.ivSmily)).setImageBitmap(null);
			}
			return convertView;
		}

		class PlaceholderHolder {
		}
		

		/**
		 * The page size is fixed at eight whatever the list size; with startPos 16, cells map to
		 * entries 16 to 23, and the last two are blank.
		 */
		public int getCount() {
			return 8;
		}



		public long getItemId(int arg0) {
			return 0;
		}

		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public void onClick(View v) {

			DebugLog.logDebug("adapter: onSmilyClick " + v.getTag());
			if (onSmilyClick != null) {
				// The tag is the SmileModel name set in getView, or null for a blank cell.
				onSmilyClick.onSmilyClick((String) v.getTag());
			}
		}

		/**
		 * Returning false leaves the long press unconsumed.
		 */
		public boolean onLongClick(View v) {

			return false;
		}
	}
