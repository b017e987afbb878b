/*
 * Shows the subject names held by the SendAssignmentActivity instance as a list and reports the
 * tapped position back through getSubject, then closes. The list is shared by reference with the
 * sender, so its order defines what each position means. The back arrow closes without reporting a
 * choice. SendAssignmentActivity.sendAssignmentActivity and its subject_nameList must be set
 * before start, since initView and getCount read them.
 */
package com.dalrilio.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.fenvavio.R;

import java.util.ArrayList;

public class SendAssignmentSubjectActivity extends BaseActivity
{

    private RelativeLayout       main_header;
    private TextView             main_header_name;
    private ImageView            main_header_back;
    /**
     * Uses the group_list id inside the send_school_notice_group layout.
     */
    ListView subject_list;
    ArrayList<String>  subject_nameList;
    MyAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // With no login the activity quits right after super.onCreate and before registering in
        // contextList.
        if(MarsControl.getSingleton().LoginRenlelin == null)
        {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(SendAssignmentSubjectActivity.this);
            return;
        }
        
        // Added to contextList here and removed in onDestroy. The no-login path above skips both
        // steps.
        OverallSituation.contextList.add(SendAssignmentSubjectActivity.this);
        // Must precede setContentView for the no-title request to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.send_school_notice_group);
        
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("选择科目");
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
        // Uses the same list reference as the sender, with no copy.
        subject_nameList = SendAssignmentActivity.sendAssignmentActivity.subject_nameList;
        subject_list = (ListView)findViewById(R.id.group_list);
        adapter = new MyAdapter();
        // Taps go through ListOnItem, so rows have no listeners of their own.
        subject_list.setOnItemClickListener(new ListOnItem());
        subject_list.setAdapter(adapter);
    }
    public class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return subject_nameList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Rows are read from subject_nameList by position, so getItem and getItemId return
            // fixed values.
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
            Holder holder;
            // The holder caches the name view so a recycled row skips findViewById.
            if(convertView == null)
            {
                view = LayoutInflater.from(SendAssignmentSubjectActivity.this).inflate(R.layout.send_assignment_subject_item, null);
                holder = new Holder();
                holder.subject_name = (TextView)view.findViewById(R.id.subject_name);
                
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (Holder)view.getTag();
            }
            // Set on every bind because a recycled view may still show another row's name.
            holder.subject_name.setText(subject_nameList.get(position));
            
            return view;
        }

    }
    class Holder
    {
        private TextView subject_name;
    }
    
    @Override
    protected void onDestroy()
    {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        
        OverallSituation.contextList.remove(SendAssignmentSubjectActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
    /**
     * Reports the tapped row and closes this screen.
     */
    class ListOnItem implements OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is an index into subject_nameList, because the adapter shows rows in
            // list order with nothing filtered out.
            SendAssignmentActivity.sendAssignmentActivity.getSubject(position);
            finish();
        }
    }
}
