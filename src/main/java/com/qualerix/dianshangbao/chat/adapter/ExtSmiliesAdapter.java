/*
 * Fills a grid of extra smileys described by a JSON array, where each entry has a "file" and a
 * "name". Image files are read from a per-set folder on external storage. Each cell stores its
 * position as its tag, so the click and long-click handlers can look the entry up again and hand
 * its full file path to the OnSmilyClick listener. If no listener is set, taps do nothing.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.listener.OnSmilyClick;
import com.qualerix.hrm.R;

import org.json.JSONArray;

import unnamed.DebugLog;

public class ExtSmiliesAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	
	protected Context context;
	protected LayoutInflater inflate;
	protected String smiliesFilePath;
	protected JSONArray smiliesList;
	protected OnSmilyClick onSmilyClick;

	public ExtSmiliesAdapter(Context context, String extSmilyFile, JSONArray smiliesList){
		this.context = context;
		this.inflate = LayoutInflater.from(context);
		// The folder is fixed at construction as the external storage root, a fixed subpath, the
		// set name and a trailing slash. A "file" value is then appended to it directly.
		this.smiliesFilePath = Environment.getExternalStorageDirectory()+"/baomihua/extsmilies/"+extSmilyFile+"/";
		this.smiliesList = smiliesList;
	}
	
	/**
	 * Both handlers check this for null and skip the callback when none has been set.
	 */
	public void setOnSmilyClick(OnSmilyClick onSmilyClick){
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
		// A null array gives an empty grid.
		return smiliesList==null? 0:smiliesList.length();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.smily_ext_item, null);
			// Listeners are attached only when a row is first inflated, and recycled rows keep
			// them. The handler reads the position from the tag when the tap happens.
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
		}
		
		try{
			// If the entry lacks "file" or "name", or the position is outside the array, the catch
			// below clears only the image.
			String filename = smiliesFilePath + smiliesList.getJSONObject(position).getString("file");
			// The position tag lets the click handlers look the entry up again. It is reset on
			// every bind because views are recycled. The thumbnail path swaps a trailing ".gif"
			// extension for ".png", so x.gif loads x.png.
			convertView.setTag(position);
			((ImageView)convertView.findViewById(R.id.ivSmily)).setImageBitmap(BitmapFactory.decodeFile(filename.replaceAll("\\.gif$", ".png")));
			((TextView)convertView.findViewById(R.id.tvTag)).setText(smiliesList.getJSONObject(position).getString("name"));
		}catch(Exception e){
			((ImageView)convertView.findViewById(R.id.ivSmily)).setImageBitmap(null);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		DebugLog.d("adapter: onSmilyClick "+v.getTag());
		if (onSmilyClick != null){
			int position = (Integer) v.getTag();
			try{
				// The path rebuilt here is the ".gif" file itself, not the ".png" thumbnail shown
				// in the cell. If the entry cannot be read, the exception is caught and no
				// callback is made.
				String filename = smiliesFilePath + smiliesList.getJSONObject(position).getString("file");
				String name     = smiliesList.getJSONObject(position).getString("name");
				onSmilyClick.onExtSmilyClick(filename, name);
			}catch(Exception e){
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		DebugLog.d("on long click ");
		if (onSmilyClick != null) {
			try{
				int position = (Integer) v.getTag();
				String filename = smiliesFilePath + smiliesList.getJSONObject(position).getString("file");
				String name = smiliesList.getJSONObject(position).getString("name");
				// The long-click callback receives the pressed view and the file path.
				onSmilyClick.onLongClick(v, filename);
			}catch(Exception e) {
				e.printStackTrace();
				DebugLog.e("表情  长按失败");
			}
		}
		// Returning true consumes the long press, so the same touch does not also fire onClick.
		return true;
	}
}
