/*
 * Shows a grid of the photos passed in under "photos" and returns the index of the tapped one. The
 * list arrives in the launching intent as a serialized ArrayList of PhotoModel. GridviewAdapter
 * draws each photo with Glide from its original path. Tapping a cell sets RESULT_OK with the
 * position under "cover_postion" and closes the screen.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.photoselector.model.PhotoModel;
import com.fenvavio.R;

import java.util.ArrayList;

public class AlbumCoverActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ArrayList<PhotoModel> photos;
	private GridviewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_cover);
		CommonUtil.getInstance().setColor(AlbumCoverActivity.this,
				getResources().getColor(R.color.font_color_white));
		initView();
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	private void initView() {

		RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView headerBack = (ImageView) header
				.findViewById(R.id.main_header_back);
		headerBack.setVisibility(View.VISIBLE);
		TextView headerName = (TextView) header
				.findViewById(R.id.main_header_name);
		headerName.setText("设置封面");
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumCoverActivity.this.finish();
			}
		});
		GridView gridview = (GridView) findViewById(R.id.album_gridview);
		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is shown. With an empty or absent list, the lack-of-pictures view
		// appears instead of the grid.
		if (bundle != null) {

			photos = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
			if (photos != null && photos.size() > 0) {
				adapter = new GridviewAdapter();
				gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(this);

			} else {
				findViewById(R.id.iv_lack_pic).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The result is the grid position, which is the same as the index in the photos list
		// passed in.
		bundle.putInt("cover_postion", position);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoModel getItem(int i) {
			return photos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			Holder holder;
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(AlbumCoverActivity.this).inflate(
						R.layout.album_cover_item, null);
				// Cells are sized from the screen width, three per row. For dm_width 1080, each
				// cell is (1080-6)/3 = 358 wide and 1080/3 = 360 tall.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						(TopActivity.topActivity.dm_width - 6) / 3,
						TopActivity.topActivity.dm_width / 3);
				view.setLayoutParams(params);
				holder.members_item_face = (ImageView) view
						.findViewById(R.id.members_item_face);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}
			try {

				// Glide shows default_img until the file loads and caches the source data on disk
				// for later binds of the same path.
				Glide.with(AlbumCoverActivity.this)
						.load(photos.get(i).getOriginalPath())
						.placeholder(R.drawable.default_img)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(holder.members_item_face);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}

	class Holder {
		private ImageView members_item_face;

	}

}
