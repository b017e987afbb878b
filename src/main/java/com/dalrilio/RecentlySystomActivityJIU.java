/*
 * Lists stored group system notices in a pull-to-refresh, load-more list, reading them page by
 * page through TopActivity.topActivity.adapter. onCreate does the view setup only when login data
 * exists; otherwise it calls programClear and skips it. initView fetches the total row count and
 * the first page. The two OnRefreshListener callbacks then reset or advance the page index against
 * that count. The running instance is published in a static field and in
 * OverallSituation.contextList, and both are cleared in onDestroy. onDestroy also drops the notice
 * entry from the recent-chat list once no messages remain.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

public class RecentlySystomActivityJIU extends BaseActivity implements OnRefreshListener {
    /**
     * Set in onCreate only on the logged-in path and set back to null in onDestroy.
     */
    public static RecentlySystomActivityJIU recentlySystomActivity = null;

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private SilderListView2 silderListView;
    private SystomAdapter systomAdapter;
    /**
     * Read once in initView and not refreshed by pull-down. onLoadingMore compares it with
     * messageInfoList.size() to decide whether more rows exist.
     */
    private int messageSize = 0;    //数据库总数量
    /**
     * Page index passed to selectMessage. It is 0 on create and after pull-down, and grows by one
     * for each load-more that actually queries.
     */
    private int page = 0;   //查询偏移量
    /**
     * Backing list of the adapter. It is passed into selectMessage and replaced by its return
     * value, so the adapter always reads this field, never a separate copy.
     */
    private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login data the program is cleared and every view field stays null. The later
        // super.onCreate call and the client creation still run.
        if(Control.getSingleton().lnet.data_LoginRenlelin==null){
            Control.getSingleton().programClear(this);
        }else{
            recentlySystomActivity = this;
            OverallSituation.contextList.add(recentlySystomActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notice_list);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("群系统通知");

            main_header_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
            initView();
        }
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initView() {
        // The shared notice_list layout holds other sections, and these three are hidden so only
        // the slider list shows.
        findViewById(R.id.notice_add).setVisibility(View.GONE);
        findViewById(R.id.msg_layout).setVisibility(View.GONE);
        findViewById(R.id.ly_fragment).setVisibility(View.GONE);

        // The total count is the limit for load-more. For example, with a count of 25 and 20 rows
        // loaded, one more page is requested.
        messageSize = TopActivity.topActivity.adapter.selectMessageCount(); //获取数据库总数
        messageInfoList = TopActivity.topActivity.adapter.selectMessage(page, messageInfoList);   //读数据库

        silderListView =(SilderListView2)findViewById(R.id.sliderLv);
        silderListView.setVisibility(View.VISIBLE);
        // This activity receives both the pull-down and the load-more callbacks.
        silderListView.setOnRefreshListener(this);
        //添加并且显示
        systomAdapter = new SystomAdapter();
        silderListView.setAdapter(systomAdapter);
    }

    @Override
    public void onDownPullRefresh() {
        // Pull-down starts over with page 0 and an emptied list, so rows deleted or changed in the
        // database are reloaded.
        page = 0;
        messageInfoList.clear();
        messageInfoList = TopActivity.topActivity.adapter.selectMessage(page, messageInfoList);

        systomAdapter.notifyDataSetChanged();
        // Runs every time, so the pull-down indicator closes even when the query returns no rows.
        hideHeader();
    }

    @Override
    public void onLoadingMore() {
        // Queries only while fewer rows are held than the stored count. With 25 of 25 loaded, the
        // query is skipped but the footer is still hidden below.
        if (messageInfoList.size()<messageSize){
            page++;
            messageInfoList = TopActivity.topActivity.adapter.selectMessage(page, messageInfoList);
            systomAdapter.notifyDataSetChanged();
        }
        hideFooter();
    }

    private void hideHeader() {
        // The hide call is made only when the list actually has a header view attached.
        if (silderListView.getHeaderViewsCount() != 0) {
            silderListView.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (silderListView.getFooterViewsCount() != 0) {
            silderListView.hideFooterView();
        }
    }

    private void loading() {
        LoadProgressDialog.createDialog(RecentlySystomActivityJIU.this);
    }

    private void loadingFinish() {
        // The progress dialog is a static field that may never have been created, hence the null
        // check before dismissing.
        if (LoadProgressDialog.customProgressDialog != null) {

            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * Binds messageInfoList directly. getCount and getItem read the outer field on each call, so
     * replacing or changing the list only needs notifyDataSetChanged.
     */
    public class SystomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageInfoList.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return messageInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids shift when a row is deleted.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            final MessageInfo info ;
            Holder holder = null;
            info = messageInfoList.get(position);
            // Rows built here are SliderViews, so a recycled row passed back to this adapter can
            // be cast and reused.
            SliderView sView = (SliderView) view;
            //每个Item都是一个SliderView
            if (sView == null) {
                //初始化一个Item的内容
                View content = LayoutInflater.from(RecentlySystomActivityJIU.this).inflate(R.layout.listview_item, arg2, false);
                sView = new SliderView(RecentlySystomActivityJIU.this);
                sView.setContentView(content);

                holder = new Holder(sView);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 6-pixel top margin on the message text, applied only when the row is created;
                // recycled rows keep it along with the tagged holder.
                parm.setMargins(0, 6, 0,0);
                holder.listview_item_autograph.setLayoutParams(parm);

                sView.setTag(holder);
            } else {
                holder = (Holder) sView.getTag();
            }
            // Called on both new and recycled rows before the data is bound.
            sView.shrink();
            holder.listview_item_head.setImageBitmap(CommonUtil.getInstance().getFace(info.getSenderface()));
            holder.listview_item_autograph.setText(info.getContent());
            holder.friend_date.setText(info.getSendtime());
            holder.listview_item_name.setText(info.getSenderName());

            //holder的点击事件
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the database row by its m_id as a string, then removes the same
                    // entry from the list. The captured position stays correct because
                    // notifyDataSetChanged rebinds every visible row with fresh listeners.
                    TopActivity.topActivity.adapter.deleteMessageRecently(info.getM_id()+"");
                    messageInfoList.remove(position);
                    systomAdapter.notifyDataSetChanged();	//通知Adapter更新
                }
            });
            return sView;
        }
    }

    /**
     * Caches the child views of one row, found from the view passed in. It also fixes their shared
     * look: both side buttons are hidden and the item background is removed.
     */
    class Holder {
        private ImageView listview_item_head;
        private Button listview_item_right ;
        private Button listview_item_left;
        private TextView listview_item_name ;
        private TextView listview_item_autograph ;
        private TextView friend_date ;
        public ViewGroup deleteHolder;
        private LinearLayout listview_item;
        Holder(View view) {
            listview_item_head  = (ImageView) view.findViewById(R.id.listview_item_head);
            listview_item_right  = (Button) view.findViewById(R.id.listview_item_right);
            listview_item_left  = (Button) view.findViewById(R.id.listview_item_left);
            listview_item_name  = (TextView) view.findViewById(R.id.listview_item_name);
            listview_item_autograph  = (TextView) view.findViewById(R.id.listview_item_autograph);
            friend_date = (TextView) view.findViewById(R.id.friend_date);

            listview_item_left.setVisibility(View.GONE);
            listview_item_right.setVisibility(View.GONE);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            listview_item = (LinearLayout) view.findViewById(R.id.listview_item);
            listview_item.setBackgroundDrawable(null);
        }
    }
    @Override
    protected void onDestroy() {
        // With no messages left, entries whose sayname equals this screen's title are removed from
        // OverallSituation.recentlyActivity1.recentlyList. Its adapter is refreshed after each
        // removal.
        if(messageInfoList.size()==0){
            for(int i = 0;i < OverallSituation.recentlyActivity1.recentlyList.size();i++){
                if(OverallSituation.recentlyActivity1.recentlyList.get(i).getSayname().equals("群系统通知")){
                    OverallSituation.recentlyActivity1.recentlyList.remove(i);
                    OverallSituation.recentlyActivity1.updateRecentlyAdapter();
                }
            }
        }
        // Clearing the static reference and the contextList entry stops them from holding this
        // finished activity.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        recentlySystomActivity = null;
        OverallSituation.contextList.remove(this);

        Control.getSingleton().gc();

        super.onDestroy();
    }
}
