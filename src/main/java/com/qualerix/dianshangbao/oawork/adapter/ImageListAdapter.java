/*
 * Shows a list of image attachments, each as a thumbnail loaded by Glide with its title and size
 * in kilobytes. The list given to the constructor or to setDataLists is stored by reference, and
 * setDataLists also redraws the view. getView reuses recycled rows through a tag-stored holder and
 * hands each entry to bindView.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.ImageModel;
import com.qualerix.hrm.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter{
	
	private Context context;
	private List<ImageModel> dataLists = new ArrayList<ImageModel>(); //适配器的数据源
	
	
	public ImageListAdapter(List<ImageModel> dataLists,Context context) {
		super();
		this.dataLists = dataLists;
		this.context = context;
	}
	
	

	public List<ImageModel> getDataLists() {
		return dataLists;
	}



	public void setDataLists(List<ImageModel> dataLists) {
		this.dataLists = dataLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataLists ==null?0: dataLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approval_picture_list, null);
			holder = new ImageItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			// Recycled rows carry their holder as the tag, so only inflated rows pay for the view
			// lookups.
			holder = (ImageItemHolder) convertView.getTag();
		}
		bindView(position,dataLists.get(position),holder);
		return convertView;
	}
	
	
	/**
	 * 显示图片缩略图、名称和大小(KB)
	 */
	private void bindView(int position,ImageModel m,ImageItemHolder holder){
		// The thumbnail field is overwritten with the source on every bind, so Glide loads the
		// source image. The placeholder drawable shows until the image arrives.
		m.setThumb(m.getSrc());
		Glide.with(context).load(m.getThumb())
		.placeholder(R.drawable.chat_picture_msg_default).crossFade()
		.into(holder.image);
		holder.fileName.setText(""+m.getTitle());
		
		// Integer division by 1024 truncates: a size of 2560 shows "2KB", and anything below 1024
		// shows "0KB". A value Integer.valueOf cannot parse throws NumberFormatException.
		int size = Integer.valueOf(m.getSize())/1024;
		holder.sizeText.setText(String.valueOf(size)+"KB");
	}
	
	class ImageItemHolder {
		public ImageView image;
		public TextView fileName; //文件名称
		public TextView sizeText; //文件大小
		
		public ImageItemHolder(View convertView) {
			image =  (ImageView) convertView.findViewById(R.id.item_expenses_approval_report_img);
			fileName = (TextView) convertView.findViewById(R.id.item_expenses_approval_file_name);
			sizeText = (TextView) convertView.findViewById(R.id.item_expenses_approval_size_name);
		}
	}
}
