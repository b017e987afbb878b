/*
 * Shows an order-confirmation screen for a course purchase, filling the header, teacher, title,
 * summary and cover image from the launching Intent's extras. onCreate builds the screen only when
 * MarsControl holds a login value; otherwise it passes the activity to Control's programClear. A
 * click either opens OrderDetailsWholeActivity with the order fields or picks an OrderDialogSure
 * mode by comparing the price to OverallSituation.CAIBAOXUBI. The activity joins
 * OverallSituation.contextList and EventBus on creation and leaves both in onDestroy.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.OrderDetailsAdapter;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 微课订单详情界面（确认订单界面）
     */

	private ImageView order_image;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView order_summary;
	private TextView details_num;
	private TextView order_title;
	private TextView order_teacher;
	private TextView order_setails_see;
	private MyListView listView;
	private OrderDetailsAdapter orderDetailsAdapter;
	/**
	 * The order fields keep these defaults unless they are assigned elsewhere. money must hold a
	 * plain integer because onClick parses it with Integer.parseInt.
	 */
	private String orderId = "";
	/**
	 * Static reference that onCreate sets to the live instance, so the activity can be reached
	 * from outside.
	 */
	public static ConfirmOrderActivity orderDetailsActivity;
	private ArrayList<VideoModelBean> orderModelList = new ArrayList<>();
	private String money = "0";
	private String vdeonum = "0";
	private int status = 0;
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			// requestWindowFeature must run before setContentView, because Android throws when a
			// window feature is requested after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.confirm_order);
			CommonUtil.getInstance().setColor(ConfirmOrderActivity.this, getResources().getColor(R.color.font_color_white));
			orderDetailsActivity = this;

			// The unregister call in onDestroy matches this registration.
			EventBus.getDefault().register(this);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("确认订单");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initView();
		}
		super.onCreate(savedInstanceState);

		client = new GoogleApiClient.Builder(this)
				.addApi(AppIndex.API).build();
	}

	private void initView() {
		orderDetailsAdapter = new OrderDetailsAdapter();
		order_setails_see = (TextView) findViewById(R.id.order_setails_see);
		order_setails_see.setOnClickListener(this);
		Intent intent = getIntent();
		listView = (MyListView) findViewById(R.id.search_list);
		orderDetailsAdapter.setContext(this);
		order_teacher = (TextView) findViewById(R.id.order_teacher);
		order_teacher.setText(intent.getStringExtra("name"));
		order_title = (TextView) findViewById(R.id.order_title);
		order_title.setText(intent.getStringExtra("title"));
		order_summary = (TextView) findViewById(R.id.order_summary);
		order_summary.setText(intent.getStringExtra("explain"));
		details_num = (TextView) findViewById(R.id.details_num);
		order_image = (ImageView) findViewById(R.id.order_image);
		// Glide shows default_img until the image from the imageurl extra has loaded.
		Glide.with(this).load(intent.getStringExtra("imageurl")).placeholder(R.drawable.default_img).into(order_image);

		// The adapter and the list view are bound to orderModelList, which starts as an empty
		// list.
		orderDetailsAdapter.setData(orderModelList);
		listView.setAdapter(orderDetailsAdapter);
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_setails_see:
				// Passes the current order fields; with the defaults the next screen receives an
				// empty orderId, "0" for money and vdeonum, and status 0.
				Intent intent = new Intent(this,OrderDetailsWholeActivity.class);
				intent.putExtra("orderId",orderId);
				intent.putExtra("money",money);
				intent.putExtra("vdeonum",vdeonum);
				intent.putExtra("status",status);
				startActivity(intent);
				break;
			case R.id.order_details_zhifu:
				// Dialog mode 2 is chosen when the price is below OverallSituation.CAIBAOXUBI, and
				// mode 3 otherwise. For example, money "30" against 50 gives mode 2, and against
				// 30 gives mode 3. A non-integer string such as "12.5" makes parseInt throw
				// NumberFormatException.
				if (Integer.parseInt(money) < OverallSituation.CAIBAOXUBI) {
					//余额充足
					new OrderDialogSure(ConfirmOrderActivity.this, R.style.dialog, 2, 3, money, orderId).show();
				} else {
					new OrderDialogSure(ConfirmOrderActivity.this, R.style.dialog, 3, 3, money, orderId).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		// Undoes the EventBus registration and the contextList entry made in onCreate, before the
		// base class finishes teardown.
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
