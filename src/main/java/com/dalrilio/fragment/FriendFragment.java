/*
 * Shows the signed-in user's friends in a letter-indexed list and reacts to friend events from the
 * messaging layer. On creation it registers with EventBus, then draws the list from the cached
 * MarsControl contacts. When that cache is empty, it instead sends a get-friends request whose
 * reply arrives later as a cmd 4 event. Each reply rebuilds previousName, refreshes the cache and
 * calls dataEvent, which builds a fresh adapter and feeds names to the IndexBar. Sticky events
 * drive the new-request red point and accepted requests; onDestroyView unregisters and clears
 * OverallSituation.USER_DATA.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.ContactNewFriendActivity;
import com.dalrilio.contacts.ContactSearchResultActivity;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.contacts.weixinContactView.Contact;
import com.dalrilio.contacts.weixinContactView.ContactAdapter;
import com.dalrilio.contacts.weixinContactView.ContactItemListener;
import com.dalrilio.contacts.weixinContactView.IndexBar;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements View.OnClickListener,ContactItemListener {
    private RecyclerView contactList;
    /**
     * Shared by the RecyclerView and the IndexBar, so index taps and scrolling act on the same
     * layout.
     */
    private LinearLayoutManager layoutManager;
    private IndexBar letterView;
    private ContactAdapter adapter;

    private FragmentActivity activity;
    /**
     * Names copied out of previousName in dataEvent; the array is rebuilt each time the list is
     * redrawn.
     */
    private String[] contactNames;
    private boolean isFirst = true;
    /**
     * Updated on every scroll. findFirstCompletelyVisibleItemPosition returns -1
     * (RecyclerView.NO_POSITION) when no row is fully visible, which the drag branch checks for.
     */
    private int firstVisiblePosition;
    /**
     * Friend list backing the adapter; each friends reply clears and refills it, and it is then
     * copied into the MarsControl cache.
     */
    private List<TestBean> previousName = new ArrayList<>();

    /**
     * Used when the framework re-creates the fragment; activity is then filled from getActivity()
     * in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FriendFragment(){

    }

    @SuppressLint("ValidFragment")
    public FriendFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration pairs with the unregister in onDestroyView, because EventBus throws if
        // the same subscriber registers twice. Registering also replays the latest sticky
        // EventBusPojo to stickEvent.
        EventBus.getDefault().register(this);
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.contacts_main,container,false);
        contactList = (RecyclerView) view.findViewById(R.id.contact_list);
        letterView = (IndexBar) view.findViewById(R.id.letter_view);
        TextView txt_index = (TextView) view.findViewById(R.id.txt_index);
        // 设置视图到布局管理器
        layoutManager = new LinearLayoutManager(activity);
        // The pressed-letter overlay starts hidden and is handed to the IndexBar.
        txt_index.setVisibility(View.GONE);
        letterView.setmPressedShowTextView(txt_index);

        // initdata may draw the list at once from the cache, so the views and layoutManager must
        // be set up before it runs.
        initdata();
        setListener();
        return view;
    }

    private void setListener() {
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.e("yang", "lastvisiblePosition:" + firstVisiblePosition + " list.size():" + previousName.size());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Only logs when the first fully visible row is a letter header; the >= 0
                        // check skips the -1 position.
                        if (adapter != null && firstVisiblePosition >= 0
                                && ((Contact) adapter.getResultList().get(firstVisiblePosition)).getmType() == ContactAdapter.ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
                            Log.e("yang", "firstVisiblePosition:" + firstVisiblePosition + " name:" + ((Contact) adapter.getResultList().get(firstVisiblePosition)).getmName());
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //得到当前第一个完全可见的item的位置
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });
    }

    protected void initdata() {
        // Marks the contacts screen as active in a global that onDestroyView resets to an empty
        // string.
        OverallSituation.USER_DATA = "ContactsActivity_face";
        // With an empty cache, a request goes out and the list stays empty until the cmd 4 reply;
        // otherwise the cached friends show immediately.
        if (MarsControl.getSingleton().contacts.isEmpty()) {
            getMyFriends();
        } else {
            previousName.clear();
            previousName.addAll(MarsControl.getSingleton().contacts);
            dataEvent();
        }
    }
    public void getMyFriends(){
        Log.i("yang", "getMyFriends...");
        // Builds a GetMyFriendsRequest for the logged-in user and sends it as module 1, command 4.
        // The return value is only logged, and the reply comes back through busEvent.
        ClientConnIM.GetMyFriendsRequest.Builder builder = ClientConnIM.GetMyFriendsRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] buffer = builder.build().toByteArray();
        String log =  "moudle_id:1 cmd_id :4 request: ClientConnIM.GetMyFriendsRequest  userid:"+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        CommonUtil.getInstance().writeLog(log);
        int ret = MarsWrapple.marsSend(1, 4, buffer, buffer.length, "getMyFriends") ;
        Log.e("yang", "TestGetMyInfo end ,return: " + ret);
    }

    private void dataEvent() {
        //填充数据
        contactNames = new String[previousName.size()];
        for (int i=0;i<previousName.size();i++){
            contactNames[i] = previousName.get(i).getName();
        }

        List<TestBean> contactData = new ArrayList<>();
        for (String name : contactNames) {
            TestBean bean = new TestBean();
            bean.setName(name);
            contactData.add(bean);
        }
        // A new adapter is built on each redraw, so the red point is reapplied from MarsControl's
        // isAddFriendApply each time.
        adapter = new ContactAdapter(activity,previousName, this);
        adapter.showRedPoint(MarsControl.getSingleton().isAddFriendApply);
        letterView.setNeedRealIndex(true); //设置需要真实的索引
        letterView.setmSourceDatas(contactData);//设置索引数据源
        letterView.setmLayoutManager(layoutManager);//设置RecyclerView的LayoutManager
        contactList.setLayoutManager(layoutManager);//settingRecyclerView的LayoutManager
        letterView.setVisibility(View.VISIBLE);
        if (isFirst) {
            isFirst = false;
        }
        contactList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
    }

    //0.添加好友，1.申请记录  2.某个好友
    @Override
    public void onItemlistener(int index, int userid) {
        // Index 0 opens friend search, 1 opens the request history, and any other value opens the
        // friend page for userid.
        switch (index){
            case 0:
                startActivity(new Intent(activity, ContactSearchResultActivity.class));
                break;

            case 1:
                // Opening the request history clears the pending-request flag and the unread
                // marker on recentlyActivity1, so later redraws no longer show the red point.
                MarsControl.getSingleton().isAddFriendApply = false;
                OverallSituation.recentlyActivity1.newFriendUnreadMsg(false);
                startActivity(new Intent(activity, ContactNewFriendActivity.class));
                break;

            default:
                Intent intent = new Intent(activity, ContactFriendInfoActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("isFriend",true);
                startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo eventBus) {
        // Only events addressed to ContactsActivity are handled; all others are ignored.
        if (eventBus.cls.equals(ContactsActivity.class)) {
            Log.e("yang", "ContactsActivity i dont know ");
            switch (eventBus.cmd) {
                case 4:
                    // A null obj with failure type shows a server-error prompt and keeps the
                    // current list.
                    if (eventBus.obj==null && eventBus.mType==EventBusPojo.type.failure){
                        CommonUtil.getInstance().promptInfoLong(contactList,activity,"哎呀，服务器有误。");
                    }else {
                        previousName.clear();
                        // Otherwise obj is treated as the friends response, and each entry becomes
                        // a TestBean with name, id, both face fields and a "name:id" key.
                        ClientConnIM.GetMyFriendsResponse friendsResponse = (ClientConnIM.GetMyFriendsResponse) eventBus.obj;
                        for (int i=0;i<friendsResponse.getListCount();i++){
                            TestBean myLiftActivity = new TestBean();
                            myLiftActivity.setName(friendsResponse.getList(i).getUsername());
                            myLiftActivity.setUserId(friendsResponse.getList(i).getUserid());
                            myLiftActivity.setCustomFace(friendsResponse.getList(i).getCustomFace());

                            myLiftActivity.setDefaultFace(friendsResponse.getList(i).getDefaultFace());
                            myLiftActivity.setNameAndId(friendsResponse.getList(i).getUsername()+":"+friendsResponse.getList(i).getUserid());
                            previousName.add(myLiftActivity);
                        }
                        Log.e("yang", friendsResponse.getListCount() + "");
                        // 设置列表显示数据
                        MarsControl.getSingleton().contacts.clear();
                        MarsControl.getSingleton().contacts.addAll(previousName);

                        dataEvent();
                    }
                    break;
                // Commands 6, 7 and 8 all refetch the whole list rather than editing it in place.
                case 6:
                    Log.e("yang", "kCmdAddFriend_VALUE 添加好友成功");
                    getMyFriends();
                    break;
                // Avatar downloads have finished, so the existing adapter is redrawn without
                // rebuilding the data.
                case 105:
                    Log.e("yang", " 通讯录头像下载完成");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 7:
                    Log.e("yang", "通讯录添加了好友");
                    getMyFriends();
                    break;
                case 8:
                    Log.e("yang", "通讯录移除了好友");
                    getMyFriends();
                    break;
            }
            Log.e("yang", "you tell me why  haha");
        }
    }

    /**
     * Sticky events are also delivered on registration, so an event posted while this fragment had
     * no view is still handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stickEvent(EventBusPojo eventBusPojo) {
        if (eventBusPojo.cls.equals(ContactsActivity.class)) {
            Log.e("yang", "ContactsActivity stickEvent i dont know ");
            switch (eventBusPojo.cmd){
                // A new friend request shows the red point and, when the message is present,
                // reports it to the server as received.
                case 14:
                    Log.e("yang", "ContactsActivity stickEvent i dont know  申请加好友");
                    ClientConnMessage.CommonMessage message = (ClientConnMessage.CommonMessage) eventBusPojo.obj;
                    if (adapter!=null){
                        adapter.showRedPoint(true);
                        adapter.notifyDataSetChanged();
                    }
                    if (message!=null){
                        setMsgRead(message);
                    }
                    break;
                // The request was handled on another device, so the red point is hidden.
                case 13:
                    Log.e("yang", " 其他设备上处理了好友申请");
                    if (adapter!=null){
                        adapter.showRedPoint(false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 15:
                    Log.e("yang", "ContactsActivity stickEvent i dont know  回复好友申请");
                    ClientConnMessage.CommonMessage commonMessage = (ClientConnMessage.CommonMessage) eventBusPojo.obj;
                    JSONObject jsonObject = null;
                    try {
                        // The content is JSON with "result" and "msg". "accept" shows msg as a
                        // success prompt and refetches friends; any other result shows it as a
                        // failure. Malformed content is dropped with no prompt.
                        jsonObject = new JSONObject(commonMessage.getContent());
                        String result = jsonObject.getString("result");
                        String msg = jsonObject.getString("msg");
                        if ("accept".equals(result)){
                            CommonUtil.getInstance().promptInfoTop(contactList, activity, msg, true, null);
                            previousName.clear();
                            getMyFriends();
                        }else {
                            CommonUtil.getInstance().promptInfoTop(contactList, activity, msg, false, null);
                        }
                    } catch (JSONException e) {
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so a re-created view can register again.
        EventBus.getDefault().unregister(this);
        OverallSituation.USER_DATA = "";
    }

    /*阅读接口*/
    protected void setMsgRead(ClientConnMessage.CommonMessage message){
        // Marks a pushed message as received. The request carries the user id, the message id and
        // the Android OS type, and goes out as module 1, command 102 with its return value unused.
        ClientConnIM.SetMessageReceivedRequest.Builder builder = ClientConnIM.SetMessageReceivedRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setPushMsgid(message.getMsgid());
        builder.setOsType(ClientConnCommon.OS_TYPE.kOsTypeAndroid);
        byte[] buffer = builder.build().toByteArray();
        String log =  "设置为已读数据 通讯录  cmd_id :4 request: ClientConnIM.SetMessageReceivedRequest  userid:"+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        CommonUtil.getInstance().writeLog(log);
        MarsWrapple.marsSend(1, 102, buffer, buffer.length, "setMessageReceived");
    }

}
