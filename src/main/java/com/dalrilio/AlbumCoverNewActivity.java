/*
 * Lets the user pick one photo from a grid as an album cover and hands the choice to
 * AlbumCreateActivity. The photo lists are not loaded here. initView and updata take the list
 * objects held by AlbumListNewActivity's static instance, so that screen must be alive first.
 * GridviewAdapter draws each photo with Glide. Its checkboxes record the picked photo's resource
 * id, URL and photo id. Scrolling near the end asks the list screen for the next page. Every exit
 * path clears the static albumCoverNewActivity before finishing.
 */
package com.dalrilio;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.fenvavio.R;

import java.util.ArrayList;

public class AlbumCoverNewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate so other screens can reach the live instance, and set back to null on the
     * back button, the confirm button and the back key.
     */
    public static AlbumCoverNewActivity albumCoverNewActivity;

    String url;
    TextView main_header_name;
    private GridView group_members_gridview;
    private GridviewAdapter gridviewAdapter;
    private ArrayList<String> photoUrlArrayList;
    private ArrayList<String> photoResourceArrayList;
    public ArrayList<String> photoIdArrayList;
    /**
     * These three start empty, so confirming without ticking any photo passes empty strings to
     * albumCover.
     */
    private String album_cover_resource_id = "";
    private String album_cover_resource_url = "";
    private String album_cover_photoId = "";
    int record_count;
    /**
     * Photo count at the time the last page load was requested; -1 means none yet. Rebinding the
     * same row then cannot request the same page twice.
     */
    private int loadRequestedSize = -1;
    public int album_id;
    TextView album_cover;
    CheckBox box = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in session, program state is cleared instead of building the UI, so
        // initView never runs and the fields stay null.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            setContentView(R.layout.album_list_new);
            albumCoverNewActivity = this;
            // 标题栏
            RelativeLayout relative_title_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_name = (TextView) relative_title_header.findViewById(R.id.main_header_name);
            main_header_name.setText("设置封面");
            ImageView header_back = (ImageView) relative_title_header.findViewById(R.id.main_header_back);
            header_back.setVisibility(View.VISIBLE);
            header_back.setOnClickListener(this);
            url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");

            initView();
        }
    }

    private void initView(){
        findViewById(R.id.album_del).setVisibility(View.INVISIBLE);
        findViewById(R.id.album_more).setVisibility(View.GONE);
        // Falls back to 0 when the intent carries no album_id.
        album_id = getIntent().getIntExtra("album_id",0);
        group_members_gridview = (GridView) findViewById(R.id.album_gridview);
        AlbumListNewActivity instance = AlbumListNewActivity.albumListNewActivity;
        // These assignments share the list objects of AlbumListNewActivity rather than copying
        // them, so the lists here show whatever that screen has loaded.
        photoUrlArrayList = instance.photoUrlArrayList;
        photoResourceArrayList = instance.photoResourceArrayList;
        photoIdArrayList = instance.photoIdArrayList;
        record_count = instance.record_count;
        gridviewAdapter = new GridviewAdapter();
        group_members_gridview.setAdapter(gridviewAdapter);

        album_cover = (TextView)findViewById(R.id.album_cover);
        album_cover.setVisibility(View.VISIBLE);
        album_cover.setOnClickListener(this);
    }

    /**
     * Takes the list references again in case the list screen replaced them, then makes the grid
     * redraw.
     */
    public void updata(){
        AlbumListNewActivity instance = AlbumListNewActivity.albumListNewActivity;
        photoUrlArrayList = instance.photoUrlArrayList;
        photoResourceArrayList = instance.photoResourceArrayList;
        photoIdArrayList = instance.photoIdArrayList;
        gridviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                albumCoverNewActivity = null;
                finish();
                break;
            case R.id.album_cover:
                // Cleared before calling albumCover, so the static handle is already null while
                // the cover is being applied.
                albumCoverNewActivity = null;
                AlbumCreateActivity.albumCreateActivity.albumCover(album_cover_resource_id,album_cover_resource_url,album_cover_photoId);
                finish();
                break;
            default:break;
        }
    }

    private class GridviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Only the URL list sets the count, while the click handler indexes the resource and
            // id lists by the same position, so those must be at least as long.
            return photoUrlArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder viewHolder;
            if (convertView == null) {
                viewHolder = new Holder();
                convertView = LayoutInflater.from(AlbumCoverNewActivity.this).inflate(R.layout.album_list_item2, null);

                viewHolder.members_item_face = (ImageView) convertView.findViewById
                        (R.id.members_item_face);
                viewHolder.churchwork_category = (CheckBox) convertView.findViewById(R.id.churchwork_category);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            viewHolder.churchwork_category.setVisibility(View.VISIBLE);

            try {
                Glide.with(AlbumCoverNewActivity.this)
                        .load(photoUrlArrayList.get(position))
                        .placeholder(R.drawable.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.members_item_face);
            } catch (Exception e) {
                Log.e("yang","个人空间相册照片"+position+" 出错了");
            }

            // The listener is set on every bind so it captures the current position. Unticking the
            // previous box keeps only one photo ticked at a time.
            viewHolder.churchwork_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (box != null){
                        box.setChecked(false);
                    }
                    box = viewHolder.churchwork_category;
                    album_cover_resource_id = photoResourceArrayList.get(position);
                    album_cover_resource_url = photoUrlArrayList.get(position);
                    album_cover_photoId = photoIdArrayList.get(position);
                }
            });
            // 滑到倒数第6张且未加载完时加载下一页
            if (photoUrlArrayList.size() < record_count && position == photoUrlArrayList.size() - 6
                    && loadRequestedSize != photoUrlArrayList.size()){
                loadRequestedSize = photoUrlArrayList.size();
                Log.e("yang","initDatainitDatainitDatainitDatainitData");
                AlbumListNewActivity.albumListNewActivity.page++;
                AlbumListNewActivity.albumListNewActivity.initData();
            }
            return convertView;
        }
    }
    /**
     * Keeps the inflated row's image and checkbox so recycled rows skip findViewById.
     */
    class Holder {
        private ImageView members_item_face;
        private CheckBox churchwork_category;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                albumCoverNewActivity = null;
                finish();
                break;
            default:break;
        }
        // The key is still passed to super after finish, so default back handling runs as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        group_members_gridview = null;
        gridviewAdapter = null;
        Control.getSingleton().gc();
    }
}
