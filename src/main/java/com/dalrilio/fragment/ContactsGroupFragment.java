/*
 * Lists the user's IM groups in a RecyclerView, arranged under unit names. onCreateView registers
 * on EventBus, and initdata attaches an adapter over the still-empty list2 and groupUnitName
 * before calling getMyGroups, which sends a protobuf request through MarsWrapple. The reply
 * arrives in busEvent as a cmd 17 event tagged with ContactChannelActivity. busEvent sorts the
 * groups into a fixed order in list, setUnitid regroups them into list2 by unit and fills
 * groupUnitName, and dataEvent installs a new adapter. Tapping a group opens ChatSingleMars, and
 * the search row opens ContactSearchResultActivity.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactChannelActivity;
import com.dalrilio.contacts.ContactSearchResultActivity;
import com.dalrilio.contacts.adapter.ChannelRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registration on EventBus happens in onCreateView and is undone in onDestroyView, so each created
 * view registers once.
 */
public class ContactsGroupFragment extends Fragment implements View.OnClickListener, OnItemClickListener {

    private FragmentActivity activity;
    private LinearLayoutManager linearLayoutManager;
    private ChannelRecyAdapter clsAdapter;
    /**
     * Groups in display order, built by busEvent before unit grouping; read by setUnitid and
     * onItemClick.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * The list the adapter shows, rebuilt by setUnitid from list in the order of the response's
     * units.
     */
    private List<Object> list2 = new ArrayList<>();


    private LinearLayout ly_search;//搜索界面
    private RecyclerView recyclerview;
    /**
     * Maps a unit id to its name for the adapter; entries are added by setUnitid and never
     * removed.
     */
    Map<Long, String> groupUnitName = new HashMap<>();

    @SuppressLint("ValidFragment")
    public ContactsGroupFragment() {
    }

    @SuppressLint("ValidFragment")
    public ContactsGroupFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Covers instances built with the no-argument constructor.
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.contact_channel, container, false);
        ly_search = (LinearLayout) view.findViewById(R.id.ly_search);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        ly_search.setOnClickListener(this);

        initdata();
        return view;
    }

    protected void initdata() {
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.addItemDecoration(new SimpleDividerDecoration(activity,true));
        new ArrayList<>();
        // The adapter starts over an empty list2; dataEvent replaces it once a response arrives.
        clsAdapter = new ChannelRecyAdapter(list2, groupUnitName, activity,  this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(clsAdapter);
        // The group list arrives asynchronously through busEvent, not as a return value.
        getMyGroups();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_search:
                startActivity(new Intent(activity, ContactSearchResultActivity.class));
                break;
        }
    }

    //点击事件
    @Override
    public void onItemClick(View view, int position, int viewType) {
        // Only group entries open a chat; the chat gets type 2, the group id under "userid", and a
        // display name.
        if (list.get(position) instanceof ClientConnIM.GroupInfo) {
            Intent intent = new Intent(activity, ChatSingleMars.class);
            ClientConnIM.GroupInfo groupInfo = (ClientConnIM.GroupInfo) list2.get(position);
            String groupName = groupInfo.getName();
            // For type value 12 the name is rebuilt from targetid: gradeYearChange turns it into a
            // year, gradeChange turns that into a grade label, and a fixed suffix is appended.
            if (groupInfo.getGroupTypeValue() == 12) {
                groupName = CommonUtil.getInstance().gradeChange(CommonUtil.getInstance().gradeYearChange(groupInfo.getTargetid())) + "教师群";
            }
            Log.e("yang", "groupInfo.getGroupTypeValue():" + groupInfo.getGroupTypeValue() + " groupName:" + groupName);
            intent.putExtra("type", 2);
            intent.putExtra("userid", groupInfo.getId());
            intent.putExtra("groupName", groupName);
            startActivity(intent);

        }

    }

    /**
     * 获取群列表
     */
    public static void getMyGroups() {
        Log.e("yang", "getMyGroups...");
        ClientConnIM.GetMyGroupsRequest.Builder getMyGroupsRequest = ClientConnIM.GetMyGroupsRequest.newBuilder();
        getMyGroupsRequest.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        Log.e("yang", "getListCount1111: " + getMyGroupsRequest.build().toString());

        byte[] sendMsg = getMyGroupsRequest.build().toByteArray();
        String cont = "获取群聊列表 moudle_id:1 cmd_id :17 request: ClientConnIM.GetMyGroupsRequest  userid:" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        CommonUtil.getInstance().writeLog(cont);
        // Sends to module 1, command 17, the same command number busEvent matches in event.cmd;
        // the return value is only logged.
        int ret = MarsWrapple.marsSend(1, 17, sendMsg, sendMsg.length, "getMyGroups");
        Log.e("yang", "getMyGroups end ,return: " + ret);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo event) {
        // Handles only events tagged with ContactChannelActivity whose cmd is 17; others are
        // ignored.
        if (event.cls.equals(ContactChannelActivity.class)) {
            Log.e("yang", "ContactChannelActivity dont know ");
            if (event.cmd == 17) {
                // Only a non-failure event that carries an object is handled as a group list.
                if (event.obj != null && event.mType != EventBusPojo.type.failure) {
                    // list is cleared first, so each response replaces the previous groups instead
                    // of adding to them.
                    list.clear();
                    List<ClientConnIM.GroupInfo> normalGroups = new ArrayList<>();
                    List<ClientConnIM.GroupInfo> cooperatives = new ArrayList<>();
                    List<ClientConnIM.GroupInfo> gradeTeacherGroups = new ArrayList<>();
                    List<ClientConnIM.GroupInfo> schoolClassGroups = new ArrayList<>();

                    ClientConnIM.GetMyGroupsResponse groupsResponse = (ClientConnIM.GetMyGroupsResponse) event.obj;
                    int getListCount = groupsResponse.getListCount();
                    Log.e("yang", "groupsResponse getListCount : " + groupsResponse.getListCount());
                    // Maps a class targetid to "grade:classNo" for the classes the teacher
                    // teaches; used only to sort schoolClassGroups.
                    Map<Long, String> gradeAndClassNoMap = new HashMap<>();
                    for (int i = 0; i < getListCount; i++) {
                        groupsResponse.getList(i).getUnitid();
                        long targetid = groupsResponse.getList(i).getTargetid();
                        Log.e("yang", "you tell me why groupName:" + groupsResponse.getList(i).getName() + " targetid:" + targetid);
                        // Groups are bucketed by type value. Type 11 goes straight to the front of
                        // list, so later type 11 groups land ahead of earlier ones. Type 12 is
                        // sorted by year, and types 14, 20, 21 and 28–31 go to cooperatives. Types
                        // 1 and 2 are normal groups, type 13 is kept only for teachers, and 24–27
                        // or any unlisted value is dropped.
                        switch (groupsResponse.getList(i).getGroupTypeValue()) {
                            case 11:
                                 list.add(0, groupsResponse.getList(i));
                                break;
                            case 12:
                                // Insertion by year: the group goes before the first stored group
                                // with a larger year, otherwise at the end, and equal years keep
                                // arrival order. With stored years 2018 and 2020, a 2019 group is
                                // inserted at index 1.
                                int targetNewYear = CommonUtil.getInstance().gradeYearChange(targetid);
                                if (gradeTeacherGroups.isEmpty()) {
                                    gradeTeacherGroups.add(groupsResponse.getList(i));
                                } else {
                                    boolean firstAdd = true;
                                    for (int j = 0; j < gradeTeacherGroups.size(); j++) {
                                        long oldTargetid = gradeTeacherGroups.get(j).getTargetid();
                                        int targetOldYear = CommonUtil.getInstance().gradeYearChange(oldTargetid);
                                        if (targetNewYear < targetOldYear) {
                                            gradeTeacherGroups.add(j, groupsResponse.getList(i));
                                            firstAdd = false;
                                            break;
                                        }
                                    }
                                    if (firstAdd) {
                                        gradeTeacherGroups.add(groupsResponse.getList(i));
                                    }
                                }
                                break;
                            case 20:
                            case 21:
                                cooperatives.add(groupsResponse.getList(i));
                                break;
                            case 24:
                            case 25:
                            case 26:
                            case 27:
                                break;
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                                cooperatives.add(groupsResponse.getList(i));
                                break;
                            case 1:
                            case 2:
                                normalGroups.add(groupsResponse.getList(i));
                                break;
                            case 13:
                                // A type 13 group is kept only when its targetid equals the
                                // classid of a class this teacher teaches; its grade and class
                                // number are recorded for sorting.
                                if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                    List<ClientConnSchool.TeachInfo> teachInfoList = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
                                    for (int j = 0; j < teachInfoList.size(); j++) {
                                        if (targetid == teachInfoList.get(j).getClassid()) {
                                            schoolClassGroups.add(groupsResponse.getList(i));
                                            String gradeAndClassNo = teachInfoList.get(j).getGrade() + ":" + teachInfoList.get(j).getClassNo();
                                            Log.e("yang", "targetid:" + targetid + " gradeAndClassNo:" + gradeAndClassNo);
                                            gradeAndClassNoMap.put(targetid, gradeAndClassNo);
                                        }
                                    }
                                }
                                break;
                            case 14:
                                cooperatives.add(groupsResponse.getList(i));
                        }
                    }

                    Log.e("yang", "SchoolClass : " + schoolClassGroups.size() + "GradeTeachers : " + gradeTeacherGroups.size() + "Cooperatives : " + cooperatives.size());
                    try {

                        // The final order of list is type 11 groups, then grade teacher groups,
                        // school class groups, cooperatives and normal groups.
                        if (!gradeTeacherGroups.isEmpty()) {
                            list.addAll(gradeTeacherGroups);
                        }

                        if (!schoolClassGroups.isEmpty()) {
                            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                // Bubble sort, ascending by grade and then by class number. Every
                                // group in schoolClassGroups got a map entry when it was added, so
                                // both lookups find one. For "3:2" against "3:1" the grades match
                                // and 2 > 1, so the two swap.
                                for (int i = 0; i < schoolClassGroups.size() - 1; i++) {
                                    for (int j = 0; j < schoolClassGroups.size() - i - 1; j++) {//两两比较
                                        if (!TextUtils.isEmpty(gradeAndClassNoMap.get(schoolClassGroups.get(j).getTargetid()))){

                                            String[] gradeAndClass0 = gradeAndClassNoMap.get(schoolClassGroups.get(j).getTargetid()).split(":");
                                            int grade0 = Integer.parseInt(gradeAndClass0[0]);
                                            int classNo0 = Integer.parseInt(gradeAndClass0[1]);
                                            String[] gradeAndClass1 = gradeAndClassNoMap.get(schoolClassGroups.get(j+1).getTargetid()).split(":");
                                            int grade1 = Integer.parseInt(gradeAndClass1[0]);
                                            int classNo1 = Integer.parseInt(gradeAndClass1[1]);

                                            if (grade0 > grade1){
                                                swapPosition(schoolClassGroups,j);//交换两个元素的位置
                                            }else if (grade0 == grade1){
                                                if (classNo0 > classNo1){
                                                    swapPosition(schoolClassGroups,j);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                            list.addAll(schoolClassGroups);
                        }

                        if (!cooperatives.isEmpty()) {
                            list.addAll(cooperatives);
                        }

                        if (!normalGroups.isEmpty()) {
                            list.addAll(normalGroups);
                        }

                        // setUnitid must run before dataEvent because the new adapter shows list2.
                        // An exception anywhere in the block is swallowed, and the previous
                        // adapter stays.
                        setUnitid(groupsResponse);
                        dataEvent();
                    } catch (Exception e) {
                    }

                } else {
                    // Runs when the event is a failure or carries no object; the prompt is
                    // anchored to the search row.
                    CommonUtil.getInstance().promptInfoLong(ly_search, activity, "哎呀，服务器有误。");
                }
            }

        }
    }

    /**
     * list2 follows the order of the response's units, and within each unit it keeps the order of
     * list. With units [A, B] and list [g1(B), g2(A), g3(B)], list2 becomes [g2, g1, g3]. A group
     * whose unitid matches no unit is left out, and every entry of list is cast to GroupInfo.
     */
    public void setUnitid(ClientConnIM.GetMyGroupsResponse groupsResponse) {
        list2.clear();
        Log.e("yang", list.size() + "========" + groupsResponse.getUnitListCount());
        for (int i = 0; i < groupsResponse.getUnitListCount(); i++) {
            long id = groupsResponse.getUnitListList().get(i).getUnitid();
            Log.e("yang", "===id=====" + id);
            groupUnitName.put(id, groupsResponse.getUnitListList().get(i).getUnitName());
            Log.e("yang", "===Name=====" + groupsResponse.getUnitListList().get(i).getUnitName());
            for (int j = 0; j < list.size(); j++) {
                Log.e("yang", "===Infoid=====" + ((ClientConnIM.GroupInfo) list.get(j)).getUnitid());
                if (id == ((ClientConnIM.GroupInfo) list.get(j)).getUnitid()) {
                    list2.add(list.get(j));
                }
            }
        }
        Log.e("yang", list2.size() + "========");
    }

    /**
     * 交换两个元素的位置
     *
     * @param schoolClassGroups
     * @param index             当前要交换的位置
     */
    private void swapPosition(List<ClientConnIM.GroupInfo> schoolClassGroups, int index) {
        // The element at index is copied into a new GroupInfo holding id, targetid, type value,
        // name and unitid. The next element then moves into index, and the copy into index + 1.
        ClientConnIM.GroupInfo.Builder groupBuilder = ClientConnIM.GroupInfo.newBuilder();
        long tempId = schoolClassGroups.get(index).getId();
        int tempTypeValue = schoolClassGroups.get(index).getGroupTypeValue();
        long tempTaergetid = schoolClassGroups.get(index).getTargetid();
        String tempName = schoolClassGroups.get(index).getName();
        groupBuilder.setId(tempId);
        groupBuilder.setTargetid(tempTaergetid);
        groupBuilder.setGroupTypeValue(tempTypeValue);
        groupBuilder.setName(tempName);
        groupBuilder.setUnitid(schoolClassGroups.get(index).getUnitid());

        schoolClassGroups.set(index, schoolClassGroups.get(index + 1));
        schoolClassGroups.set(index + 1, groupBuilder.build());

    }

    /**
     * A new adapter is built for every response rather than notifying the old one, and the same
     * layout manager is set again.
     */
    private void dataEvent() {
        clsAdapter = new ChannelRecyAdapter(list2, groupUnitName, activity,  this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(clsAdapter);
    }

}
