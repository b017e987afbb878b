/*
 * Lists exhibition review messages from TopActivity's local data adapter, page by page, with
 * swipe-to-delete rows. initView reads the total count once, loads page 0 and parses each
 * message's JSON content into content, level and orgid. Pull-down reloads page 0, and load-more
 * appends the next page while fewer than the total are loaded; each load is followed by
 * parseContent and an adapter refresh. A click opens ExhibitionWebviewActivity for the message,
 * but only when a network is available. If the list is empty when the screen is destroyed, the
 * "师生展评" entry is taken out of the recent list.
 */
package com.dalrilio.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionMsgListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Read once in initView and not updated by refresh or delete; it limits onLoadingMore.
     */
    private int messageSize = 0;
    /**
     * Zero-based page index passed to selectExhibtMessage.
     */
    private int page = 0;
    private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();

    private SilderListView2 sliderLv;
    private MyAdater adater;

    /**
     * Assigned only when a user is logged in, and cleared in onDestroy.
     */
    public static ExhibitionMsgListActivity exhibitionMsgListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.evaluation);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));

            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            ImageView icon_return = (ImageView) main_header.findViewById(R.id.main_header_back);
            icon_return.setVisibility(View.VISIBLE);
            exhibitionMsgListActivity = this;
            TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("师生展评");
            icon_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View arg0) {
                    finish();
                }
            });
            initView();
        }
    }

    private void initView () {

        messageSize = TopActivity.topActivity.adapter.selectExhibitMsgCount();

        // The method receives the current list and returns the list to keep, so the result is
        // assigned back.
        messageInfoList = TopActivity.topActivity.adapter.selectExhibtMessage(page, messageInfoList);

        // Must follow every load, because raw rows hold JSON in their content field.
        parseContent();

        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);

        sliderLv.setOnRefreshListener(this);

        sliderLv.setOnItemClickListener(this);

        adater = new MyAdater();

        sliderLv.setAdapter(adater);
    }

    // 解析内容
    private void parseContent () {
        // Walks the whole list on every call. Entries parsed earlier now hold plain text, so they
        // throw JSONException and stay as they are, unless that text is itself a JSON object.
        for (MessageInfo messageInfo : messageInfoList) {
            DeviceUtil.logMsg("getTitle :" + messageInfo.getTitle() + " time :" + messageInfo.getSendtime() + " id :" + messageInfo.getMsgid() + " content: "
                    + messageInfo.getContent());
            try {
                // Expects a "content" string, an optional "level" string and an "orgid" string.
                JSONObject json = new JSONObject(messageInfo.getContent());
                messageInfo.setContent(json.getString("content"));
                if( json.has("level") ) {
                    // level arrives as a string and is parsed to an int; when it is absent the
                    // level defaults to 1.
                    messageInfo.setLevel(Integer.parseInt(json.getString("level")));
                }else{
                    messageInfo.setLevel(1);
                }
                // If orgid is missing, the exception comes after content and level are already
                // set, so the entry keeps those two changes.
                messageInfo.setOrgid(json.getString("orgid"));
            } catch (JSONException e) {

            }
        }
    }

    @Override
    protected void onDestroy () {
        // The recent-list entry is removed only when no messages are left when the screen closes.
        if (messageInfoList.size() == 0) {
            for (int i = 0; i < OverallSituation.recentlyActivity1.recentlyList.size(); i++) {
                if (OverallSituation.recentlyActivity1.recentlyList.get(i).getSayname().equals("师生展评")) {
                    OverallSituation.recentlyActivity1.recentlyList.remove(i);
                    OverallSituation.recentlyActivity1.updateRecentlyAdapter();
                }
            }
        }

        exhibitionMsgListActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Without a network, a toast is shown and nothing opens.
        if( Control.getSingleton().isNetworkAvailable(this) ) {
            MessageInfo messageInfo = (MessageInfo) parent.getAdapter().getItem(position);
            DeviceUtil.logMsg("level:" + messageInfo.getLevel());
            Intent intent = new Intent(this, ExhibitionWebviewActivity.class);
            // msgid is sent as a String under "workId"; level and orgid come from parseContent.
            intent.putExtra("workId", String.valueOf(messageInfo.getMsgid()));
            intent.putExtra("exhibition_msg", true);
            intent.putExtra("level", messageInfo.getLevel());
            intent.putExtra("orgid", messageInfo.getOrgid());
            startActivity(intent);
        }else{
            Toast.makeText(this,"当前没有可用网络！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownPullRefresh () {
        // Resets to the first page and empties the list before reloading, so no old rows remain.
        page = 0;
        messageInfoList.clear();
        messageInfoList = TopActivity.topActivity.adapter.selectExhibtMessage(page, messageInfoList);
        parseContent();
        adater.notifyDataSetChanged();
        hideHeader();
    }

    @Override

    public void onLoadingMore () {
        // Loads more only while fewer rows are loaded than messageSize; with 20 total and 10
        // loaded, page goes from 0 to 1.
        if (messageInfoList.size() < messageSize) {
            page += 1;
            messageInfoList = TopActivity.topActivity.adapter.selectExhibtMessage(page, messageInfoList);
            parseContent();
            adater.notifyDataSetChanged();
        }
        // The footer is hidden whether or not a page was loaded.
        hideFooter();
    }

    private void hideHeader () {

        // Hides the header only when the list has one.
        if (sliderLv.getHeaderViewsCount() != 0)
            sliderLv.hideHeaderView();

    }

    private void hideFooter () {

        if (sliderLv.getFooterViewsCount() != 0)

            sliderLv.hideFooterView();

    }

    class MyAdater extends BaseAdapter {
        @Override
        public int getCount () {
            return messageInfoList.size();
        }

        @Override
        public MessageInfo getItem ( int i ) {
            return messageInfoList.get(i);
        }

        @Override
        public long getItemId ( int i ) {
            return i;
        }

        @Override
        public View getView (final int position, View convertView, ViewGroup parent) {
            final MessageInfo info = messageInfoList.get(position);
            Holder holder;
            // The cast holds because every row this adapter returns is a SliderView.
            SliderView slideView = (SliderView) convertView;
            if (slideView == null) {

                LayoutInflater inflater = LayoutInflater.from(ExhibitionMsgListActivity.this);
                View itemView = inflater.inflate(R.layout.exhibition_item, parent, false);

                slideView = new SliderView(ExhibitionMsgListActivity.this);
                slideView.setContentView(itemView);

                holder = new Holder(slideView);
                slideView.setTag(holder);

            } else {
                holder = (Holder) slideView.getTag();
            }
            // 收起侧滑菜单
            slideView.shrink();

            holder.txt_title.setText(info.getTitle());
            holder.txt_content.setText(info.getContent());
            holder.txt_date.setText(info.getSendtime());
            // The listener is set again on every bind so it captures this row's current position
            // and message.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // Deletes the stored message first, then removes the row at the captured
                    // position and redraws the list.
                    TopActivity.topActivity.adapter.deleteZPMessageRecently("" + info.getMsgid());
                    messageInfoList.remove(position);
                    MyAdater.this.notifyDataSetChanged();
                }
            });
            return slideView;
        }
    }

    class Holder {
        private TextView txt_date;
        private TextView txt_title;
        private TextView txt_content;
        public ViewGroup deleteHolder;

        /**
         * Looks up the views inside the SliderView, which holds the inflated item and the delete
         * area with id holder.
         */
        Holder(View view) {
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_content = (TextView) view.findViewById(R.id.txt_content);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }
}
