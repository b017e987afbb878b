/*
 * Shows a paged list of notices the user sent, with pull-to-refresh and load-more, filled from a
 * JSON response. onCreateView sets up the list and adapter and loads page 1. getData() passes this
 * fragment, the "mysend" selector and the page to HttpRequestURL, and getData(String) parses the
 * response on the UI thread into informListInfoBeen. updataData reloads from outside, and
 * deleteMsg drops the row chosen by the last tapped delete control. The fields page, totalcount,
 * the list and clickNum tie these paths together, so deleteMsg is only meaningful after a delete
 * tap.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.SchoolInformListInfoBean;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NoticeSendFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Selector sent with every request; this fragment always asks for "mysend".
     */
    private String view2 = "mysend";
    /**
     * 1-based page of the latest request; raised by load-more and stepped back on failure, but
     * never below 1.
     */
    private int page = 1;
    /**
     * Adapter rows in response order, with each new page appended at the end.
     */
    public ArrayList<SchoolInformListInfoBean> informListInfoBeen = new ArrayList<>();
    private int totalpage = 0;
    /**
     * Total row count from the last successful response, which load-more compares against the list
     * size.
     */
    private int totalcount = 0;
    private SilderListView2 sliderLv;
    private MyAdater adater1;
    /**
     * Holds the whole response at first, then each array element while the rows are parsed.
     */
    JSONObject jsonObject;
    /**
     * Index of the row whose delete control was tapped last, read by deleteMsg.
     */
    private int clickNum;
    /**
     * Needed for inflating rows, toasts, the network check and runOnUiThread.
     */
    private FragmentActivity activity;

    @SuppressLint("ValidFragment")
    public NoticeSendFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public NoticeSendFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("yang", "sendFragment onCreateView");
        // Taken from getActivity so activity is set even after the no-argument constructor.
        activity = getActivity();
        View view = inflater.inflate(R.layout.notice_fragment, container, false);
        sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        adater1 = new MyAdater();
        // Must be in place before initData, since parsing a response notifies adater1.
        sliderLv.setAdapter(adater1);
        // Loading starts every time the view is created, so a recreated view empties the list and
        // fetches page 1 again.
        informListInfoBeen.clear();
        adater1.notifyDataSetChanged();
        page = 1;
        initData();
        return view;
    }

    private void initData() {
        requestList();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //消息详情页
        if (Control.getSingleton().isNetworkAvailable(getActivity())) {
            SchoolInformListInfoBean noticeInfoBean = (SchoolInformListInfoBean) adapterView.getAdapter().getItem(i);
            // Sets the read flag only in memory before opening the detail screen; these rows look
            // the same read or unread.
            noticeInfoBean.setHasread("1");
            adater1.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            // Type 1 tells the detail screen the notice was sent by the user.
            intent.putExtra("type", 1);
            intent.putExtra("iformid", noticeInfoBean.getIformid());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // The list is cleared and shown empty first, then page 1 is requested again.
        informListInfoBeen.clear();
        adater1.notifyDataSetChanged();
        view2 = "mysend";
        page = 1;
        getData();
    }

    @Override
    public void onLoadingMore() {
        // For example, with totalcount 40 and 20 rows loaded, page 2 is fetched; when the size
        // equals totalcount or the list is empty, only the footer is hidden.
        if (informListInfoBeen.size() != 0 && informListInfoBeen.size() != totalcount) {
            view2 = "mysend";
            // The page is advanced before the request and rolled back if the request fails.
            page++;
            getData();
        } else {
            hideFooter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("yang", "sendFragment onDestroy");
    }

    class MyAdater extends BaseAdapter {

        @Override
        public int getCount() {
            return informListInfoBeen.size();
        }

        @Override
        public SchoolInformListInfoBean getItem(int i) {
            return informListInfoBeen.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SchoolInformListInfoBean noticeInfoBean = informListInfoBeen.get(position);
            SliderView sliderView = (SliderView) convertView;
            final Holder holder;
            // A new row wraps the inflated layout in a SliderView; the Holder found through it is
            // stored as its tag and reused afterwards.
            if (sliderView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.notice_list_item, parent, false);
                sliderView = new SliderView(activity);
                sliderView.setContentView(convertView);
                holder = new Holder(sliderView);
                sliderView.setTag(holder);
            } else {
                holder = (Holder) sliderView.getTag();
            }
            sliderView.shrink();
            // An empty title shows fixed placeholder text.
            if (noticeInfoBean.getTitle().equals("")) {
                holder.notice_title.setText("标题");
            } else {
                holder.notice_title.setText(noticeInfoBean.getTitle());
            }
            // Sent rows never show the unread marker and always use the gray title color.
            holder.notice_name_wei.setVisibility(View.GONE);
            holder.deleteHolder.setVisibility(View.VISIBLE);
            holder.notice_title.setTextColor(getResources().getColor(R.color.font_gray));
            // The line reads sender, time and then the recipients from sendto.
            holder.notice_name_date.setText(noticeInfoBean.getTeachername() + " " + noticeInfoBean.getPubtime() + " 发送到:" + noticeInfoBean.getSendto());
            // For example, readcount "7" and allcount "30" show "7/30人".
            holder.notice_name_num.setText(noticeInfoBean.getReadcount() + "/" + noticeInfoBean.getAllcount() + "人");
            Log.e("yang","position:"+position);
            // The listener is rebound on each bind, so position is always the row currently
            // displayed.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickNum = position;
                    // The dialog receives the notice's iformid and the value 2 and is held in the
                    // static OverallSituation.deleteDialog.
                    OverallSituation.deleteDialog = new DeleteDialog(activity, R.style.dialog, "删除该条记录?", 2, informListInfoBeen.get(position).getIformid());
                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                    OverallSituation.deleteDialog.show();
                }
            });
            return sliderView;
        }
    }

    /**
     * Keeps one row's child views so reused rows skip the findViewById calls.
     */
    class Holder {
        private TextView notice_title;
        private TextView notice_name_date;
        private TextView notice_name_num;
        private LinearLayout notice_layout;
        public ViewGroup deleteHolder;
        private TextView notice_name_wei;

        Holder(View view) {
            notice_title = (TextView) view.findViewById(R.id.notice_title);
            notice_name_date = (TextView) view.findViewById(R.id.notice_name_date);
            notice_name_num = (TextView) view.findViewById(R.id.notice_name_num);
            notice_layout = (LinearLayout) view.findViewById(R.id.notice_layout);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            notice_name_wei = (TextView) view.findViewById(R.id.notice_name_wei);
        }
    }


    /**
     * Parses a list response on the UI thread. When result is true, it stores the totals and
     * appends the rows. When result is false, it rolls page back and shows a retry toast. The
     * finally block always hides both spinners.
     */
    public void getData(final String data) {
        Log.e("yang", "****data*****" + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size before parsing tells the catch block whether any row got appended.
                int before = informListInfoBeen.size();
                try {
                    jsonObject = new JSONObject(data);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        totalpage = jsonObject.getInt("totalpage");
                        totalcount = jsonObject.getInt("totalcount");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("yang", "totalcount:" + totalcount);
                        // An empty array shows a "no data" toast; the totals are still kept and
                        // the adapter refreshed.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(activity, "当前无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                SchoolInformListInfoBean informListInfo = new SchoolInformListInfoBean();
                                informListInfo.setIformid(jsonObject.getLong("iformid"));
                                informListInfo.setTeacherid(jsonObject.getString("teacherid"));
                                informListInfo.setTeachername(jsonObject.getString("teachername"));
                                informListInfo.setSendto(jsonObject.getString("sendto"));
                                informListInfo.setTitle(jsonObject.getString("title"));
                                informListInfo.setPubtime(jsonObject.getString("pubtime"));
                                informListInfo.setHasread(jsonObject.getString("hasread"));
                                informListInfo.setReadcount(jsonObject.getString("readcount"));
                                informListInfo.setAllcount(jsonObject.getString("allcount"));
                                informListInfoBeen.add(informListInfo);
                            }
                        }
                        adater1.notifyDataSetChanged();
                    } else {
                        // For example, if page 2 fails, page returns to 1 so the next load-more
                        // asks for page 2 again.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(activity, "网络不稳，稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("yang", "****get NoticeListData error *****" + e.getMessage());
                    // Rows parsed before the error stay, and page is kept so the next request
                    // moves on past them.
                    if (page > 1 && informListInfoBeen.size() == before) {
                        page--;
                    }
                    adater1.notifyDataSetChanged();
                } finally {
                    hideFooter();
                    hideHeader();
                }
            }
        });
    }


    /**
     * Reloads from page 1 and can be called from outside; before the view exists it only empties
     * the list, since creating the view loads page 1 itself.
     */
    public void updataData() {
        // The list is cleared even when the view does not exist yet.
        informListInfoBeen.clear();
        if (adater1 == null) {
            return;
        }
        adater1.notifyDataSetChanged();
        view2 = "mysend";
        page = 1;
        getData();
    }

    /**
     * Lowering totalcount keeps the load-more comparison in step with the shortened list.
     */
    public void deleteMsg() {
        informListInfoBeen.remove(clickNum);
        totalcount--;
        adater1.notifyDataSetChanged();
    }

    private void requestList() {
        // Stores the session key from Control on HttpRequestURL ahead of the first request.
        String sessionKey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionKey;
        getData();
    }

    /**
     * Checks the network with the stored activity and sends the page as a decimal string. When
     * offline, it rolls page back, hides both spinners and shows a toast.
     */
    private void getData() {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            HttpRequestURL.getInstance().getSchoolInformList_2(view2, (page + ""), this);
        } else {
            if (page > 1) {
                page--;
            }
            hideFooter();
            hideHeader();
            Toast.makeText(activity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideHeader() {
        // Calls hideHeaderView only when a header exists, and hideFooter below checks the footer
        // the same way.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }
}
