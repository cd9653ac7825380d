/*
 * Serializable bean for a chat session (name, last message, time, unread count, avatar and flags),
 * plus shared constants and static helpers. Integer codes classify messages, and negative string
 * ids mark fixed red-dot rows; getMsgList pairs one of each to build five default notice entries.
 * getPushType maps a push type string to a display name through the chattype string array
 * resource. getCompanyName reads the stored user from DataManager and falls back to a fixed label.
 * The static helpers go through BaseApplication's context, so it must be set up first.
 */
package com.qualerix.dianshangbao.chat.model;

import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatSessionEntity implements Serializable {

	/**
	 * 聊天
	 */
	public static final int MESSAGE_TYPE_CHAT = 0;
	/**
	 * 待处理工作消息
	 */
	public static final int PENDING_TYPE_WORK = 1;
	/**
	 * 好友回复
	 */
	public static final int RECEIVE_REPLY_TYPE_FRIEND = 2;
	/**
	 * 工作汇报
	 */
	public static final int WORK_TYPE_REPORT = 3;
	/**
	 * 小宝提醒消息
	 */
	public static final int XIAO_BAO_TYPE_FRIEND = 4;
	/**
	 * Shares 5 with SHOP_TYPE_NOTIFY, as ADVERT shares 7 with SYSTEM_PUSH_MSG_TYPE, so a
	 * comparison with either value matches both names; ALL_REPLY and HEART_CARE use 10001 and
	 * 10002, outside the 0–12 range of the others.
	 */
	public static final int HEART_CARE_DISTRUB_TYPE = 5;
	/**
	 * 店铺通知
	 */
	public static final int SHOP_TYPE_NOTIFY = 5;
	public static final int RECEIVE_REPLY_LEAVL_TYPE_FRIEND = 6;
	/**
	 * 系统推送消息
	 */
	public static final int SYSTEM_PUSH_MSG_TYPE = 7;
	/**
	 * 申请加入公司通知
	 */
	public static final int APPLY_JOIN_COMPAY_NOTICE = 8;
	/**
	 * 考勤
	 */
	public static final int KAOQING = 9;
	/**
	 * 所有消息
	 */
	public static final int ALL = 10;
	/**
	 * 全部回复消息
	 */
	public static final int ALL_REPLY = 10001;
	/**
	 * 暖心关怀
	 */
	public static final int HEART_CARE = 10002;
	/**
	 * 生日定制消息
	 */
	public static final int BIRTHDAY_TYPE = 11;
	/**
	 * 公司关怀消息定制
	 */
	public static final int COMPANY_CARE_TYPE = 12;
	/**
	 * 广告
	 */
	public static final int ADVERT = 7;


	// ***************定制红点的ID*************************
	public static final String PENDING_TYPE_WORK_ID = "-10001";// 待处理工作
	/**
	 * Ids run from -10001 to -10009 as strings, and the suffix is not the type code:
	 * SHOP_TYPE_NOTIFY is 5 but its id is -10002, while WORK_TYPE_REPORT is 3 and its id is
	 * -10003.
	 */
	public static final String SHOP_TYPE_NOTIFY_ID = "-10002";// 店铺通知
	public static final String WORK_TYPE_REPORT_ID = "-10003";// 工作汇报
	public static final String XIAO_BAO_TYPE_FRIEND_ID = "-10004";// 小宝提醒消息
	public static final String RECEIVE_REPLY_TYPE_FRIEND_ID = "-10005";// 好友回复
	public static final String RECEIVE_REPLY_LEAVL_TYPE_FRIEND_ID = "-10006";
	public static final String SYSTEM_PUSH_MSG_TYPE_ID = "-10007";// 系统推送消息
	public static final String ALL_REPLY_ID = "-10008";// 全部回复消息
	public static final String HEART_CARE_ID = "-10009";// 暖心关怀

	/**
	 * An int, unlike ChatEntity's long rowId.
	 */
	private int rowId;
	private String msg;
	private String name;
	private long time;
	private String userId;
	private int unread;
	private String avatarUrl;
	private int role;
	private int vip;
	private double charm;
	private float treasure;
	private int msgtype;
	private int topnews;
	private int isDisturb;
	private String distance;

	private boolean showGirl;
	private boolean room;
	private String roomId;
	/**
	 * Group flags and userOp start false explicitly; every other field takes the Java default of
	 * 0, null or false.
	 */
	private boolean groupPrivate = false;
	private boolean groupNotice = false;
	private boolean userOp = false;
	private String im_no;

	public String getIm_no() {
		return im_no;
	}

	public void setIm_no(String im_no) {
		this.im_no = im_no;
	}

	public boolean isUserOp() {
		return userOp;
	}

	public void setUserOp(boolean userOp) {
		this.userOp = userOp;
	}

	public int getRowId() {
		return rowId;
	}

	public boolean isShowGirl() {
		return showGirl;
	}

	public void setShowGirl(boolean showGirl) {
		this.showGirl = showGirl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isRoom() {
		return room;
	}

	public void setRoom(boolean room) {
		this.room = room;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public boolean isGroupPrivate() {
		return groupPrivate;
	}

	public void setGroupPrivate(boolean groupPrivate) {
		this.groupPrivate = groupPrivate;
	}

	public boolean isGroupNotice() {
		return groupNotice;
	}

	public void setGroupNotice(boolean groupNotice) {
		this.groupNotice = groupNotice;
	}

	private boolean friendIsPrincess;

	public boolean isFriendIsPrincess() {
		return friendIsPrincess;
	}

	public void setFriendIsPrincess(boolean friendIsPrincess) {
		this.friendIsPrincess = friendIsPrincess;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public double getCharm() {
		return charm;
	}

	public void setCharm(double charm) {
		this.charm = charm;
	}

	public float getTreasure() {
		return treasure;
	}

	public void setTreasure(float treasure) {
		this.treasure = treasure;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getTopnews() {
		return topnews;
	}

	public void setTopnews(int topnews) {
		this.topnews = topnews;
	}

	public int getIsDisturb() {
		return isDisturb;
	}

	public void setIsDisturb(int isDisturb) {
		this.isDisturb = isDisturb;
	}

	/**
	 * 按 chattype 配置（"名称|类型1,类型2"）把推送类型映射为对应名称，无匹配时原样返回
	 */
	public static String  getPushType(String pushType) {
		// Loaded on every call through the application context, so BaseApplication must already
		// hold a context.
		String[] stringArray = BaseApplication.getContext().getResources()
				.getStringArray(R.array.chattype);

		if (stringArray != null && stringArray.length > 0) {
			for (int i = 0; i < stringArray.length; i++) {
				// Each entry must read 'name|codes'; the pipe is escaped because split takes a
				// regex, and an entry without it makes array[1] throw
				// ArrayIndexOutOfBoundsException.
				String[] array = stringArray[i].split("\\|");

				// Codes match as whole strings, so a space after a comma blocks a match; with an
				// entry 'X|3,4', pushType '4' becomes 'X'.
				List<String> mlist = Arrays.asList(array[1].split(","));
				// The first matching entry wins; a null pushType matches nothing and comes back
				// null.
				if (mlist.contains(pushType)) {
					pushType = array[0];
					break;
				}

			}
		}
		// With no match or an empty array, the input is returned unchanged.
		return pushType;
	}

   public static String getCompanyName(){
	   // Reads the stored user on each call; with no user the fixed label comes back, but a user
	   // whose company name is null yields null.
	   User user=DataManager.getInstance(BaseApplication.getContext()).getUser();
	   if (user!=null)
	   {
		   return user.getCompany_name();
	   }else{
		   return "系统消息";
	   }
   }


	public static List<NoticeMessageModel> getMsgList(){

		// Builds a new list on every call, always in this order: heart care, pending work,
		// replies, work report, then the company entry. Each entry pairs a type code with its
		// red-dot id and shows a zero count.
		List<NoticeMessageModel> noticeMessageModels=new ArrayList<>();
		NoticeMessageModel noticeMessageModel=new NoticeMessageModel();
		noticeMessageModel.setType(HEART_CARE);
		noticeMessageModel.setMsgid(HEART_CARE_ID);
		noticeMessageModel.setTitle("暖心关怀");
		noticeMessageModel.setContent("您有0条关怀");
		noticeMessageModels.add(noticeMessageModel);

		NoticeMessageModel noticeMessageModel1=new NoticeMessageModel();
		noticeMessageModel1.setType(PENDING_TYPE_WORK);
		noticeMessageModel1.setMsgid(PENDING_TYPE_WORK_ID);
		noticeMessageModel1.setTitle("待处理工作");
		noticeMessageModel1.setContent("您有0条待处理工作");
		noticeMessageModels.add(noticeMessageModel1);

		NoticeMessageModel noticeMessageModel2=new NoticeMessageModel();
		noticeMessageModel2.setType(ALL_REPLY);
		noticeMessageModel2.setMsgid(ALL_REPLY_ID);
		noticeMessageModel2.setTitle("收到回复");
		noticeMessageModel2.setContent("您收到0条新回复");
		noticeMessageModels.add(noticeMessageModel2);

		NoticeMessageModel noticeMessageModel3=new NoticeMessageModel();
		noticeMessageModel3.setType(WORK_TYPE_REPORT);
		noticeMessageModel3.setMsgid(WORK_TYPE_REPORT_ID);
		noticeMessageModel3.setTitle("工作汇报");
		noticeMessageModel3.setContent("您收到0条工作汇报");
		noticeMessageModels.add(noticeMessageModel3);

		NoticeMessageModel noticeMessageModel4=new NoticeMessageModel();
		noticeMessageModel4.setType(SYSTEM_PUSH_MSG_TYPE);
		noticeMessageModel4.setMsgid(SYSTEM_PUSH_MSG_TYPE_ID);
		// getCompanyName runs twice, so the title and the content come from separate lookups; a
		// null company name gives a null title and content reading 'null欢迎您'.
		noticeMessageModel4.setTitle(getCompanyName());
		noticeMessageModel4.setContent(getCompanyName()+"欢迎您");
		noticeMessageModels.add(noticeMessageModel4);

		return noticeMessageModels;

	}
}
