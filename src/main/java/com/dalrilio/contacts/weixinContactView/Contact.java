package com.dalrilio.contacts.weixinContactView;

/**
 * One row of the contact list: a letter header, a contact, the search row or the new-friends row
 * (mType, the ContactAdapter.ITEM_TYPE ordinal).
 */
public class Contact {
    /**
     * Only the constructor's name and type are always set. Letter headers and the fixed rows may
     * leave nameAndId null and userid 0.
     */
    private String nameAndId;
    private int userid;
    /**
     * Because this is an enum ordinal, reordering ITEM_TYPE changes what stored values mean.
     */
    private int mType;
    private String mName;

    public Contact(String name, int type) {
        mName = name;
        mType = type;
    }

    public String getNameAndId() {
        return nameAndId;
    }

    public void setNameAndId(String nameAndId) {
        this.nameAndId = nameAndId;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
