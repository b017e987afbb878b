/*
 * Shows the details of one recorded course to a logged-in user and loads that course's view-log
 * page in a WebView. onCreate reads a serialized RecordCourseInfo2, an image resource id and a
 * class id from the launching intent. It fills the header and item views from them and keeps the
 * price, video resource id, course id and viewing flag in fields. It also builds the page URL by
 * filling ids into a template from ClientConnImp. MyClickListener either finishes the screen or
 * passes the stored fields to JavaScriptInterface.onDemandCourse, and onDestroy nulls the fields
 * and leaves OverallSituation.contextList.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

@SuppressLint("SetJavaScriptEnabled") 
public class RealestateRecordActivity extends BaseActivity
{
    private MyClickListener myClickListener;//事件监听
    
    private RelativeLayout main_header;//控件
    private ImageView main_header_back,realestate_item_image,btn_buy; 
    private TextView main_header_name,realestate_item_houses,realestate_item_money,realestate_item_square,realestate_item_teacher,realestate_item_category;
    private WebView realestate_web;
    private RelativeLayout realestate_record;
    private Button record;
    
    private int price;//价格
    private String video_file_resid;
    private long courseid;//课程id
    private boolean can_view;//是否可观看
    private ClsNet.RecordCourseInfo2 courseInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // With no login object, programClear runs and none of the setup below happens, so every
        // view field stays null; super.onCreate still runs at the end in both branches.
        if(MarsControl.getSingleton().LoginRenlelin==null) Control.getSingleton().programClear(this);
        else {
        	// Added to the shared context list here; onDestroy removes the same instance.
        	OverallSituation.contextList.add(this);//添加本窗口
        	// requestWindowFeature has to run before setContentView, or Android throws.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.realestate_record);
            CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.font_color_white));
        	myClickListener = new MyClickListener();
            
        	main_header = (RelativeLayout) findViewById(R.id.main_header);
        	realestate_record = (RelativeLayout) findViewById(R.id.realestate_record);
        	
        	realestate_web = (WebView) findViewById(R.id.realestate_web);

        	//解决WebView的安全漏洞问题
            realestate_web.removeJavascriptInterface("searchBoxJavaBridge_");
            realestate_web.removeJavascriptInterface("accessibility");
            realestate_web.removeJavascriptInterface("accessibilityTraversal");

            realestate_web.getSettings().setSavePassword(false);
            realestate_web.getSettings().setAllowContentAccess(false);
        	realestate_web.getSettings().setJavaScriptEnabled(true);
        	realestate_web.setWebViewClient(new HelloWebViewClient());
        	
        	main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        	main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("学习记录");
            
        	realestate_item_image = (ImageView) realestate_record.findViewById(R.id.realestate_item_image);
        	btn_buy=(ImageView)realestate_record.findViewById(R.id.realestate_item_buy);
        	// btn_buy is hidden here but still gets a click listener at the end of onCreate, so
        	// making it visible again is enough to enable the on-demand course flow.
        	btn_buy.setVisibility(View.GONE);
        	realestate_item_houses = (TextView) realestate_record.findViewById(R.id.realestate_item_houses);
        	realestate_item_money = (TextView) realestate_record.findViewById(R.id.realestate_item_money);
        	realestate_item_square = (TextView) realestate_record.findViewById(R.id.realestate_item_square);
        	realestate_item_teacher = (TextView) realestate_record.findViewById(R.id.realestate_item_teacher);
        	realestate_item_category = (TextView) realestate_record.findViewById(R.id.realestate_item_category);
        	record=(Button)realestate_record.findViewById(R.id.record);
        	record.setVisibility(View.GONE);
        	ImageView zan = (ImageView) realestate_record.findViewById(R.id.realestate_zan);
        	zan.setVisibility(View.GONE);
        	
        	// The extras must carry "info" as a RecordCourseInfo2; if the intent has no extras,
        	// getExtras returns null and the next line throws.
        	Bundle data = getIntent().getExtras();
        	courseInfo=(ClsNet.RecordCourseInfo2) data.getSerializable("info");
        
        	realestate_item_image.setBackgroundResource(data.getInt("resouceid"));
        	realestate_item_houses.setText(courseInfo.title);
        	price=courseInfo.price;
        	realestate_item_money.setText(""+price);
        	// Duration is split into minutes and seconds by integer division and remainder; for
        	// example, 125 becomes 2'5" with the seconds not zero-padded.
        	realestate_item_square.setText(courseInfo.duration/60+"'"+courseInfo.duration%60+"\"");
        	realestate_item_teacher.setText(courseInfo.teachername);
        	realestate_item_category.setText(courseInfo.classname);
        	
        	// These values are copied into fields because the click listener reads them later,
        	// after onCreate has returned.
        	video_file_resid=courseInfo.video_file_resid;
        	courseid=courseInfo.courseid;
        	can_view=courseInfo.can_view;
        	
        	// The template fetched for "mobile"/"record_course_viewlog" has its [courseid],
        	// [userid] and [classid] placeholders replaced literally; a placeholder absent from
        	// the template simply leaves the string unchanged.
        	String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "record_course_viewlog").replace("[courseid]",courseid+"").replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"")
            		.replace("[classid]", data.getInt("classid")+"");
        	System.out.println(url+"***************"+url);
        	
        	// 加载需要显示的网页
        	realestate_web.loadUrl(url);
        	
            main_header_back.setOnClickListener(myClickListener);
            btn_buy.setOnClickListener(myClickListener);
        }
        super.onCreate(savedInstanceState);
    }
    
    /**事件监听类**/
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_header_back://返回
                    finish();
                    break;
                case  R.id.realestate_item_buy:
                	// The current course is stored on Control's lnet before onDemandCourse is
                	// called, so code reached through that call can read it.
                	Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
                	JavaScriptInterface.onDemandCourse(RealestateRecordActivity.this, can_view,
            		courseid, video_file_resid, price);
                	break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Nulling the view and data fields drops this activity's references to them once it is
        // destroyed.
        myClickListener=null;
    	
    	main_header=null;
    	realestate_record=null;
    	main_header_back=null;
    	main_header_name=null;
    	realestate_item_image=null;
    	btn_buy=null;
    	realestate_item_houses=null;
    	realestate_item_money=null;
    	realestate_item_square=null;
    	realestate_item_teacher=null;
    	realestate_item_category=null;
    	realestate_web=null;
    	record=null;
    	courseInfo=null;
    	
        // This matches the add in onCreate, so the shared list no longer holds this finished
        // activity.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
    
    /**
     * Keeps every link clicked in the page inside realestate_web: it reloads the URL in that same
     * view and returns true so the system does not open it elsewhere.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);  //使用当前WebView将新网页加载出来
            return true; // 返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器
        }
    }
}
