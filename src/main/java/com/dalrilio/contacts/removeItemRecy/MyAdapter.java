/*
 * RecyclerView adapter whose single `type`, fixed at construction, decides the layout, the binding
 * and the backing list for every row. Types 1 and 2 read rows from `mList`, which is passed to the
 * first constructor; type 3 reads `recentlyList`, which must be supplied through `setList` before
 * the view is laid out. Type 1 rows show a friend request or a message, and type 2 rows only
 * toggle the add controls; both forward add-button clicks to the listener together with position
 * and type. Type 3 rows show a recent feedback conversation. They read unread counts, renamed
 * names and face-update flags from shared maps on `OverallSituation.recentlyActivity1`, and they
 * rewrite each bean's content into a short summary.
 */
package com.dalrilio.contacts.removeItemRecy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnIM;
import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.FeedbackListActivity;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示联系人的适配器
 */
public class MyAdapter extends RecyclerView.Adapter {
    /**
     * Scratch field that each type-3 bind overwrites, so after a bind it holds the last row bound,
     * not any particular row.
     */
    private SpeakInfoBean recentlyInfo = null;
    private List<SpeakInfoBean> recentlyList;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Object> mList;             //适配新的朋友

    /**
     * The value is the same for all rows and cannot change after construction, so one adapter
     * never mixes row kinds.
     */
    private int type;                              //1是新朋友点击,2是频道请求点击,3是管理员.

    private com.dalrilio.learning.adapter.OnItemClickListener itemClickListener;


    public MyAdapter(Context mContext, com.dalrilio.learning.adapter.OnItemClickListener itemClickListener, List<Object> mList, int type) {
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        this.type = type;
    }

    /**
     * Leaves `mList` null, so with type 1 or 2 the adapter reports zero rows; meant for type 3,
     * which uses `setList` instead.
     */
    public MyAdapter(Context mContext, com.dalrilio.learning.adapter.OnItemClickListener itemClickListener, int type) {
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.mInflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    /**
     * Stores the caller's list by reference, so `removeItem` later removes from that same list
     * object; the RecyclerView is not notified here.
     */
    public void setList(List<SpeakInfoBean> recentlyList) {
        this.recentlyList = recentlyList;
    }

    /**
     * The second argument is the view type, not a position, and it is ignored; the layout comes
     * from the adapter's `type` alone, and any value outside 1–3 falls back to the new-friend
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {          // 内容页
        //参数:内容容器界面,类型
        switch (type) {
            case 1:
                return new MyAdapter.MyViewHolder(mInflater.inflate(R.layout.contact_new_friend_item, viewGroup, false), 1);
            case 2:
                return new MyAdapter.MyViewHolder(mInflater.inflate(R.layout.contact_channel_system_info_item, viewGroup, false), 2);
            case 3:
                return new MyAdapter.MyViewHolder(mInflater.inflate(R.layout.feedback_item, viewGroup, false), 3);
        }
        //如果没有,默认
        return new MyAdapter.MyViewHolder(mInflater.inflate(R.layout.contact_new_friend_item, viewGroup, false), 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyAdapter.MyViewHolder myViewHolder = (MyAdapter.MyViewHolder) holder;

        if (type == 1 || type == 2) {
            // The listener captures the position at bind time; `removeItem` rebinds every row, so
            // the captured positions stay current after a removal.
            myViewHolder.btn_add.setOnClickListener(new View.OnClickListener() {//添加到监听
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position, type);
                }
            });
        }

        switch (type) {
            case 1:    //朋友点击
                myViewHolder.txt_name_msg.setTextColor(mContext.getResources().getColor(R.color.green_title));
                myViewHolder.txt_content_msg.setTextColor(mContext.getResources().getColor(R.color.video_playter_bg));

                // Rows of any other class skip both branches and keep whatever text and visibility
                // the recycled holder last had.
                if (mList.get(position) instanceof ClientConnIM.UserApplyItem) {
                    ClientConnIM.UserApplyItem userApplyItem = (ClientConnIM.UserApplyItem) mList.get(position);
                    myViewHolder.txt_name_msg.setText(userApplyItem.getUserinfo().getUsername());
                    myViewHolder.txt_content_msg.setText(userApplyItem.getMsg());
                    FileUtils.getInstance().getFace(userApplyItem.getUserinfo().getCustomFace(), userApplyItem.getUserinfo().getDefaultFace(), myViewHolder.iv_face_msg, OverallSituation.FACE_RESID);
                    myViewHolder.txt_add.setVisibility(View.GONE);
                    myViewHolder.btn_add.setVisibility(View.VISIBLE);
                } else if (mList.get(position) instanceof MessageInfo) {
                    MessageInfo messageInfo = (MessageInfo) mList.get(position);

                    myViewHolder.txt_name_msg.setText(messageInfo.getSenderName());
                    myViewHolder.txt_content_msg.setText(messageInfo.getContent());
                    FileUtils.getInstance().getFace(messageInfo.getSenderface(), messageInfo.getDefaultface(), myViewHolder.iv_face_msg, OverallSituation.FACE_RESID);

                    myViewHolder.txt_add.setVisibility(View.VISIBLE);
                    myViewHolder.btn_add.setVisibility(View.GONE);
                }
                break;
            case 2:    //频道点击
                // `txt_content_msg` is never looked up for type 2, so this branch must not touch
                // it.
                myViewHolder.txt_add.setVisibility(View.GONE);
                myViewHolder.btn_add.setVisibility(View.VISIBLE);
                break;
            case 3:   //管理员点击
                // Throws if `setList` was never called, because `recentlyList` would still be
                // null.
                recentlyInfo = recentlyList.get(position);

                //处理最新记录中，意见反馈的未读消息
                if (OverallSituation.recentlyActivity1.feedbackUnreadNumMap.containsKey(recentlyInfo.getRecentid())) {
                    myViewHolder.main_binji_num.setVisibility(View.VISIBLE);
                    myViewHolder.main_binji_num.setText("" + String.valueOf(OverallSituation.recentlyActivity1.feedbackUnreadNumMap.get(recentlyInfo.getRecentid())));
                } else {
                    myViewHolder.main_binji_num.setVisibility(View.GONE);
                }

                CommonUtil.getInstance().getDowningFace(recentlyInfo.getSayface(), recentlyInfo.getRecentid());

                // A file message is recognised by substrings before any parsing: image by
                // file-name suffix, then voice if the JSON text contains "duration", otherwise a
                // generic file. Writing the placeholder back into the bean means later binds of
                // the same item no longer match this branch. If parsing fails, only a log line is
                // written and the row keeps its previous text.
                if (recentlyInfo.getContent().contains("resid") && recentlyInfo.getContent().contains("filesize") && recentlyInfo.getContent().contains("filename")) {
                    JSONObject dome = null;
                    try {
                        dome = new JSONObject(recentlyInfo.getContent());
                        if (FileUtils.getInstance().suffixIsImg(dome.getString("filename"))) {
                            recentlyInfo.setContent("[图片]");
                            // Object type 0 prefixes the sender's username, e.g. "Tom : [图片]"; any
                            // other object type shows the bare placeholder.
                            myViewHolder.listview_item_autograph.setText(recentlyInfo.getObjecttype() == 0 ? recentlyInfo.getUsername() + " : [图片]" : "[图片]");
                        } else if (recentlyInfo.getContent().contains("duration")) {
                            recentlyInfo.setContent("[语音]");
                            myViewHolder.listview_item_autograph.setText(recentlyInfo.getObjecttype() == 0 ? recentlyInfo.getUsername() + " : [语音]" : "[语音]");
                        } else {
                            recentlyInfo.setContent("[文件]");
                            myViewHolder.listview_item_autograph.setText(recentlyInfo.getObjecttype() == 0 ? recentlyInfo.getUsername() + " : [文件]" : "[文件]");
                        }
                    } catch (JSONException e) {
                        Log.e("yang", "json of file is wrong " + e.getLocalizedMessage());
                    }
                } else if (FileUtils.getInstance().regexOne(recentlyInfo.getContent())) {
                    recentlyInfo.setContent("[图文]");
                    myViewHolder.listview_item_autograph.setText(recentlyInfo.getObjecttype() == 0 ? recentlyInfo.getUsername() + " : [图文]" : "[图文]");
                } else {
                    recentlyInfo.setContent(contentHandle(recentlyInfo.getContent()));
                    // Depends on the static `FeedbackListActivity.feedbackListActivity` and its
                    // parser being set, and turns remaining content into text with GIF spans.
                    myViewHolder.listview_item_autograph.setText(FeedbackListActivity.feedbackListActivity.parser.replaceGif(myViewHolder.listview_item_autograph, recentlyInfo.getContent()));
                }

                long object = recentlyInfo.getRecentid();
                Log.e("yang", "*******3333333*********" + object);
                // Both branches make the same face call; the only difference is that ids absent
                // from `face_update_map` have any exception from loading silently dropped.
                if (!OverallSituation.recentlyActivity1.face_update_map.containsKey(object)) {
                    try {
                        FileUtils.getInstance().getFace(recentlyInfo.getSayface(), 0, myViewHolder.listview_item_head, OverallSituation.FACE_RESID);
                    } catch (Exception ex) {
                    }
                } else {
                    FileUtils.getInstance().getFace(recentlyInfo.getSayface(), 0, myViewHolder.listview_item_head, OverallSituation.FACE_RESID);
                }
                // A renamed entry wins over the bean's name and is also written back into the
                // bean.
                if (OverallSituation.recentlyActivity1.name_update_map.containsKey(object)) {
                    System.out.println("*******44444444*********" + object);
                    myViewHolder.listview_item_name.setText(OverallSituation.recentlyActivity1.name_update_map.get(recentlyInfo.getRecentid()));
                    recentlyInfo.setSayname(OverallSituation.recentlyActivity1.name_update_map.get(object));
                } else {
                    myViewHolder.listview_item_name.setText(recentlyInfo.getSayname());
                }

                String date1 = CommonUtil.getInstance().setFormatDate2(recentlyInfo.getThetime());
                // Results of six characters or fewer get the "今天 " prefix, e.g. a 5-character
                // result "xx:yy" is shown as "今天 xx:yy".
                if (date1.length() <= 6) {
                    date1 = "今天" + " " + date1;
                }
                myViewHolder.friend_date.setText(date1);

                break;
        }

    }

    @Override
    public int getItemCount() {                               // 返回共有多少内容
        // A null list counts as zero rows instead of throwing.
        if (type == 1 || type == 2) {
            return mList != null ? mList.size() : 0;
        } else {
            return recentlyList != null ? recentlyList.size() : 0;
        }

    }

    /**
     * `List.remove` throws IndexOutOfBoundsException for an out-of-range index; the full
     * `notifyDataSetChanged` rebinds every row, which also refreshes the positions captured by
     * click listeners.
     */
    public void removeItem(int i) {
        if (type == 1 || type == 2) {
            mList.remove(i);

        } else {
            recentlyList.remove(i);

        }
        notifyDataSetChanged();
    }


    /**
     * 创建ViewHolder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView listview_item_head; //头像
        public TextView listview_item_name; //姓名
        public TextView listview_item_autograph; //签名
        public TextView friend_date; //时间
        public TextView main_binji_num;
        public RelativeLayout ly_item;
        public LinearLayout layout;
        public LinearLayout m_ll;
        public TextView delete;

        //朋友请求
        public TextView btn_add;
        public TextView txt_add;
        public TextView txt_name_msg;
        public TextView txt_content_msg;
        public ImageView iv_face_msg;
        //频道--讨论频道--系统信息界面
        public TextView txt_name;

        public MyViewHolder(View view, int viewType) {
            super(view);

            // Only the views of the given layout are looked up, and every other field stays null.
            // For example, type 3 holders have no `btn_add`, and type 2 holders have no
            // `txt_content_msg`.
            switch (viewType) {
                case 1:
                case 2:
                    btn_add = (TextView) view.findViewById(R.id.btn_add);
                    txt_add = (TextView) view.findViewById(R.id.txt_add);
                    txt_name_msg = (TextView) view.findViewById(R.id.txt_name_msg);
                    if(viewType == 1){
                        txt_content_msg = (TextView) view.findViewById(R.id.txt_content_msg);
                    }
                    iv_face_msg = (ImageView) view.findViewById(R.id.iv_face_msg);
                    delete = (TextView) view.findViewById(R.id.item_delete);
                    layout = (LinearLayout) view.findViewById(R.id.item_layout);

                    break;
                case 3:
                    layout = (LinearLayout) view.findViewById(R.id.item_layout);
                    m_ll = (LinearLayout) view.findViewById(R.id.m_ll);
                    ly_item = (RelativeLayout) view.findViewById(R.id.ly_item);
                    listview_item_head = (ImageView) view.findViewById(R.id.listview_item_head);
                    main_binji_num = (TextView) view.findViewById(R.id.main_binji_num);
                    listview_item_name = (TextView) view.findViewById(R.id.listview_item_name);
                    listview_item_autograph = (TextView) view.findViewById(R.id.listview_item_autograph);
                    friend_date = (TextView) view.findViewById(R.id.friend_date);
                    break;
            }


        }
    }

    /**
     * Both replacements act only on the first marker found, but `String.replace` then swaps every
     * identical copy of it. Example: "hi[img:a.png] x" has an image suffix, so the cut runs from
     * "[img:" to the first following "]", and the result is "hi[图片] x".
     */
    private String contentHandle(String content) {
        if (content.indexOf("[img:") > -1) { //图文
            // The suffix test covers the whole string, not just the marker found, so an "[img:"
            // marker is replaced whenever any image suffix with "]" appears anywhere.
            if (content.indexOf(".png]") != -1 || content.indexOf(".jpg]") != -1 || content.indexOf(".jpeg]") != -1 || content.indexOf(".gif]") != -1) {
                String substring = content.substring(content.indexOf("[img:"), content.length());
                String substring1 = substring.substring(0, substring.indexOf("]") + 1);
                content = content.replace(substring1, "[图片]");
            }

        }
        if (content.indexOf("[file:") > -1) { //文件中获取get file
            // The outer check already guarantees "[file:", so only the closing "[/file]" matters
            // here; "a[file:x.doc][/file]" becomes "a[文件]".
            if (content.indexOf("[file:") != -1 && content.indexOf("[/file]") != -1) {
                String substring = content.substring(content.indexOf("[file:"), content.length());
                String substring1 = substring.substring(0, substring.indexOf("[/file]") + "[/file]".length());
                content = content.replace(substring1, "[文件]");
            }
        }
        return content;
    }
}
