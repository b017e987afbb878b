/*
 * Shows a paged list of received notices with pull-to-refresh and load-more, filled from a JSON
 * response. onCreateView builds the list and adapter and then starts the first request. The
 * request in getData() passes this fragment and the current page to HttpRequestURL, and
 * getData(String) parses the response on the UI thread. The rows are appended to
 * informListInfoBeen, the adapter is refreshed, and the header and footer spinners are hidden. The
 * fields page, totalcount, informListInfoBeen and clickNum are shared across these paths.
 * deleteMsg relies on clickNum, which is set when a row's delete control is tapped, so it must
 * follow that tap.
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
public class NoticeReceiveFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * List selector sent with every request; this fragment always sends "other".
     */
    private String view2 = "other";
    /**
     * 1-based page of the latest request; load-more raises it and a failed request lowers it
     * again, never below 1.
     */
    private int page = 1;
    /**
     * Rows backing the adapter, in response order, with each page appended after the previous one.
     */
    public ArrayList<SchoolInformListInfoBean> informListInfoBeen = new ArrayList<>();
    /**
     * Taken from the last successful response; totalcount is what load-more compares the list size
     * against.
     */
    private int totalpage = 0;
    private int totalcount = 0;
    private SilderListView2 sliderLv;
    private MyAdater adater1;
    /**
     * Reused first for the whole response and then for each array element in turn.
     */
    JSONObject jsonObject;
    /**
     * Position of the row whose delete control was tapped last; deleteMsg removes this index.
     */
    private int clickNum;
    /**
     * Used to inflate rows, show toasts and post parsing onto the UI thread.
     */
    private FragmentActivity activity;

    @SuppressLint("ValidFragment")
    public NoticeReceiveFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public NoticeReceiveFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("yang", "receiveFragment onCreateView");
        // Refreshed from getActivity so it is set whichever constructor created the fragment.
        activity = getActivity();
        View view = inflater.inflate(R.layout.notice_fragment, container, false);
        sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        adater1 = new MyAdater();
        // The adapter must exist before initData, because the response handler calls
        // adater1.notifyDataSetChanged.
        sliderLv.setAdapter(adater1);
        // Loading starts every time the view is created, so a recreated view empties the list and
        // fetches page 1 again.
        informListInfoBeen.clear();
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
            // Marks the row as read only in memory, so it turns gray and loses its unread marker
            // before the detail screen opens.
            noticeInfoBean.setHasread("1");
            adater1.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            // Type 0 tells the detail screen the notice was received.
            intent.putExtra("type", 0);
            intent.putExtra("iformid", noticeInfoBean.getIformid());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // The list is emptied and shown empty at once, then page 1 is fetched afresh.
        informListInfoBeen.clear();
        adater1.notifyDataSetChanged();
        view2 = "other";
        page = 1;
        getData();
    }

    @Override
    public void onLoadingMore() {
        // For example, with totalcount 25 and 20 rows loaded, page 2 is requested; with 25 rows,
        // or with none, the footer is just hidden.
        if (informListInfoBeen.size() != 0 && informListInfoBeen.size() != totalcount) {
            view2 = "other";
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
        Log.e("yang", "receiveFragment onDestroy");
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
            // A new row wraps the inflated item layout in a SliderView; the Holder is built from
            // it and kept as its tag for reuse.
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
            // An empty title shows the fixed placeholder text instead.
            if (noticeInfoBean.getTitle().equals("")) {
                holder.notice_title.setText("标题");
            } else {
                holder.notice_title.setText(noticeInfoBean.getTitle());
            }
            holder.deleteHolder.setVisibility(View.VISIBLE);
            // A hasread of "0" shows a black title with the marker visible; any other value,
            // including the "1" set on click, shows gray with the marker gone.
            if (noticeInfoBean.getHasread().equals("0")) {
                holder.notice_title.setTextColor(getResources().getColor(R.color.font_color_black));
                holder.notice_name_wei.setVisibility(View.VISIBLE);
            } else {
                holder.notice_title.setTextColor(getResources().getColor(R.color.font_gray));
                holder.notice_name_wei.setVisibility(View.GONE);
            }
            holder.notice_name_date.setText(noticeInfoBean.getTeachername() + " " + noticeInfoBean.getPubtime());
            // For example, readcount "3" and allcount "10" give "3/10人".
            holder.notice_name_num.setText(noticeInfoBean.getReadcount() + "/" + noticeInfoBean.getAllcount() + "人");
            // The listener is replaced on every bind, so the captured position always matches the
            // row currently shown.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickNum = position;
                    // The dialog gets the notice's iformid and the value 2 and is kept in the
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
     * Caches the child views of one row so a reused row skips the findViewById lookups.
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
     * Parses a list response on the UI thread. On success it stores the totals and appends the
     * rows. If result is false, it rolls the page back and shows a retry toast. In every case it
     * hides both spinners in finally.
     */
    public void getData(final String data) {
        Log.e("yang", "****data*****" + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size before parsing lets the catch block tell whether any row was appended.
                int before = informListInfoBeen.size();
                try {
                    jsonObject = new JSONObject(data);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        totalpage = jsonObject.getInt("totalpage");
                        totalcount = jsonObject.getInt("totalcount");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array only shows a toast; the totals are still stored and the
                        // adapter still refreshed.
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
                        // For example, if a request for page 3 fails, page goes back to 2 and the
                        // next load-more asks for page 3 again.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(activity, "网络不稳，稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("yang", "****get NoticeListData error *****" + e.getMessage());
                    // Rows added before a parse error are kept, and page is left as is so those
                    // rows are not requested again.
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
     * Decrementing totalcount keeps the load-more check comparing the list size with a total that
     * matches it.
     */
    public void deleteMsg() {
        informListInfoBeen.remove(clickNum);
        totalcount--;
        adater1.notifyDataSetChanged();
    }

    private void requestList() {
        // The session key from Control is stored on HttpRequestURL before the first request goes
        // out.
        String sessionKey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionKey;
        getData();
    }

    /**
     * Sends the page number as a decimal string. Without a network it rolls page back, hides both
     * spinners and shows a toast.
     */
    private void getData() {
        if (Control.getSingleton().isNetworkAvailable(getActivity())) {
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
        // Hides the header only when the list has one, and the footer check below works the same
        // way.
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
