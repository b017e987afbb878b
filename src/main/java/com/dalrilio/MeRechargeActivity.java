/*
 * Shows a fixed list of recharge tiers. Each row shows a price in yuan and the gold it buys, and
 * its button opens MeRechargeBuyActivity with that pair as "money" and "gold" extras. Without a
 * login, onCreate hands off to Control.programClear and builds no layout. Otherwise the activity
 * registers itself in OverallSituation.contextList, and onDestroy removes it again.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

public class MeRechargeActivity extends BaseActivity {

    private ListView me_recharge_listview;
    /**
     * money and gold are parallel arrays, and index i pairs money[i] with gold[i]; for example,
     * row 2 sells 160 gold for ￥200. getCount uses money.length, so gold must be at least as long
     * as money.
     */
    private int[] money = { 50, 100, 200, 400, 600 };
    private int[] gold = { 30, 70, 160, 340, 520 };
    private RechargeAdapter rechargeAdapter;
    private ImageView main_header_back;
    private RelativeLayout main_header;
    private TextView main_header_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login check comes first, so none of the views are looked up without a logged-in
        // user.
        if (null == MarsControl.getSingleton().LoginRenlelin) {
            Control.getSingleton().programClear(this);
        } else {
        	OverallSituation.contextList.add(this);
            // Android requires requestWindowFeature to be called before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.me_recharge);
    		CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView)main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView)main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("充值");
            me_recharge_listview = (ListView)findViewById(R.id.me_recharge_listview);
            rechargeAdapter = new RechargeAdapter();
            me_recharge_listview.setAdapter(rechargeAdapter);
            main_header_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
        // Called after either branch, so the base class is initialised even when programClear ran.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
    	// Undoes the add made in onCreate; remove does nothing if the activity was never added.
    	OverallSituation.contextList.remove(this);
    	super.onDestroy();
    }
    class RechargeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return money.length;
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
        public View getView(final int position, View view, ViewGroup parent) {
           // Uses the holder pattern: a recycled row reuses the views cached in its tag instead of
           // looking them up again.
           Holder holder = null;
            if(view == null){
                holder = new Holder();
                view = LayoutInflater.from(MeRechargeActivity.this).inflate(R.layout.me_recharge_item, null);
                holder.rechargr_money = (TextView)view.findViewById(R.id.rechargr_money);
                holder.rechargr_gold = (TextView)view.findViewById(R.id.rechargr_gold);
                holder.rechargr_buy = (Button)view.findViewById(R.id.rechargr_buy);
                view.setTag(holder);
            }else{
               holder = (Holder)view.getTag();
            }
            holder.rechargr_money.setText("￥" + money[position]);
            holder.rechargr_gold.setText("兑换" + gold[position] + "金币");
            // The listener is set again on every bind so that its captured position matches the
            // row now shown, even in a recycled view.
            holder .rechargr_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MeRechargeActivity.this,MeRechargeBuyActivity.class);
					intent.putExtra("money", money[position]);
					intent.putExtra("gold", gold[position]);
					startActivity(intent);
				}
			});
            return view;
        }
        
    }
   /**
    * Caches one row's three views so getView can reuse them.
    */
   class Holder{
    
       private TextView rechargr_money;
       private TextView rechargr_gold;
       private Button rechargr_buy;
    }
}
