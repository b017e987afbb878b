/*
 * Searches the logged-in user's orders by keyword and shows them in a list that supports
 * pull-to-refresh and load-more. A search tap or a pull-down clears the list, resets the page to 1
 * and calls setHttpData. setHttpData fetches one page on a worker thread and hands the reply to
 * orderSearch, which parses it on the UI thread and appends OrderModel entries for the adapter.
 * orderModelList, pageSize and dataNumSize are shared by searching, paging, deletion and payment
 * updates. The public orderDel and orderZhiFu take a server reply, record the order id or trade in
 * OverallSituation on success, and update matching entries; onStart reapplies any recorded value
 * whenever the screen returns.
 */
package com.dalrilio.boutique;

import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.OrderAdapter;
import com.dalrilio.boutique.bean.OrderModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSearchActivity extends BaseActivity implements OnRefreshListener{
	private Toast toast = null;
	/**
	 * Assigned in onCreate before initView, because show() reaches the window through this static
	 * rather than through this.
	 */
	public static OrderSearchActivity orderSearchActivity;
    private TextView order_no_curriculum;
	MyListener listener;
	private ImageView search_break;
	private EditText setting_school_edit;
	private TextView search_search;
	private ImageView setting_school_del;
	OrderAdapter adater;
	private SilderListView2 sliderLv;
	JSONObject jsonO;
	String searchString = "";
	/**
	 * Holds the page number sent as the page= query. It starts at 1, is incremented by
	 * onLoadingMore, and is reset to 1 by a new search or a pull-down.
	 */
	private int pageSize = 1;//页数
	/**
	 * Filled from the reply's "count" field and decremented by dataDel. onLoadingMore compares it
	 * with the list size to decide whether another page exists.
	 */
	private int dataNumSize = 0;//总共多少条订单数据
	private ArrayList<OrderModel> orderModelList = new ArrayList<OrderModel>();
	/**
	 * One Toast is reused, so a new message replaces the text on screen instead of queuing another
	 * toast.
	 */
	public void showToast(String text) {
		if(toast == null)
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setText(text);
		toast.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login the program is cleared and no views are set up, so every view field
		// stays null.
		if(MarsControl.getSingleton().LoginRenlelin == null){
			/*清程序*/
			Control.getSingleton().programClear(this);
		}else{
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.order_search);
			CommonUtil.getInstance().setColor(this, getResources().getColor(
					R.color.font_color_white));
			orderSearchActivity = this;
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	private void initView(){
		adater = new OrderAdapter();
		adater.setContext(this, 2);
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		// initList needs both adater and sliderLv, so it must come after both are created.
		initList();
		order_no_curriculum = (TextView) findViewById(R.id.order_no_curriculum);
		listener = new MyListener();
		search_break = (ImageView) findViewById(R.id.search_break);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
		search_search = (TextView) findViewById(R.id.search_search);
		show();
		search_search.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
		// The search button starts disabled and is enabled only by the TextWatcher once the field
		// holds text.
		search_search.setEnabled(false);// 让tv无效
		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);
		setting_school_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text enables search and shows the clear icon; clearing the field
				// reverses both.
				if (s.toString().length() > 0) {
					search_search.setTextColor(getResources().getColor(R.color.album_item_bg));
					search_search.setEnabled(true);// 让tv有效
					setting_school_del.setVisibility(View.VISIBLE);

				} else {
					search_search.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
					search_search.setEnabled(false);
					setting_school_del.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void show() {
		/** 强制获取焦点和显示键盘 **/
		setting_school_edit.setFocusable(true);
		setting_school_edit.setFocusableInTouchMode(true);
		setting_school_edit.requestFocus();
		orderSearchActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	class MyListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_break:
				OrderSearchActivity.this.finish();
				break;
			case R.id.search_search:
				// Clearing the list and resetting the page makes the results replace the earlier
				// ones instead of being appended after them.
				searchString = setting_school_edit.getText().toString();
				orderModelList.clear();
				pageSize = 1;
				setHttpData(searchString);
				orderSearchActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				break;
			case R.id.setting_school_del:
				setting_school_edit.setText("");
				break;
			default:
				break;
			}
		}
	}
	
	private void setHttpData(String s){
		loading();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Built on the worker thread, so it uses the value pageSize has when the thread
				// runs; s is appended as given.
				String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "order")+"?page="+pageSize+"&keyword="+s;
				  Log.e("dahui", "orderSearchurl====="+url);
				 // A blocking GET with the session cookie, kept off the UI thread.
				 String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				 // The worker thread gets its own Looper before orderSearch so that Toast and
				 // other Looper-bound calls made from it can work; the Looper is quit before
				 // Looper.loop(), so the loop returns and this thread ends after the request.
				 Looper.prepare();
				 orderSearch(data);
				 Looper.myLooper().quit();
				 Looper.loop();
			}
		}).start();
	}
	private void orderSearch(final String data){
		Log.e("dahui", "orderSearch====="+data);
		runOnUiThread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try {
					// jsonO is reassigned to each order and then to each of its video objects. For
					// that reason each order's own fields are read before its video loop starts.
					jsonO = new JSONObject(data);
					if(jsonO.getInt("code") == 200){
						// The total comes from "count", not from the length of this page.
						dataNumSize = jsonO.getInt("count");
						JSONArray jsonArray = jsonO.getJSONArray("data");
						// An empty "data" array hides the list and shows the empty-result view.
						if(jsonArray.length()>0){
							order_no_curriculum.setVisibility(order_no_curriculum.GONE);
							sliderLv.setVisibility(sliderLv.VISIBLE);
							for(int i=0;i<jsonArray.length();i++){
								
								jsonO = jsonArray.getJSONObject(i);
								OrderModel om = new OrderModel();
								om.setId(jsonO.getInt("id"));
								om.setTrade(jsonO.getString("trade"));
								om.setVdeonum(jsonO.getInt("vdeonum"));
								om.setFee(jsonO.getString("fee"));
								om.setCtitle(jsonO.getString("ctitle"));
								om.setType(jsonO.getString("type"));
								om.setTest(jsonO.getString("test"));
								om.setGrade(jsonO.getString("grade"));
								om.setSubject(jsonO.getString("subject"));
								om.setUsername(jsonO.getString("username"));
								om.setStatus(jsonO.getInt("status"));
								om.setFace(jsonO.getString("face"));
								om.setUserid(jsonO.getInt("userid"));
								
								// Each video entry is passed to setVideoModelList one at a time.
								JSONArray j = jsonO.getJSONArray("video");
								for(int ib=0;ib<j.length();ib++){
									jsonO = j.getJSONObject(ib);
									VideoModelBean vm = new VideoModelBean();
									vm.setVid(jsonO.getString("vid"));
									vm.setPrice(jsonO.getString("price"));
									vm.setVtitle(jsonO.getString("vtitle"));
									vm.setFile(jsonO.getString("file"));

									om.setVideoModelList(vm);
								}
								
								// Appending here lets successive pages build up in the same list.
								orderModelList.add(om);
							}
							
						}else{
							order_no_curriculum.setVisibility(order_no_curriculum.VISIBLE);
							sliderLv.setVisibility(sliderLv.GONE);
						}
						// The adapter is given the same list object on each reply.
						adater.setData(orderModelList);
						adater.notifyDataSetChanged();
						hideHeader();
						hideFooter();
						loadingFinish();
					}else{
						// Any code other than 200 closes the loading dialog and hides the header
						// and footer; a parse failure goes to the catch block with the same
						// result.
						hideHeader();
						hideFooter();
						loadingFinish();
						showToast("网络超时！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideHeader();
					hideFooter();
					loadingFinish();
					showToast("网络超时！");
				}
			}
		});
	}
	protected void onStart() {
		// A non-zero ORDERDEL or a non-empty ORDERTRADE marks a deletion or payment recorded
		// elsewhere. Neither is reset here, so they are reapplied on every start: a repeat dataDel
		// finds no match, and dataZhiFu sets the same status again.
		if(OverallSituation.ORDERDEL !=0){
			dataDel(OverallSituation.ORDERDEL);
		}
		if(!OverallSituation.ORDERTRADE.equals("")){
			dataZhiFu(OverallSituation.ORDERTRADE);
		}
		super.onStart();
	}
	private void dataDel(int id){
        // Removes the first order with a matching id and lowers the total. The break stops the
        // for-each right after the removal, before the iterator is advanced again. Example: ids
        // [5,7] with total 2; dataDel(7) leaves [5] and a total of 1.
        for(OrderModel o:orderModelList){
        	if(o.getId() == id){
        		orderModelList.remove(o);
        		dataNumSize--;
        		// The empty view appears only when the server total reaches zero.
        		if(dataNumSize==0){
					order_no_curriculum.setVisibility(order_no_curriculum.VISIBLE);
				}
        		adater.notifyDataSetChanged();
        		break;
        	}
        }
	}
	public void orderDel(final String data,final int id){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonO = new JSONObject(data);
					// On code 200 the id is stored globally before the local removal, so onStart
					// applies it again later.
					if(jsonO.getInt("code")==200){
						OverallSituation.ORDERDEL = id;
						dataDel(OverallSituation.ORDERDEL);
						showToast("删除成功！");
						Toast.makeText(OrderSearchActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
					}else{
						showToast("删除错误！");
						Toast.makeText(OrderSearchActivity.this, "删除错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	  }
	/*下拉刷新 上拉加载更多*/
	private void initList() {

		sliderLv.setOnRefreshListener(this);
		sliderLv.setAdapter(adater);
	}
		/** 隐藏header **/
	private void hideHeader() {
		// Each hide is guarded by a count check, so it runs only when the list reports such views.
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}
	/** 隐藏footer **/
	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}
	private void loading(){
		  LoadProgressDialog.createDialog(this);       
   }
	private void loadingFinish(){
		// The dialog is held in a static field and is null if it was never created.
		if(LoadProgressDialog.customProgressDialog != null)
			      LoadProgressDialog.customProgressDialog.dismiss();
	}
	@Override
	public void onDownPullRefresh() {
		// Reloads page 1 with the last searched keyword, which is "" before any search.
		orderModelList.clear();
		pageSize = 1;
		setHttpData(searchString);
	}
	@Override
	public void onLoadingMore() {
		// A total of 0 or 1 requests nothing. Otherwise the next page is fetched while fewer
		// orders are held than the total. Example: count 25 with 10 held requests page 2; with 25
		// held the no-more toast shows instead.
		if(dataNumSize<=1){
			
		}else{
			if(orderModelList.size()<dataNumSize){
				pageSize++;
				setHttpData(searchString);
			}else{
				showToast("没有更多订单！");
			}
		}
		// Runs right away in every case, without waiting for the asynchronous reply.
		hideFooter();
	}
	
	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	public void orderZhiFu(final String data,final String trade,final String money){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					jsonO = new JSONObject(data);
					// Success is the boolean "keys", not the "code" field that the other handlers
					// check.
					boolean b = jsonO.getBoolean("keys");
					if(b){
						OverallSituation.ORDERTRADE = trade;
						// Runs before money is parsed, so the order is marked paid even if
						// Integer.parseInt throws. The exception is then caught and the balance is
						// left as it was.
						dataZhiFu(OverallSituation.ORDERTRADE);
						// money must be an integer string; it is subtracted from CAIBAOXUBI, and
						// the result is pushed to meInformationActivity.
						OverallSituation.CAIBAOXUBI = OverallSituation.CAIBAOXUBI -Integer.parseInt(money);
						OverallSituation.meInformationActivity.balance = OverallSituation.CAIBAOXUBI;
						OverallSituation.meInformationActivity.updateBalance();
						Toast.makeText(OrderSearchActivity.this, "购买成功！",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(OrderSearchActivity.this, "购买失败！",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void dataZhiFu(String trade){
		// There is no break, so every order whose trade matches gets status 1.
		for(OrderModel o:orderModelList){
      	   if(o.getTrade().equals(trade)){
      		 o.setStatus(1);
          	}
         }
        adater.setData(orderModelList);
        adater.notifyDataSetChanged();
	}
}
