/*
 * Lets the user pick classes from the list held by the SendAssignmentActivity instance, then
 * passes the picked beans back through its getClass method and closes. The selection lives in
 * addList. The row adapter reads it to draw each check icon. The select-all row and setSendNum
 * keep the confirm button and the select-all icon in step with it.
 * SendAssignmentActivity.sendAssignmentActivity must already hold a non-null classList when this
 * activity starts, because initView reads it and getCount and the click handlers call size on it.
 */
package com.dalrilio.assignment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.school.bean.NoticeUserBean;
import com.fenvavio.R;

import java.util.ArrayList;

public class SendAssignmentClassActivity extends BaseActivity implements OnClickListener
{

    private RelativeLayout       main_header;
    private TextView             main_header_name;
    private ImageView            main_header_back;
    
    private TextView notice_user_add;
    private ListView notice_user_list;
    
    /**
     * Holds the same list object as the sender's classList, since initView assigns the reference
     * without copying it.
     */
    ArrayList<NoticeUserBean>  friendInfoList;
    /**
     * Holds the selected beans in the order they were picked. Membership tests use contains and
     * remove, so matching goes by NoticeUserBean's equals.
     */
    ArrayList<NoticeUserBean>  addList = new ArrayList<NoticeUserBean>();
    private RelativeLayout notice_user_whole;
    /**
     * These three views belong to the select-all row, which reuses the item layout inside
     * notice_user_whole.
     */
    private ImageView group_urse_item_check;
    private ImageView group_urse_item_face;
    private TextView group_urse_item_name;
    private UserAdapter userAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // With no login the activity calls super.onCreate and exits after programClear runs. It is
        // not added to contextList and no views are bound.
        if(MarsControl.getSingleton().LoginRenlelin == null)
        {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(SendAssignmentClassActivity.this);
            return;
        }
        
        // Registered before the window setup, and removed again in onDestroy.
        OverallSituation.contextList.add(SendAssignmentClassActivity.this);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.send_school_notice_group_user);
        
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("选择群组");
        main_header_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        initView();

    }
    private void initView()
    {
        
        // Any change to this list's size changes what counts as all selected in onClick and
        // setSendNum.
        friendInfoList = SendAssignmentActivity.sendAssignmentActivity.classList;
        notice_user_whole = (RelativeLayout)findViewById(R.id.notice_user_whole);
        group_urse_item_check = (ImageView)notice_user_whole.findViewById(R.id.group_urse_item_check);
        group_urse_item_face = (ImageView)notice_user_whole.findViewById(R.id.group_urse_item_face);
        group_urse_item_name = (TextView)notice_user_whole.findViewById(R.id.group_urse_item_name);
        
        // The select-all row has no face image, so it shows only the check icon and its label.
        group_urse_item_face.setVisibility(View.GONE);
        group_urse_item_name.setText("全选");
        notice_user_whole.setOnClickListener(this);
        
        notice_user_add = (TextView)findViewById(R.id.notice_user_add);
        notice_user_list = (ListView)findViewById(R.id.notice_user_list);
        notice_user_add.setOnClickListener(this);
        // An alpha of 100 out of 255 fades the confirm button, and it starts disabled because
        // nothing is selected yet.
        notice_user_add.setTextColor(Color.argb(100, 0, 0, 0)); 
        notice_user_add.setEnabled(false);
        userAdapter = new UserAdapter();
        notice_user_list.setAdapter(userAdapter);
    }
    /**
     * Builds one row per entry of friendInfoList. Each row's check icon mirrors whether that bean
     * is in addList.
     */
    public class UserAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return friendInfoList.size();
            
        }

        @Override
        public Object getItem(int position)
        {
            // Rows are read straight from friendInfoList by position, so getItem and getItemId
            // return fixed placeholders.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            final Holder holder;
            final NoticeUserBean bean = friendInfoList.get(position);
            if(convertView == null)
            {
                holder = new Holder();
                // Inflating with a null parent means the item's root layout parameters are not
                // applied from the ListView.
                view = LayoutInflater.from(SendAssignmentClassActivity.this).inflate(R.layout.send_school_notice_group__user_item, null);
                holder.user_layout = (RelativeLayout)view.findViewById(R.id.user_layout);
                holder.group_urse_item_name = (TextView)view.findViewById(R.id.group_urse_item_name);
                holder.group_urse_item_check = (ImageView)view.findViewById(R.id.group_urse_item_check);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (Holder)view.getTag();
            }
                
            holder.group_urse_item_name.setText(bean.getFld_name());

            // Recycled views are reused for other positions, so the icon is reset from addList on
            // every bind and no stale check carries over.
            if (addList.contains(bean)) {
                holder.group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_down));
            }
            else
            {
                holder.group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_up));
            }
            // A fresh listener is attached on each bind, so the captured position and holder
            // always match the row now shown.
            holder.user_layout.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Tapping toggles membership. For example, with rows A and B and only A
                    // selected, tapping B adds it, and setSendNum then sees 2 of 2 and sets the
                    // select-all icon down.
                    if(addList.contains(friendInfoList.get(position)))
                    {
                        addList.remove(friendInfoList.get(position));
                        holder.group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_up));
                    }
                    else
                    {
                        addList.add(friendInfoList.get(position));
                        holder.group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_down));
                    }
                    
                    setSendNum();
                }
            });
            
            
            return view;
        }
        
        

    }
    class Holder
    {
        private RelativeLayout user_layout;
        private ImageView group_urse_item_check;
        private TextView group_urse_item_name;
    }
    /**
     * Handles the select-all row and the confirm button; the back arrow has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_user_whole:
                // When every class is already selected the tap clears them all, and otherwise it
                // selects them all. With an empty class list the sizes are both 0, so this branch
                // clears.
                if (addList.size() == friendInfoList.size()) {
                    group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_up));
                    notice_user_add.setText("确定");
                    notice_user_add.setTextColor(Color.argb(100, 0, 0, 0));
                    notice_user_add.setEnabled(false);
                    addList.clear();
                    userAdapter.notifyDataSetChanged();
                } else {
                    group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_down));
                    notice_user_add.setText("确定(" + friendInfoList.size() + ")");
                    notice_user_add.setTextColor(Color.argb(200, 0, 0, 0));
                    notice_user_add.setEnabled(true);
                    // Clearing first keeps addList free of duplicates when some rows were already
                    // picked.
                    addList.clear();
                    for (NoticeUserBean bean : friendInfoList) {
                        addList.add(bean);
                    }
                    // Redraws every visible row so the per-row icons match the new addList.
                    userAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.notice_user_add:
                // Disabled before handing over, so a second tap before finish cannot send the list
                // twice.
                notice_user_add.setEnabled(false);
                // Passes addList itself rather than a copy.
                SendAssignmentActivity.sendAssignmentActivity.getClass(addList);
                finish();
                break;

            default:
                break;
        }
        
    }
    /**
     * Keeps the confirm button in step with the selection count. With 2 of 5 selected, the label
     * shows 2 in brackets, the button is darker and enabled, and the select-all icon is up. With 5
     * of 5, the select-all icon is down.
     */
    private void setSendNum() {
        if(addList.size() > 0){
            notice_user_add.setTextColor(Color.argb(200, 0, 0, 0));
            notice_user_add.setText("确定(" + addList.size() + ")");
            notice_user_add.setEnabled(true);
        } else {
            notice_user_add.setTextColor(Color.argb(100, 0, 0, 0));
            notice_user_add.setEnabled(false);
            notice_user_add.setText("确定");
        }
        if (addList.size() == friendInfoList.size()) {
            group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_down));
        }else{
            group_urse_item_check.setImageDrawable(getResources().getDrawable(R.drawable.task_button_up));
        }
    }
    @Override
    protected void onDestroy()
    {
        // Only the header references are cleared here; the list and adapter fields stay set until
        // the object is released.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        
        
        OverallSituation.contextList.remove(SendAssignmentClassActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

}
