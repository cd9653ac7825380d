/*
 * Carries a user's profile as a serializable bean: ids, names, avatar URL, voice intro and its
 * length, birthday, area, gender, role and vip flags, wealth, charm, counters, rank and a
 * signature. Fields use capitalised names while setters take lower-case parameters, so each
 * assignment reaches its field without this. Nothing is validated; values are stored exactly as
 * passed.
 */
package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * 用户个人信息
 */
public class UserInfoEntity implements Serializable {
    /**
     * Kept at 1, so serialized copies stay readable by this class after fields are added or
     * removed, with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;


    /**
     * These are static but not final, so any code can reassign them and change the value every
     * reader sees.
     */
    public static int USER_NORMAL = 1;//普通用户
    public static int USER_PRINCESS = 2;//掌上公主

    private String RUserName;
    /**
     * Distance and Birthday are kept as strings, so any formatting or parsing happens outside this
     * class.
     */
    private String Distance;
    private int BUserID;
    private String HeadImgURL;
    private int UserID;
    private String UserName;
    private String VoiceIntro;
    private int VoiceLeng;
    private String Birthday;
    private String AreaInfo;
    private int Gender;
    private int Role;
    private int ShlVip;
    private String signName;
    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
    /**
     * Wealth is a float, so large values lose precision beyond about seven significant digits,
     * while Charm is a double.
     */
    private float Wealth;
    private double Charm;
    private int PostNum;
    private int GiftNum;
    private int RankNo;

    /**
     * Starts at 0 explicitly, the same as the int default, so a new object reads 0 until
     * setIsShowGirl is called.
     */
    private int IsShowGirl = 0;



    public String getRUserName() {
        return RUserName;
    }

    public void setRUserName(String rUserName) {
        RUserName = rUserName;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public int getBUserID() {
        return BUserID;
    }


    public String getHeadImgURL() {
        return HeadImgURL;
    }

    public int getIsShowGirl() {
        return IsShowGirl;
    }

    public void setIsShowGirl(int isShowGirl) {
        IsShowGirl = isShowGirl;
    }

    public void setHeadImgURL(String headImgURL) {
        HeadImgURL = headImgURL;
    }

    public void setBUserID(int bUserID) {
        BUserID = bUserID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getVoiceIntro() {
        return VoiceIntro;
    }

    public void setVoiceIntro(String voiceIntro) {
        VoiceIntro = voiceIntro;
    }

    public int getVoiceLeng() {
        return VoiceLeng;
    }

    public void setVoiceLeng(int voiceLeng) {
        VoiceLeng = voiceLeng;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getAreaInfo() {
        return AreaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        AreaInfo = areaInfo;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public int getRole() {
        return Role;
    }

    public void setRole(int role) {
        Role = role;
    }

    public int getShlVip() {
        return ShlVip;
    }

    public void setShlVip(int shlVip) {
        ShlVip = shlVip;
    }

    public float getWealth() {
        return Wealth;
    }

    public void setWealth(float wealth) {
        Wealth = wealth;
    }

    public double getCharm() {
        return Charm;
    }

    public void setCharm(double charm) {
        Charm = charm;
    }

    public int getPostNum() {
        return PostNum;
    }

    public void setPostNum(int postNum) {
        PostNum = postNum;
    }

    public int getGiftNum() {
        return GiftNum;
    }

    public void setGiftNum(int giftNum) {
        GiftNum = giftNum;
    }

    public int getRankNo() {
        return RankNo;
    }

    public void setRankNo(int rankNo) {
        RankNo = rankNo;
    }

    /**
     * Returns the class-wide constant 1, not anything tied to an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
