/*
 * Turns a list of TestBean contacts into the rows of a sorted, letter-grouped RecyclerView contact
 * list. The constructor runs handleContact once. That call builds the pinyin keys, the face-path
 * map and resultList, and every other method reads resultList by adapter position. Row 0 is the
 * search row and row 1 the new-friends row. After them come a header row for each first letter (or
 * "#") and the contacts under it. Clicks on search, new-friend and contact rows reach the
 * ContactItemListener with the row position and that row's user id, and getScrollPosition maps an
 * index letter to its header row.
 */
package com.dalrilio.contacts.weixinContactView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类简介：通讯录适配器
 *
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Maps the user id, as a string, to a face path. It is filled in handleContact and read in
     * onBindViewHolder through the id parsed out of each row's name-and-id key.
     */
    Map<String,String> faceMap=new HashMap<>();
    private ContactItemListener itemListen;
    /**
     * The ordinals of these constants are the row types stored in each Contact and used as
     * RecyclerView view types, so onCreateViewHolder and getItemViewType must both keep comparing
     * with ordinal().
     */
    public enum ITEM_TYPE{//Item 类型：字母索引，联系人，搜索，新的朋友
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT,
        ITEM_TYPE_SEARCH,
        ITEM_TYPE_NEW_FRIEND
    }

    /**
     * Read only when the new-friends row is bound, so a change shows only after that row is
     * rebound; showRedPoint itself triggers no refresh.
     */
    private boolean showPoint;
    public void showRedPoint(boolean sg){
        showPoint=sg;
    }

    private List<String> mContactList;//拼音后的联系人集合
    private List<TestBean> mContactNames;
    /**
     * Distinct header labels in display order: the uppercase letters A to Z that occur, plus "#"
     * at most once for every other first character.
     */
    private List<String> characterList;
    private List<com.dalrilio.contacts.weixinContactView.Contact> resultList;//经过处理后的联系人集合

    /**
     * handleContact is called only here, so later changes to contactNames are not reflected in the
     * rows.
     */
    public ContactAdapter(Context context,List<TestBean> contactNames,ContactItemListener itemLister) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mContactNames = contactNames;//未处理的联系人集合
        itemListen=itemLister;
        handleContact();
    }

    /**
     * 对联系人进行处理
     */
    private void handleContact() {
        mContactList = new ArrayList<>();
        // Keyed by pinyin key; if two contacts produce the same key, both rows get the name that
        // was put last.
        Map<String,String> contactMap = new HashMap<>();//用来存拼音和联系人的Map
        faceMap.clear();
        for (int i = 0; i < mContactNames.size(); i++) {
            String contactPingYin = Utils.getPingYin(mContactNames.get(i).getNameAndId());
            contactMap.put(contactPingYin, mContactNames.get(i).getName());
            mContactList.add(contactPingYin);
            // The custom face is used when it is non-empty, otherwise the default face.
            if (!TextUtils.isEmpty(mContactNames.get(i).getCustomFace())){
                faceMap.put(""+mContactNames.get(i).getUserId(),""+mContactNames.get(i).getCustomFace());
            }else {
                faceMap.put(""+mContactNames.get(i).getUserId(),""+mContactNames.get(i).getDefaultFace());
            }

        }
        //对List进行排序
        Collections.sort(mContactList, new ContactComparator());
        resultList = new ArrayList<>();
        characterList = new ArrayList<>();
        // Walks the keys in sorted order, and the comparator puts letter initials before all
        // others, so the "#" group comes last. Example: keys "li:3", "an:7", "9x:2" sort to an,
        // li, 9x and yield the rows A, an, L, li, #, 9x.
        for (int j = 0; j < mContactList.size(); j++) {
            String contactNameAndid= mContactList.get(j);
            String firstLetter = "" + contactNameAndid.charAt(0);
            firstLetter=firstLetter.toUpperCase(Locale.ENGLISH);
            //如果List中不存在则说明新出现一组首字母，此时添加进List并且增加一个字母索引布局Item
            if (!characterList.contains(firstLetter)) {
                // A one-character string's hashCode equals its char code, so this checks that the
                // uppercase initial lies in 'A'..'Z'.
                if(firstLetter.hashCode() >= "A".hashCode() && firstLetter.hashCode()<="Z".hashCode()) {
                    characterList.add(firstLetter);
                    com.dalrilio.contacts.weixinContactView.Contact character = new com.dalrilio.contacts.weixinContactView.Contact(firstLetter, ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal());
                    resultList.add(character);
                }else if(!characterList.contains("#")){
                    characterList.add("#");
                    com.dalrilio.contacts.weixinContactView.Contact character = new com.dalrilio.contacts.weixinContactView.Contact("#", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal());
                    resultList.add(character);
                }
            }

            String contactName = contactMap.get(contactNameAndid);
            com.dalrilio.contacts.weixinContactView.Contact contact = new com.dalrilio.contacts.weixinContactView.Contact(contactName, ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal());
            contact.setNameAndId(contactNameAndid);
            // Each key must contain ':' followed by an integer, or parseInt throws while the
            // adapter is built; e.g. "zhangsan:42" gives user id 42.
            contact.setUserid(Integer.parseInt(contactNameAndid.split(":")[1]));
            resultList.add(contact);

        }

        // Both fixed rows are inserted at index 0 in this order, so search ends at position 0 and
        // new friends at position 1, which onClick relies on.
        com.dalrilio.contacts.weixinContactView.Contact friends = new com.dalrilio.contacts.weixinContactView.Contact("新的朋友", ITEM_TYPE.ITEM_TYPE_NEW_FRIEND.ordinal());
        com.dalrilio.contacts.weixinContactView.Contact searchContact = new com.dalrilio.contacts.weixinContactView.Contact("",ITEM_TYPE.ITEM_TYPE_SEARCH.ordinal());
        resultList.add(0,friends);
        resultList.add(0,searchContact);
    }

    /**
     * Returns the adapter's own list, so callers see and affect the rows it displays.
     */
    public List<com.dalrilio.contacts.weixinContactView.Contact> getResultList() {
        return resultList;
    }

    /**
     * Header rows get no click listener, so onClick never receives a header position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //搜索、新的朋友、字母索引与联系人
        if (viewType == ITEM_TYPE.ITEM_TYPE_SEARCH.ordinal()){
            View searchView = mLayoutInflater.inflate(R.layout.search_contact, parent, false);
            searchView.setOnClickListener(this);

            return new SearchHolder(searchView);
        }else if(viewType == ITEM_TYPE.ITEM_TYPE_NEW_FRIEND.ordinal()){
            View new_friend_enter = mLayoutInflater.inflate(R.layout.contacts_new_friend_enter, parent, false);
            new_friend_enter.setOnClickListener(this);
            return new NewFriendHolder(new_friend_enter);
        }else if(viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()){
            View characterView = mLayoutInflater.inflate(R.layout.item_character, parent, false);
            return new CharacterHolder(characterView);
        }
        View contactView = mLayoutInflater.inflate(R.layout.item_contact, parent, false);
        contactView.setOnClickListener(this);
        return new ContactHolder(contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHolder) {
            SearchHolder searchHolder=(SearchHolder)holder;
            // The position saved as a tag is what onClick reads back to find the row.
            searchHolder.itemView.setTag(position);
        }else if(holder instanceof NewFriendHolder){
            NewFriendHolder searchHolder=(NewFriendHolder)holder;
            searchHolder.itemView.setTag(position);
            // The count comes from OverallSituation.recentlyActivity1, which must be non-null
            // whenever showPoint is true.
            if (showPoint) {
                searchHolder.txt_new_friend_num.setVisibility(View.VISIBLE);
                searchHolder.txt_new_friend_num.setText(""+ OverallSituation.recentlyActivity1.friendApplyUnreadCount);
            } else {
                searchHolder.txt_new_friend_num.setVisibility(View.GONE);
            }
        }else if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getmName());
        } else if (holder instanceof ContactHolder) {
            ContactHolder contactHolder=(ContactHolder) holder;
            // Reset on every bind because holders are recycled across rows.
            contactHolder.new_information.setVisibility(View.GONE);
            // Index 1 is the user id, the same string used as the faceMap key in handleContact.
            String[] empPosition_nameAndpassword_UserId = resultList.get(position).getNameAndId().split(":");
            String facePath=faceMap.get(empPosition_nameAndpassword_UserId[1]);
            Log.e("ContactAdapter"," userid:"+resultList.get(position).getUserid()+" position:"+position+" name:"+resultList.get(position).getmName()+
                    " getNameAndId :"+resultList.get(position).getNameAndId()+" facePath:"+facePath);
            FileUtils.getInstance().getFace(facePath,0,contactHolder.iv_face,OverallSituation.FACE_RESID);
            contactHolder.itemView.setTag(position);
            contactHolder.mTextView.setText(resultList.get(position).getmName());
            String nameId = resultList.get(position).getNameAndId();
            // Recomputes the user id from the key on each bind; it matches the value handleContact
            // already set.
            if (!TextUtils.isEmpty(nameId)) {
                String[] empPositionAndId = nameId.split(":");
                resultList.get(position).setUserid(Integer.parseInt(empPositionAndId[1]));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is set in onBindViewHolder, so a click reports the position the view was last
        // bound to.
        int position = (int) view.getTag();
        // Position 1 is the new-friends row, so its badge is hidden as soon as it is tapped.
        // showPoint is left unchanged, so a later rebind can show the badge again.
        if (position==1){
            view.findViewById(R.id.txt_new_friend_num).setVisibility(View.INVISIBLE);
        }
        itemListen.onItemlistener(position,resultList.get(position).getUserid());
    }

    /**
     * Returns the ITEM_TYPE ordinal stored in the row, which onCreateViewHolder dispatches on.
     */
    @Override
    public int getItemViewType(int position) {
        return resultList.get(position).getmType();
    }

    @Override
    public int getItemCount() {
        // resultList is assigned in the constructor, so the null branch only guards the zero-row
        // case.
        return resultList == null ? 0 : resultList.size();
    }

    public class SearchHolder extends RecyclerView.ViewHolder{
        TextView mTextView;

        SearchHolder(View view) {
            super(view);
        }
    }
    public class NewFriendHolder extends RecyclerView.ViewHolder{
        TextView txt_new_friend_num;

        NewFriendHolder(View view) {
            super(view);
            txt_new_friend_num = (TextView) view.findViewById(R.id.txt_new_friend_num);
        }
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.character);
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder{
        TextView mTextView;
        private ImageView new_information;
        private ImageView iv_face;

        ContactHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.contact_name);
            iv_face=(ImageView)view.findViewById(R.id.iv_face);
            new_information=(ImageView)view.findViewById(R.id.new_information);
        }
    }

    /**
     * 获取List中首字母出现的位置
     *
     * @param character 索引字母
     * @return 该字母索引的位置，未找到时返回-1
     */
    public int getScrollPosition(String character) {
        // Returns the index of the first row whose displayed name equals the label, e.g. "C" or
        // "#". A label with no header in characterList returns -1 without scanning.
        if (characterList.contains(character)) {
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).getmName().equals(character)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
