/*
 * Shows transaction records as two swipeable pages, each a BoutiqueCostRecordFragment, with a
 * consume label, a recharge label and an underline image. Tapping a label moves the pager.
 * onPageSelected then syncs typeDetail, recolors the labels and slides the underline through
 * lineMove. initCursorPos sizes the underline to half the screen width and, once laid out,
 * computes the offset that lineMove animates from. initView must run before initCursorPos, because
 * the underline view is looked up there.
 */
package com.dalrilio.boutique;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.ViewPagerFragmentAdater;
import com.dalrilio.fragment.BoutiqueCostRecordFragment;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        ViewPager.OnPageChangeListener {

    private MyViewPager myViewPager;
    private ImageView line;
    private ViewPagerFragmentAdater vpgAdapter;
    private TextView txt_recharge, txt_consume;
    /**
     * Index of the current page: 0 is consume and 1 is recharge. onPageSelected keeps it in step
     * with the pager.
     */
    private int typeDetail;
    /**
     * Measured underline width; it stays 0 until the post in initCursorPos runs.
     */
    private int bmpw = 0;
    /**
     * Gap that centers the underline within one half of the screen.
     */
    private int offset = 0;
    /**
     * The page the underline currently sits under, used by lineMove to pick the slide direction.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_transaction_record);
        OverallSituation.contextList.add(this);
        initView();
        initCursorPos();
        initdata();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("交易记录");
        main_header_back.setOnClickListener(this);

        txt_consume = findViewById(R.id.txt_consume);
        txt_recharge = findViewById(R.id.txt_recharge);
        myViewPager = (MyViewPager) findViewById(R.id.viewPager);
        line = (ImageView) findViewById(R.id.line);

        txt_consume.setOnClickListener(this);
        txt_recharge.setOnClickListener(this);
    }

    private void initdata() {
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_consume: // 消费记录
                // Nothing happens when the current label is tapped again; the switch only happens
                // from the other page.
                if (typeDetail == 1) {
                    typeDetail = 0;
                    myViewPager.setCurrentItem(typeDetail);
                }

                break;
            case R.id.txt_recharge: //充值记录
                if (typeDetail == 0) {
                    typeDetail = 1;
                    myViewPager.setCurrentItem(typeDetail);
                }
                break;
        }
    }

    public void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Page 0 gets fragment argument 1 and page 1 gets argument 2.
        BoutiqueCostRecordFragment itemOne = new BoutiqueCostRecordFragment(this, 1); //消费
        BoutiqueCostRecordFragment itemTwo = new BoutiqueCostRecordFragment(this, 2); //充值
        fragmentList.add(itemOne);
        fragmentList.add(itemTwo);
        vpgAdapter = new ViewPagerFragmentAdater(getSupportFragmentManager(), fragmentList);
        myViewPager.setAdapter(vpgAdapter);
        // The current item is set before the listener is added, so onPageSelected is not called
        // for the first page.
        myViewPager.setCurrentItem(0);
        myViewPager.addOnPageChangeListener(this);
    }

    @Subscribe
    public void onTestEvent(int event) {

    }

    @Override
    public void onItemClick(View view, int action, int id) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // setCurrentItem is called with the page that is already selected.
        typeDetail = position;
        myViewPager.setCurrentItem(position);

        textChangeColor(position);
        lineMove(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的是BACK
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void textChangeColor(int pos) {
        txt_consume.setTextColor(getResources().getColor(R.color.font_gray));
        txt_recharge.setTextColor(getResources().getColor(R.color.font_gray));
        if (pos == 0) {
            txt_consume.setTextColor(getResources().getColor(R.color.work));
        } else {
            txt_recharge.setTextColor(getResources().getColor(R.color.work));
        }
    }

    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;// 获取分辨率宽度
        // The underline is half the screen wide and 6 pixels tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 2, 6);
        line.setLayoutParams(params);
        // Posting defers the work until after layout, so getWidth returns the real width. For
        // example, with screenW 1080 and a width of 400, offset = (540 - 400) / 2 = 70.
        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();
                offset = (screenW / 2 - bmpw) / 2;
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);
            }
        });
    }

    private void lineMove(int one) {
        Animation animation = null;
        // two is one half-screen step: offset 70 and bmpw 400 give 540. Moving to page 1 slides
        // from offset to two, and moving to page 0 slides from two back to 0.
        int two = offset * 2 + bmpw;// one到 two 的偏移
        switch (one) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                }
                break;
            default:
                break;
        }
        // currIndex is updated before the animation starts, so the next call compares against the
        // new page.
        currIndex = one;
        // setFillAfter keeps the underline at its end position once the 300 ms slide finishes.
        animation.setFillAfter(true);
        animation.setDuration(300);
        line.startAnimation(animation);
    }
}
