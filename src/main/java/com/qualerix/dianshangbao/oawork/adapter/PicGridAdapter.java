/*
 * Shows the bitmaps in the shared Bimp.tempSelectBitmap list as a grid of square cells, sized from
 * the display width so five fit across. A tap on a picture is passed to the registered
 * ItemClickListener with its position. The count and images come from that shared list, not from
 * memberList.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.hrm.R;

import java.util.List;

import unnamed.DensityUtil;

public class PicGridAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Starts at -1 until setSelectedPosition is called; the adapter only stores it.
	 */
	private int selectedPosition = -1;
	public List<MemberInfoVo> memberList;
	private LayoutInflater inflater;
	private Context context;
	private int spacing = 0;
	private int padding = 0;
	private int itemWidth = 0;//item width
	private int imageSize = 0;//image size

	public PicGridAdapter(Context context) {
			super();
			this.context = context;			
			// Cell width is the display width minus 70 dp, split five ways, and the image is 10 dp
			// smaller to leave a border. For example, with a 1080 px display and dip2px giving 210
			// and 30, cells are 174 px and images 144 px.
			this.itemWidth = (DensityUtil.getDisplaywidthPixels() - DensityUtil.dip2px(70.0F)) / 5;
			this.imageSize = this.itemWidth - DensityUtil.dip2px(10.0F);
			this.inflater = LayoutInflater.from(context);
		}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		convertView = inflater.inflate(R.layout.uploadpicitem, null);
		viewHolder.picView = (ImageView) convertView.findViewById(R.id.pic);
		viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_re);
		viewHolder.picView.getLayoutParams().width = imageSize;
		viewHolder.picView.getLayoutParams().height = imageSize;
		viewHolder.itemLayout.getLayoutParams().width = itemWidth;
		viewHolder.itemLayout.getLayoutParams().height = itemWidth;
		
		// Position indexes the shared bitmap list directly, so that list must not shrink between
		// getCount and getView.
		viewHolder.picView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
		viewHolder.picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Taps are dropped until setCallBackListener has been called.
				if(listener != null){
					listener.callBackListener(v, position);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v){
			switch (v.getId()){
			 
			}
	}

	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	class ViewHolder{
		public ImageView picView;
		public RelativeLayout itemLayout;
	}


	@Override
	public int getCount() {
		return Bimp.tempSelectBitmap.size();
	}


	@Override
	public Object getItem(int item) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	/** 
	* <p>向adapter里面增加数据</p> 
	*/ 
	public void addItemLast(List<MemberInfoVo> data) {  
		// Stores the list and asks for a redraw, but rows are still built from the shared bitmap
		// list.
		this.memberList = data;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private ItemClickListener listener;
	public void setCallBackListener(ItemClickListener clickListener) {
		listener = clickListener;
	}

	public interface ItemClickListener {
		public void callBackListener(View v, int pos);
	}
}
