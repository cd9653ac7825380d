/*
 * List adapter that shows departments as rows grouped under letter headers, with optional
 * checkboxes. getView builds each row and uses getSectionForPosition and getPositionForSection to
 * show a header only on the first row of each letter. In edit mode, tapping a row or checkbox
 * toggles its checked flag and reports the department to ContactCallBack. Otherwise, tapping a row
 * opens ChatDepartmentActivity with the department's data. The counting methods tally the checked
 * flags held in the shared list.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.chat.ChatDepartmentActivity;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil2;

public class ChatDepartMentItemAdapter extends BaseAdapter implements SectionIndexer{
	public List<DepartMentVo> list = null;
	private Context mContext;
	public static int flag = -1;
	/**是否显示选择框*/
	public boolean isEdit = true;
	private ContactCallBack callBackListenter;
	private int type = 0;
	/**
	 * The constructor casts the given context to ChatContactsActivity, so only that activity can
	 * host this adapter; it also supplies the selected members for each department.
	 */
	private ChatContactsActivity instance;
	public int selectConut = 0;
	static final class MailListHolder{
		TextView catalog;
		TextView position;
		TextView name;
		CheckBox checkBox;
		RelativeLayout itemLayout;
		HeadImgWeight headImg;
	}

	public ChatDepartMentItemAdapter(Context mContext) {
		this.mContext = mContext;
		instance = (ChatContactsActivity)mContext;
		list = new ArrayList<DepartMentVo>();
	}

	public void setContacCallBackListener(ContactCallBack lis) {
		this.callBackListenter = lis;
	}

	/**
	 * Only type 3 turns edit mode off, and no type turns it back on.
	 */
	public void setAdapterType(int type) {
		this.type = type;
		if(type == 3 ){
			isEdit= false;
		}
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes the caller makes to it show up
	 * here.
	 */
	public void updateListView(List<DepartMentVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size() == 0 ? 0:this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unlike updateListView, these mutators do not refresh the view; the caller must call
	 * notifyDataSetChanged.
	 */
	public void addItemLast(List<DepartMentVo> datat) {
		this.list = datat;
	}
	public void addItem(DepartMentVo datat){
		list.add(datat);
	}

	public void addItemNew(DepartMentVo datat,int position){
		list.add(position,datat);
	}
	
	public void addList(List<DepartMentVo> datas) {
		if(datas != null){
			list.addAll(datas);
		}
	}
	public List<DepartMentVo> getList(){
		return list;
	}
	public void removeLists(){
		list.removeAll(list);
	}

	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// A new row is inflated on every call, so convertView is never reused. If anything throws,
		// the error is printed and convertView, or a half-filled row, is returned.
		View view = convertView;
		try {
			final DepartMentVo mContent = list.get(position);
			MailListHolder holder = new MailListHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.maillistitem, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.position = (TextView) view.findViewById(R.id.position);
			holder.catalog = (TextView) view.findViewById(R.id.catalog);
			holder.checkBox = (CheckBox) view.findViewById(R.id.pro_checkbox);
			holder.headImg = (HeadImgWeight) view.findViewById(R.id.friend_img);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_li);
			view.setTag(holder);

			int section = getSectionForPosition(position);
			// Only the first row with a given letter shows the header. For sort letters A, A, B,
			// rows 0 and 2 show "A" and "B".
			if (position == getPositionForSection(section)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(mContent.getSortLetters());
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			if (isEdit) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(mContent.isChecked());
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A department with "0" employees cannot be selected. Otherwise the checked
					// flag flips and the department is sent to the callback as a type 0 member
					// with an empty picture.
					if(mContent.getEmployee_num().equals("0")){
						ToastUtil2.show("该部门人数为空,不能选择");
					}else{
						mContent.setChecked(!mContent.isChecked());
						if (callBackListenter != null) {
							MemberInfoVo usertempvo = new MemberInfoVo();
							usertempvo.setId(mContent.getId());
							usertempvo.setName(mContent.getName());
							usertempvo.setChecked(mContent.isChecked());
							usertempvo.setPic("");
							usertempvo.setType(0);
							callBackListenter.onCallBackResume(usertempvo);
						}
						notifyDataSetChanged();
					}
				}
			});

			if (isEdit) {
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mContent.getEmployee_num().equals("0")){
							ToastUtil2.show("该部门人数为空,不能选择");
						}else{
							mContent.setChecked(!mContent.isChecked());
							if (callBackListenter != null) {
								MemberInfoVo usertempvo = new MemberInfoVo();
								usertempvo.setId(mContent.getId());
								usertempvo.setName(mContent.getName());
								usertempvo.setChecked(mContent.isChecked());
								usertempvo.setPic("");
								usertempvo.setType(0);
								callBackListenter.onCallBackResume(usertempvo);
							}
							notifyDataSetChanged();
						}
					}
				});
			} else {
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//通知去查看子部分信息
						Bundle depArt = new Bundle();
						depArt.putString("visit_id",DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id());
						depArt.putString("dept_id", mContent.getId());
						depArt.putString("depart_name", mContent.getName());
						depArt.putString("depart_num", mContent.getEmployee_num());
						Gson gson  = new Gson();
						depArt.putString("lists",gson.toJson(instance.getSelectMemberLists(mContent.getId())));
						BaseActivity.showForResult((Activity)mContext,ChatDepartmentActivity.class,depArt,5,false);
					}
				});
			}
			holder.headImg.setData("",mContent.getName(),40,40,1);
			holder.position.setText(mContent.getEmployee_num() + "人");
			holder.name.setText(mContent.getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * Counts the checked rows and also stores the count in itemcout.
	 */
	public int getTotal(){
		itemcout  = 0;
		for (DepartMentVo vo : list) {
			if(vo.isChecked()){
				itemcout++;
			}
		}
		return itemcout;
	}

	public int itemcout;

	/**
	 * Same count as getTotal, but stored in selectConut and not returned.
	 */
	public void selectConut(){
		selectConut = 0;
		for (DepartMentVo vo : list) {
			if(vo.isChecked()){
				selectConut++;
			}
		}
	}
	/**
	 * Marks every row as checked; afterwards itemcout equals the list size.
	 */
	public void setAllTrue() {
		itemcout = 0;
		for (DepartMentVo vo : list) {
			itemcout++;
			vo.setChecked(true);
		}
		notifyDataSetChanged();
	}

	public void setAllfalse() {
		itemcout = 0;
		for (DepartMentVo vo : list) {
			vo.setChecked(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, without changing its case.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Compares the upper-cased first letter with the section, so lower-case sort letters match
		// only upper-case sections. Returns -1 if no row matches.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Upper-cases the first non-blank character and returns it if it is A to Z, otherwise "#".
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public interface ContactCallBack {
		void onCallBackResume(MemberInfoVo vo);
	}

}
