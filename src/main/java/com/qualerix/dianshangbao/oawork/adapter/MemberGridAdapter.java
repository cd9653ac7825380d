/*
 * Lays out a grid of chosen people in which an entry of type -1 acts as an add tile and the other
 * entries can be removed by tapping them. Tapping the add tile opens the contacts picker for a
 * result, passing the current selection as JSON. Tapping any other member removes it from the list
 * held by the host activity, which is chosen by activityType, and then rebinds the adapter to that
 * list through addItemLast. The listeners read type and activityType when tapped, so setType and
 * setActivityType must be called before any tap.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.oawork.AttenceAppealActivity;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.PosttaskActivity;
import com.qualerix.dianshangbao.oawork.WriteDailyActivity;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.NestGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

@SuppressLint("InflateParams")
public class MemberGridAdapter extends BaseAdapter implements OnClickListener{

	private Context context;
	public List<MemberInfoVo> members;

	
	private boolean shape;
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private View gridView;
	
	private int type = 0;
	private int activityType = 0;  //0:写日报 100:考勤申诉 其他:发布任务
	
	
	/**
	 * Set in the constructor: the screen width less the value DensityUtil returns for 45, split
	 * into five columns, with the avatar at half a cell. For example, 1080 and 135 give a 189-wide
	 * cell and a 94-square avatar.
	 */
	private int itemWidth = 0;
	private int imageSize = 0;
	
	private int selectedPosition = -1;
	

	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public MemberGridAdapter(Context context,NestGridView gridView) {
		this.context = context;
		members = new ArrayList<MemberInfoVo>();
		this.gridView = gridView;
		itemWidth = (DensityUtil.getDisplaywidthPixels() - DensityUtil.dip2px(45)) / 5 ;
		imageSize = itemWidth/2;
		inflater = LayoutInflater.from(context);
	}
	
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so no state carries over between
		// positions.
		MemberGridHolder holder =  new MemberGridHolder();
		 convertView = inflater.inflate(R.layout.memberinfoitem, null);
		 holder.head = (HeadImgWeight) convertView.findViewById(R.id.head);
		 holder.name = (TextView) convertView.findViewById(R.id.name);
		 holder.itemLayout  = (RelativeLayout) convertView.findViewById(R.id.item_re);
		 holder.delImage = (ImageView) convertView.findViewById(R.id.del_img);
		 holder.userLayout = (RelativeLayout) convertView.findViewById(R.id.user_re);
		 holder.itemLayout.getLayoutParams().width = itemWidth;
		 final MemberInfoVo member = members.get(position);
		 if (member != null) {
			holder.name.setText(member.getName());
			// Type -1 marks the add tile: it shows the picker icon and a lighter name color, and
			// has no delete badge.
			if (member.getType() == -1){
				holder.delImage.setVisibility(View.GONE);
				holder.head.setDatap(R.drawable.select_peple,imageSize,imageSize);
				holder.name.setTextColor(context.getResources().getColor(R.color.color_dd)); 
				holder.itemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", type);
						// The picker receives the whole current list as JSON, the add tile
						// included, and is started with request code 1.
						bundle.putString("list", new Gson().toJson(members));
						BaseActivity.showForResult((Activity)context, ContactsListActivity.class, bundle, 1, true);
					}
				});
			}else{
				holder.delImage.setVisibility(View.VISIBLE);
				holder.itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Members of type -2 stay put when tapped. Any other member is removed
						// from the host's list with List.remove, which matches by equals.
						if (member.getType() != -2) {
							
							// activityType picks the host: 0 casts the context to
							// WriteDailyActivity, 100 casts it to AttenceAppealActivity, and any
							// other value casts it to PosttaskActivity. A context of a different
							// class throws ClassCastException on tap.
							if (activityType == 0) {
								((WriteDailyActivity)context).members.remove(member);
								// Passing the host's own list back leaves the adapter and the
								// activity sharing one list after the removal.
								addItemLast(((WriteDailyActivity)context).members);
							}else if (activityType == 100) {
								((AttenceAppealActivity)context).memberList.remove(member);
								addItemLast(((AttenceAppealActivity)context).memberList);
							}else{
								((PosttaskActivity)context).members.remove(member);
								addItemLast(((PosttaskActivity)context).members);
							}
						}
					}
				});
				holder.name.setTextColor(context.getResources().getColor(R.color.color_99)); 
				// Real members get their photo or name avatar at the computed size with a grey
				// name.
				holder.head.setDatas(member.getPic(), member.getName(),imageSize,imageSize,0,0);
			} 
		}
		return convertView; 
	}
	
 

	class MemberGridHolder { 
		public RelativeLayout itemLayout;
		public ImageView delImage;
		public HeadImgWeight head;
		public TextView name;
		public RelativeLayout userLayout;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.del_img:
			break;

		default:
			break;
		}
	}
	
	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}


	@Override
	public int getCount() {
		return members.size();
	}

	public void addItemLast(List<MemberInfoVo> list) {
		// Replaces the backing list with the caller's list rather than appending to it, then
		// redraws. Later changes to that list appear on the next notify.
		members = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, and getItemId always returns 0, so callers read members directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
