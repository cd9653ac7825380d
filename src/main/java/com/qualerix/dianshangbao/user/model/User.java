/*
 * Serializable holder for a user's profile, account, grade, voice and binding fields, exposed
 * through getters and setters. Most accessors pass values through unchanged; getRmbMoney supplies
 * a default amount, setMobile trims its input and toString prints a chosen subset of fields.
 */
package com.qualerix.dianshangbao.user.model;

import java.io.Serializable;

/**
 * 用户数据存储Model
 */
public class User implements Serializable {
    /**
     * Public static but not final, so any code can reassign these values.
     */
    public static int USER_CONTACT = 1;
    public static int USER_PRINCESS = 2;
    private String username;
    private int userId;
    private int accountMoney;
    private String nickname;
    private String mobile;
    /**
     * Stored as text, not a number; see getRmbMoney for how empty values are reported.
     */
    private String rmbMoney;// 金额
    private int sex;
    private String realname;
    private int role;
    private int userstate;
    private String headimgurl;
    // 土豪等级
    private float wealthGrade;
    // 魅力等级
    private double charmGrade;
    // 签名
    private String signName;
    // 背景
    private String headBgImg;
    /**
     * 通讯录MD5
     */
    private String addressbookMd5;

    /**
     * These default to empty strings, so their getters return "" rather than null for a user whose
     * fields were never set.
     */
    private String area = "";
    private String birthday = "";
    private String myVoice = "";
    private int myVoiceLength;
    /**
     * Zero until set; getIsVip returns the stored int as is.
     */
    private int isVip = 0;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public User() {
    }

    /**
     * Sets ten fields; username, accountMoney, rmbMoney, role, the grades, the voice fields, area,
     * birthday, isVip and the binding flags keep their defaults.
     */
    public User(int userId, String nickname, String mobile, int sex,
                String realname, int userstate, String headimgurl,
                String addressbookMd5, String signName, String headBgImg) {
        super();
        this.userId = userId;
        this.nickname = nickname;
        this.mobile = mobile;
        this.sex = sex;
        this.realname = realname;
        this.userstate = userstate;
        this.headimgurl = headimgurl;
        this.addressbookMd5 = addressbookMd5;
        this.signName = signName;
        this.headBgImg = headBgImg;
    }

    public String getRmbMoney() {
        // Null, "" or exactly "0" become "0.00"; "12.5" is returned as is, and so is "0.0", since
        // only the exact text "0" matches.
        if (rmbMoney != null && !rmbMoney.equals("")
                && !rmbMoney.equals("0")) {
            return rmbMoney;
        }
        return "0.00";
    }

    public void setRmbMoney(String rmbMoney) {
        this.rmbMoney = rmbMoney;
    }

    public String getHeadBgImg() {
        return headBgImg;
    }

    public void setHeadBgImg(String headBgImg) {
        this.headBgImg = headBgImg;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public float getWealthGrade() {
        return wealthGrade;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setWealthGrade(float wealthGrade) {
        this.wealthGrade = wealthGrade;
    }

    public double getCharmGrade() {
        return charmGrade;
    }

    public void setCharmGrade(double charmGrade) {
        this.charmGrade = charmGrade;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public int getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(int accountMoney) {
        this.accountMoney = accountMoney;
    }

    public void setMobile(String mobile) {
        // Trims surrounding spaces, so " 138 " is stored as "138"; a null argument throws
        // NullPointerException.
        this.mobile = mobile.trim();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUserstate() {
        return userstate;
    }

    public void setUserstate(int userstate) {
        this.userstate = userstate;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * Same field as getAddressbookMd5 under another name.
     */
    public String getContactsMd5() {
        return addressbookMd5;
    }

    public void setAddressbookMd5(String addressbookMd5) {
        this.addressbookMd5 = addressbookMd5;
    }

    public String getAddressbookMd5() {
        return addressbookMd5;
    }

    @Override
    public String toString() {
        // Omits username, rmbMoney, the grades, area, birthday, isVip and the binding flags.
        return "User [userId=" + userId + ", nickname=" + nickname + ", mobile=" + mobile
                + ", sex=" + sex + ", realname=" + realname + ", userstate="
                + userstate + ", headimgurl=" + headimgurl + ", addressbookMd5=" + addressbookMd5
                + ", accountMoney=" + accountMoney + ", role=" + role + ", myVoice=" + myVoice + ", myVoiceLength=" + myVoiceLength + ",signName=" + signName + ""
                + ",headBgImg=" + headBgImg
                + "]";
    }

    public String getMyVoice() {
        return myVoice;
    }

    public void setMyVoice(String myVoice) {
        this.myVoice = myVoice;
    }

    public int getMyVoiceLength() {
        return myVoiceLength;
    }

    public void setMyVoiceLength(int myVoiceLength) {
        this.myVoiceLength = myVoiceLength;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    /**
     * Binding flags kept as ints that default to 0 until set.
     */
    private int IsBindSina;
    private int IsBindQQ;

    public int getIsBindSina() {
        return IsBindSina;
    }

    public void setIsBindSina(int isBindSina) {
        IsBindSina = isBindSina;
    }

    public int getIsBindQQ() {
        return IsBindQQ;
    }

    public void setIsBindQQ(int isBindQQ) {
        IsBindQQ = isBindQQ;
    }
}
