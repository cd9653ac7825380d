package com.qualerix.dianshangbao.dictionarysorting;

/**
 * A phone-book contact in the A-Z contact list: name, number, photo id, contact id and the
 * index letter its name sorts under ("#" when not a letter).
 */
public class GroupMemberBean {

    private int contactId;
    private String name;
    private String phoneNum;
    private Long photoId;
    private String sortLetters;

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
