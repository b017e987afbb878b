/*
 * Drives a two-tab pager screen inside a view that is inflated outside this class and passed to
 * initView with an inflater. initView binds two tab labels and two cursor layouts and builds a
 * PagerAdapter over the pageview list. It then appends one page whose content is set up by
 * BoutiqueRecommendActivity.initView. Tapping a tab label moves the pager to page 0 or 1.
 * SetAnimation builds a pair of 500 ms sideways moves between image_X and image_X2, and each swaps
 * which cursor is visible when it ends.
 */
package com.dalrilio.boutique;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

import java.util.ArrayList;

public class BoutiqueActivity extends BaseActivity
{
    
    private TextView boutique_recommend;
    private TextView class_Micro;
    private RelativeLayout cursor;
    private RelativeLayout cursor2;
    /**
     * Horizontal offset used with image_X2 to work out how far the cursors move in SetAnimation.
     */
    public float image_X = 0;
    public float image_X2 = 0;  //按钮1 与 按钮2的图标 之间的距离  
    private MyListener myListener;
    TranslateAnimation animation;
    TranslateAnimation animation1;
    private ViewPager viewPager;
    PagerAdapter mPagerAdapter;
    LayoutInflater inflater;
    /**
     * Backs the pager adapter, and list order is the page index. Pages stay in this list even
     * after the pager removes their views.
     */
    public ArrayList<View> pageview = new ArrayList<View>();
    public BoutiqueRecommendActivity boutiqueRecommendActivity;
    public View view;
    public View view2;
    
    @Override
    protected void onDestroy()
    {
        OverallSituation.contextList.remove(BoutiqueActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
    
    /**
     * convertView must contain the tab, cursor and viewPager ids. setPager must run before
     * setAdapter because it creates mPagerAdapter, and setView must run after because it notifies
     * that adapter.
     */
    public void initView(View convertView, LayoutInflater inflaterCon)
    {
        myListener = new MyListener();
        inflater = inflaterCon;
        boutique_recommend = (TextView)convertView.findViewById(R.id.boutique_recommend);
        class_Micro = (TextView)convertView.findViewById(R.id.class_Micro);
        cursor = (RelativeLayout)convertView.findViewById(R.id.cursor);
        cursor2 = (RelativeLayout)convertView.findViewById(R.id.cursor2);
        boutique_recommend.setOnClickListener(myListener);
        class_Micro.setOnClickListener(myListener);
        viewPager = (ViewPager)convertView.findViewById(R.id.viewPager);
        setPager();
        viewPager.setAdapter(mPagerAdapter);
        setView();
    }
    private void SetAnimation(){
        Log.e("BoutiqueActivity", image_X + "*******");
        Log.e("BoutiqueActivity", image_X2 + "***222****");
        // The move distance is the difference between the two offsets. With image_X 200 and
        // image_X2 50, animation moves right by 150 and animation1 moves left by 150.
        animation = new TranslateAnimation(0, image_X - image_X2, 0, 0);
        animation.setDuration(500);
        animation1 = new TranslateAnimation(0, image_X2 - image_X, 0, 0);
        animation1.setDuration(500);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("BoutiqueActivity", "11111");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("BoutiqueActivity", "2222");
                cursor2.setVisibility(View.INVISIBLE);
                cursor.setVisibility(View.VISIBLE);
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e("BoutiqueActivity", "3333");
            }
        });
        animation1.setAnimationListener(new AnimationListener (){

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("BoutiqueActivity", "11111");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("BoutiqueActivity", "2222");
                cursor.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.VISIBLE);

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e("BoutiqueActivity", "3333");
            }
        });
    }
    /**
     * Builds the recommend page. The BoutiqueRecommendActivity instance is created with new and
     * used only to bind views inside that page through its initView.
     */
    private void setView(){
        view = inflater.inflate(R.layout.boutique_recommend,null);
        boutiqueRecommendActivity  = new BoutiqueRecommendActivity();
        boutiqueRecommendActivity.initView(view,inflater);
        pageview.add( view);
        // Needed because the page list grows after the adapter is already attached to the pager.
        mPagerAdapter.notifyDataSetChanged();
    }
    private void setPager()
    {
        
        mPagerAdapter = new PagerAdapter()
        {

            // Removes only the page's view from the pager, so the same view can be added again by
            // instantiateItem.
            @SuppressWarnings("deprecation")
            @Override
            public void destroyItem(View container, int position, Object object)
            {
                ((ViewPager)container).removeView(pageview.get(position));
            }
            
            

            @Override
            public int getCount()
            {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1)
            {
                // Each page's key object is its view, as instantiateItem returns, so identity
                // comparison is enough.
                return arg0 == arg1;
            }
            @SuppressWarnings("deprecation")
            @Override
            public Object instantiateItem(View container, int position)
            {
                
                ((ViewPager)container).addView(pageview.get(position));
                return pageview.get(position);
            }
            
            
        };
    }
    class MyListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Maps the recommend label to page 0 and the class_Micro label to page 1.
            switch (v.getId()) {
                case R.id.boutique_recommend:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.class_Micro:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
        
    }
}
