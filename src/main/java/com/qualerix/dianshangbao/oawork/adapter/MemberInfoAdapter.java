/*
 * Shows a chain of people as rows, each with an avatar, a name and an arrow. The list is held by
 * reference from the constructor or from addItemLast, which also redraws the view. An entry of
 * type -1 is drawn with the picker icon and a lighter name color instead of a photo.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.List;

public class MemberInfoAdapter extends BaseAdapter{

	private Context context;
	public List<MemberInfoVo> members;

	
	public MemberInfoAdapter(Context context,List<MemberInfoVo> members) {
		this.context = context;
		this.members = members;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_approvale_pserson, null);
		MemberViewHolder holder = new MemberViewHolder(convertView);
		 // The second test implies the first, so the arrow shows only for positions below size
		 // minus 2. With 5 members, rows 0 to 2 show it and rows 3 and 4 do not. INVISIBLE keeps
		 // the arrow's space in the layout.
		 if (position < members.size() - 1 && position < members.size()-2) {
			holder.nextArrow.setVisibility(View.VISIBLE);
		}else{
			holder.nextArrow.setVisibility(View.INVISIBLE);
		}
		// A null entry leaves the newly inflated row at its layout defaults.
		if (members.get(position) != null) {
			holder.name.setText(members.get(position).getName());
			if (members.get(position).getType() == -1){
				holder.head.setData(R.drawable.select_peple);
				holder.name.setTextColor(context.getResources().getColor(R.color.color_dd)); 
			}else{
				holder.name.setTextColor(context.getResources().getColor(R.color.color_99)); 
				holder.head.setData(members.get(position).getPic(), members.get(position).getName());
			}
		}
		return convertView;
	}

 
	class MemberViewHolder {
		public LinearLayout itemLayout;
		public HeadImgWeight head;
		public TextView name;
		public ImageView nextArrow;

		public MemberViewHolder(View view) {
			head = (HeadImgWeight) view.findViewById(R.id.head);
			name = (TextView) view.findViewById(R.id.name);
			itemLayout = (LinearLayout) view.findViewById(R.id.item_re);
			nextArrow = (ImageView) view.findViewById(R.id.item_turn_next);
		}
	}




	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItemLast(List<MemberInfoVo> list) {
		// Replaces the list reference rather than appending to it, then redraws.
		members = list;
		notifyDataSetChanged();
	}

}
