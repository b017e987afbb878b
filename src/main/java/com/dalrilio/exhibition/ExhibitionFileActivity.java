/*
 * Lists the files of an exhibited work and opens each one in a screen that suits its type. Without
 * a logged-in user, onCreate hands off to Control.programClear and sets no layout; otherwise it
 * builds the header and the inflater. MyAdapter draws rows from exhibitionList with a recycled
 * Holder. ListOnItem sends "mp4" items to BoradcastPlayActivity and every other type to
 * ExhibitionDetailsFileActivity with their metadata. A static reference to the live instance is
 * kept from onCreate until onDestroy.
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

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import java.util.ArrayList;

public class ExhibitionFileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only data source for MyAdapter and ListOnItem; both index into it by position.
     */
    ArrayList<ExhibitionDetails> exhibitionList = new ArrayList<ExhibitionDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the login check, so it is assigned even when programClear is taken.
        exhibitionFileActivity = this;
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Called after super.onCreate but still before setContentView, as the window requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.exhibition_file);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            ImageView icon_return = (ImageView) main_header.findViewById(R.id.main_header_back);
            icon_return.setVisibility(View.VISIBLE);
            icon_return.setOnClickListener(this);
            // Set only on the logged-in path; MyAdapter.getView uses it to inflate rows.
            inflater = LayoutInflater.from(this);
            TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("查看作品");
            initView();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
    }

    class ListOnItem implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The clicked position is one ahead of the list index: position 1 reads entry 0.
            ExhibitionDetails exhibitionDetails = exhibitionList.get(arg2 - 1);
            // An exact, case-sensitive match with "mp4" opens the player; "MP4" goes to the file
            // screen.
            if( exhibitionDetails.getFld_type_class().equals("mp4") ){
                Intent intent = new Intent(ExhibitionFileActivity.this, BoradcastPlayActivity.class);
                intent.putExtra("url", exhibitionDetails.getFld_url());
                intent.putExtra("isMP4", true);
                startActivity(intent);
            }else{
                Intent intent = new Intent(ExhibitionFileActivity.this, ExhibitionDetailsFileActivity.class);
                intent.putExtra("id", exhibitionDetails.getFld_id());
                intent.putExtra("name", exhibitionDetails.getFld_resource_name());
                // Passes a drawable resource id chosen from the type, which the file screen shows
                // as its icon.
                intent.putExtra("image", CommonUtil.getInstance().getResourcesImage(exhibitionDetails.getFld_type_class()));
                intent.putExtra("url", exhibitionDetails.getFld_url());
                // Put as an int extra.
                intent.putExtra("size", exhibitionDetails.getFld_resource_size());
                startActivity(intent);
            }
        }
    }

    class Holder {
        private ImageView resources_head;
        private TextView title;
        private TextView miaoshu;
    }

    LayoutInflater inflater;

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return exhibitionList.size();
        }

        /**
         * Returns no item and id 0; rows are read straight from exhibitionList by position in
         * getView.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ExhibitionDetails exhibitionDetails = exhibitionList.get(arg0);
            Holder holder;
            // A new row is inflated only when none is recycled; the Holder stored in its tag
            // avoids repeated findViewById calls.
            if (arg1 == null) {
                holder = new Holder();
                arg1 = inflater.inflate(R.layout.exhibition_details_item, null);
                holder.resources_head = (ImageView) arg1.findViewById(R.id.resources_head);
                holder.title = (TextView) arg1.findViewById(R.id.title);
                holder.miaoshu = (TextView) arg1.findViewById(R.id.miaoshu);
                arg1.setTag(holder);
            } else {
                holder = (Holder) arg1.getTag();
            }
            holder.resources_head.setImageResource(CommonUtil.getInstance().getResourcesImage(exhibitionDetails.getFld_type_class()));
            holder.title.setText(exhibitionDetails.getFld_resource_name());
            // Sizes above 1024 KB are shown as whole MB with the remainder truncated (2560 gives
            // "2MB"). Exactly 1024 still shows "1024KB".
            if( exhibitionDetails.getFld_resource_size()>1024 ){
                int sizeNum = exhibitionDetails.getFld_resource_size()/1024;
                holder.miaoshu.setText(""+exhibitionDetails.getFld_type_class()+"    "+sizeNum+"MB");
            }else{
                holder.miaoshu.setText(""+exhibitionDetails.getFld_type_class()+"    "+exhibitionDetails.getFld_resource_size()+"KB");
            }
            return arg1;
        }
    }

    public static ExhibitionFileActivity exhibitionFileActivity;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exhibitionFileActivity = null;
        // Also clears FileUtils' temporary data when the screen is destroyed.
        FileUtils.getInstance().clearTempData();
    }
}
