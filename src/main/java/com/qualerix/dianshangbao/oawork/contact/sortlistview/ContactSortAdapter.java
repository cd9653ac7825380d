/*
 * Feeds a ListView with Contact rows grouped by sort letter, showing a catalog header only on the
 * first row of each letter group. getView reuses rows through a ViewHolder kept in the view tag.
 * It finds each row's group by pairing getSectionForPosition with getPositionForSection, then
 * draws either a loaded picture or a colored text avatar built by bindAvatar. The backing list is
 * shared by reference; updateListView and setAllSelect change it and redraw, while setList swaps
 * it without redrawing.
 */
package com.qualerix.dianshangbao.oawork.contact.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.hrm.R;
import com.bumptech.glide.Glide;

import java.util.List;

import unnamed.AvatarColors;
import unnamed.CircleTransform;

public class ContactSortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference, not copied; every entry needs a non-empty sortLetters because the section
	 * methods read its first character.
	 */
	private List<com.qualerix.dianshangbao.oawork.contact.model.Contact> contacts = null;
	private Context context;
	private CharacterParser2 pinyinParser;

	public ContactSortAdapter(Context context, List<com.qualerix.dianshangbao.oawork.contact.model.Contact> persons) {
		this.context = context;
		this.contacts = persons;
		pinyinParser = new CharacterParser2();
	}

	public void updateListView(List<com.qualerix.dianshangbao.oawork.contact.model.Contact> list) {
		this.contacts = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final com.qualerix.dianshangbao.oawork.contact.model.Contact person = contacts.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
			viewHolder.titleText = (TextView) view.findViewById(R.id.title);
			viewHolder.catalogText = (TextView) view.findViewById(R.id.catalog);
			viewHolder.picImage = (ImageView) view.findViewById(R.id.img_contact_pic);
			viewHolder.selectImage = (ImageView) view.findViewById(R.id.img_select);
			
			viewHolder.picText = (TextView) view.findViewById(R.id.tv_contact_pic);
			// mutate() gives this row its own background drawable, so the color that bindAvatar
			// sets does not spread to other views built from the same drawable resource.
			viewHolder.picText.getBackground().mutate();
			viewHolder.detailText = (TextView) view.findViewById(R.id.tv_contact_detail);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 当前位置的ASCII值
		int section = getSectionForPosition(position);
		// A header shows only on the first row whose sort letter matches; with letters A, A, B,
		// rows 0 and 2 show headers and row 1 hides it. The else branch is needed because a
		// recycled row may still carry a visible header.
		if (position == getPositionForSection(section)) {
			viewHolder.catalogText.setVisibility(View.VISIBLE);
			viewHolder.catalogText.setText(person.getSortLetters());
		} else {
			viewHolder.catalogText.setVisibility(View.GONE);
		}

		viewHolder.titleText.setText(person.getContactName());
		viewHolder.detailText.setText(person.getContactDetail());
		viewHolder.selectImage.setSelected(person.isSelecte());
		
		//如果是联系人
		if(person instanceof DepartMentUserVo){
			if(!TextUtils.isEmpty(person.getContactPic())){
				// Clears avatar text left over from a recycled row so it does not show over the
				// picture.
				viewHolder.picText.setText("");
				Glide.with(context).load(person.getContactPic())
				.transform(new CircleTransform(context))
				.crossFade().into(viewHolder.picImage);
			}else{
				// Clears a bitmap left by a recycled row before the text avatar is drawn.
				viewHolder.picImage.setImageBitmap(null);
				bindAvatar(viewHolder.picText,person.getContactName(),0);
			}
		}else{
			viewHolder.picImage.setImageBitmap(null);
			bindAvatar(viewHolder.picText,person.getContactName(),1);
		}
		return view;
	}

	public static final class ViewHolder {
		public TextView titleText;
		public TextView catalogText;
		public ImageView picImage;
		public ImageView selectImage;
		public TextView picText;
		public TextView detailText;
	}

	/**
	 * Uses the char code of the first sort letter as the section id, without changing its case.
	 */
	public int getSectionForPosition(int position) {
		return contacts.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Linear scan, run on every getView call, that compares each row's uppercased first sort
	 * letter with section; returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Index 0 colors by the name's last character and shows its last two; any other index colors
	 * by the first character and shows the first two. For a three-character name ABC, index 0
	 * shows BC and index 1 shows AB, and names of two or fewer characters are shown whole. The
	 * color comes from the uppercased first character of the parser's result, and anything outside
	 * A to Z uses the '#' key. A failure while coloring is printed and the text is still set.
	 */
	private void bindAvatar(TextView avatar, String contactName,int index) {

		if (!TextUtils.isEmpty(contactName)) {
			if(index == 0){
				try {
					String makeSectionString = pinyinParser.getSelling(contactName.substring(
							contactName.length() - 1,
							contactName.length())).substring(0,1).toUpperCase();

					if (makeSectionString.matches("[A-Z]")) {
						((GradientDrawable) avatar.getBackground())
								.setColor(Color.parseColor(AvatarColors
										.getColor(makeSectionString)));
					} else {
						((GradientDrawable) avatar.getBackground())
								.setColor(Color.parseColor(AvatarColors
										.getColor("#")));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (contactName.length() > 2) {
					avatar.setText(contactName.substring(
							contactName.length() - 2, contactName.length()));
				} else {
					avatar.setText(contactName);
				}
			}else{
				try {
					String makeSectionString = pinyinParser.getSelling(contactName.substring(
							0,
							1)).substring(0,1).toUpperCase();

					if (makeSectionString.matches("[A-Z]")) {
						((GradientDrawable) avatar.getBackground())
								.setColor(Color.parseColor(AvatarColors
										.getColor(makeSectionString)));
					} else {
						((GradientDrawable) avatar.getBackground())
								.setColor(Color.parseColor(AvatarColors
										.getColor("#")));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (contactName.length() > 2) {
					avatar.setText(contactName.substring(
							0, 2));
				} else {
					avatar.setText(contactName);
				}
			}
			
		} else {
			// A null or empty name gets the '#' color and no text.
			try {
				((GradientDrawable) avatar.getBackground())
						.setColor(Color.parseColor(AvatarColors
								.getColor("#")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			avatar.setText("");
		}
	}
	
	/**
	 * Changes the flag on entries of the shared list, so holders of getList see the change too.
	 */
	public void setAllSelect(boolean isSelect ){
		for(int i =0 ; i < contacts.size() ; i++){
			contacts.get(i).setSelecte(isSelect);
		}
		notifyDataSetChanged();
	}
	public List<com.qualerix.dianshangbao.oawork.contact.model.Contact> getList(){
		return contacts;
	}
	/**
	 * Does not call notifyDataSetChanged, so the new list is not drawn until the caller notifies.
	 */
	public void setList(List<com.qualerix.dianshangbao.oawork.contact.model.Contact> list){
		contacts = list ;
	}

}
