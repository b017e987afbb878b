/*
 * Shows a two-button confirmation for an order action chosen by the sige code, with the prompt and
 * labels set in onCreate. The agree button dismisses the dialog, then agree either sends a delete
 * or pay request to the shop API or opens the recharge or course-detail screen. The request
 * completes on OkHttp's thread, and result hands the raw reply to the opening screen, picked by
 * from for deletes and by the context's type for payments.
 */
package com.renlelin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.MeRechargeActivity;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.OrderDetailsWholeActivity;
import com.dalrilio.boutique.OrderSearchActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 订单的确认对话框（布局同 DialogSure）。sige：1 删除订单，2 用学币支付，3 学币不足去充值，
 * 5 视频未购买、去支付，6 订单已关闭、重新购买。from 是打开它的界面：1 我的订单，2 订单搜索，
 * 3 订单详情（或确认订单），4 订单的全部视频。删除、支付的结果交回打开它的界面。
 */
public class OrderDialogSure extends Dialog {

	private final Context context;
	private final int sige;
	private final int from;
	private String money;
	private String trade;
	private int id;
	private int courseid;

	/** 删除订单 */
	public OrderDialogSure(Context context, int theme, int sige, int from, int id) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		this.from = from;
		this.id = id;
	}

	/** 支付、充值 */
	public OrderDialogSure(Context context, int theme, int sige, int from, String money, String trade) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		this.from = from;
		this.money = money;
		this.trade = trade;
	}

	/** 订单已关闭 */
	public OrderDialogSure(Context context, int theme, int sige, int courseid) {
		super(context, theme);
		this.context = context;
		this.sige = sige;
		// from 0 matches no case in result, but sige 6 only opens a screen and sends no request.
		this.from = 0;
		this.courseid = courseid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		TextView dialog_text = (TextView) findViewById(R.id.dialog_text);
		TextView dialog_text2 = (TextView) findViewById(R.id.dialog_text2);
		Button dialog_agree = (Button) findViewById(R.id.dialog_agree);
		Button dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		Button dialog_t = (Button) findViewById(R.id.dialog_t);
		// Hides the third button and the second text line of the shared layout.
		dialog_t.setVisibility(View.GONE);
		dialog_text2.setVisibility(View.GONE);
		dialog_refuse.setText("取消");
		switch (sige) {
		case 1:
			dialog_text.setText("确定删除此订单？");
			dialog_agree.setText("删除");
			break;
		case 2:
			dialog_text.setText("确定支付" + money + "学币？");
			dialog_agree.setText("支付");
			break;
		case 3:
			dialog_text.setText("学币余额不足，是否去充值？");
			dialog_agree.setText("去充值");
			break;
		case 5:
			dialog_text.setText("该视频尚未购买，是否支付此订单？");
			dialog_agree.setText("去支付");
			break;
		case 6:
			dialog_text.setText("此订单已关闭，是否重新购买？");
			dialog_agree.setText("去购买");
			break;
		}
		dialog_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before agree runs, whatever agree then does.
				dismiss();
				agree();
			}
		});
		dialog_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void agree() {
		switch (sige) {
		case 1:
			request(ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "delOrder") + "?id=" + id);
			break;
		case 2:
			request(ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "payOrder") + "?trade=" + trade);
			break;
		case 5:
			// 余额够就直接付，不够就去充值
			if (Integer.parseInt(money) < OverallSituation.CAIBAOXUBI) {
				request(ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "payOrder") + "?trade=" + trade);
			} else {
				context.startActivity(new Intent(context, MeRechargeActivity.class));
			}
			break;
		case 3:
			context.startActivity(new Intent(context, MeRechargeActivity.class));
			break;
		case 6:
			Intent intent = new Intent(context, CourseDetailActivity.class);
			intent.putExtra("courseid", courseid);
			context.startActivity(intent);
			break;
		}
	}

	/** 发出删除、支付请求（带商城会话），回复交给 result */
	private void request(String url) {
		OkhttpRequest shop = OkhttpRequest.getInstance();
		// Each call builds a new OkHttpClient with no cookie store, so the shop session cookie is
		// added by hand as name=value.
		new OkHttpClient().newCall(new Request.Builder().url(url).addHeader("Cookie", shop.sessionKey + "=" + shop.sessionValue).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Toasts must run on the UI thread; with a non-Activity context nothing is shown.
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// result runs here on OkHttp's background thread, not the UI thread.
				result(response.body().string());
			}
		});
	}

	private void result(String data) {
		// Deletes go to the static instance of the screen chosen by from, with the order id for
		// the list screens; from 3 passes only the reply.
		if (sige == 1) {
			switch (from) {
			case 1:
				MyOrderActivity.myOrderActivity.orderDel(data, id);
				break;
			case 2:
				OrderSearchActivity.orderSearchActivity.orderDel(data, id);
				break;
			case 3:
				OrderDetailsActivity.orderDetailsActivity.orderDel(data);
				break;
			}
			return;
		}
		// Payments go to the dialog's own context if it is one of the four order screens.
		// Otherwise, as from the confirm-order screen, they go to the stored order-details
		// instance if one exists.
		if (context instanceof MyOrderActivity) {
			((MyOrderActivity) context).orderZhiFu(data, trade, money);
		} else if (context instanceof OrderSearchActivity) {
			((OrderSearchActivity) context).orderZhiFu(data, trade, money);
		} else if (context instanceof OrderDetailsActivity) {
			((OrderDetailsActivity) context).orderZhiFu(data, trade, money);
		} else if (context instanceof OrderDetailsWholeActivity) {
			((OrderDetailsWholeActivity) context).orderZhiFu(data, trade, money);
		} else if (OrderDetailsActivity.orderDetailsActivity != null) {
			// 确认订单界面付款后，结果交给订单详情
			OrderDetailsActivity.orderDetailsActivity.orderZhiFu(data, trade, money);
		}
	}
}
