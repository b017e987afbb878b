/*
 * Shows the recharge payment screen for a logged-in user. When MarsControl holds no login, it
 * hands the activity to Control.programClear. Otherwise it joins the shared
 * OverallSituation.contextList, builds the common header with a back button, and fills the
 * purchase labels from the intent. onDestroy removes it from that list again.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

public class MeRechargeBuyActivity extends BaseActivity{

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private TextView buy_account;
    private TextView buy_balance;
    private TextView buy_name;
    private TextView buy_price;

    private int gold;
    private int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(MeRechargeBuyActivity.this);
        } else {
            // Registered only on the logged-in branch; onDestroy removes it on either path.
            OverallSituation.contextList.add(this);
            //去除系统title
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The no-title request above must come before setContentView, because Android rejects
            // window features once content has been set.
            setContentView(R.layout.me_recharge_buy);

            // 通知栏字体颜色
            CommonUtil.getInstance().setColor(MeRechargeBuyActivity.this, getResources().getColor(R.color.font_color_white));

            //头部title
            main_header = (RelativeLayout) this.findViewById(R.id.main_header);//引用通用头部
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("充值支付");

            // Missing extras fall back to 0. For example, gold=100 and money=10 show "100金币" and
            // "10元".
            gold = getIntent().getIntExtra("gold", 0);
            money = getIntent().getIntExtra("money", 0);

            buy_account = (TextView) findViewById(R.id.buy_account);
            buy_balance = (TextView) findViewById(R.id.buy_balance);
            buy_name = (TextView) findViewById(R.id.buy_name);
            buy_price = (TextView) findViewById(R.id.buy_price);

            buy_account.setText("小明");
            buy_balance.setText("0");
            buy_name.setText(gold + "金币");
            buy_price.setText(money + "元");

            // Back only finishes this activity; nothing is sent or stored.
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeRechargeBuyActivity.this.finish();
                }
            });
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
}
