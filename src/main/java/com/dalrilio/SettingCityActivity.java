/*
 * Lets the user drill down through provinces, cities and districts, then hands the chosen place
 * and its schools to the school-information screen. Each tap sends a protobuf request through
 * MarsWrapple.marsSend with a tag string. The reply comes back on the main thread as an
 * EventBusPojo whose userData echoes that tag, and CityListEvent stores it in the matching list.
 * The type field is the current level: both the click handler and MyAdapter read it to pick which
 * list to show, so type and the lists must change together. A school reply ends the flow and
 * closes the screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingCityActivity extends BaseActivity {
 private ListView setting_city_list;
 private MyAdapter adapter;
 private RelativeLayout main_header;
 private ImageView main_header_back;
 private TextView main_header_name;
 /**
  * Shared by the item click handler, onKeyDown and MyAdapter's getCount and getView; onKeyDown
  * moves it back one level at a time.
  */
 private int type =0;//0省 1市 2区
 private TextView setting_city_name;
 /**
  * Kept so onKeyDown can rebuild the header when going back from districts to cities, and so it
  * can prefix the place name sent with the school reply.
  */
 private String province="";
 private String city="";
 private BaseActivity_2 baseActiyity;
 /**
  * Saved at click time because the replies that need them arrive later in CityListEvent, which
  * reads cities and areas at these indexes.
  */
 private int cityPosition,areasPosition;

    /**
     * Each 107 reply replaces one of these lists wholesale rather than appending to it; MyAdapter
     * reads the fields directly.
     */
    protected List<ClientConnIM.CityInfo>        mProvinceDatas = new ArrayList<ClientConnIM.CityInfo>();
    protected List<ClientConnIM.CityInfo>   cities= new ArrayList<ClientConnIM.CityInfo>();
    protected List<ClientConnIM.CityInfo>     areas = new ArrayList<ClientConnIM.CityInfo>();
    protected List<ClientConnSchool.SchoolInfo>     schools = new ArrayList<ClientConnSchool.SchoolInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no logged-in session every request below would dereference LoginRenlelin, so the
        // program is cleared instead of building the screen.
        if(MarsControl.getSingleton().LoginRenlelin==null){
            Control.getSingleton().programClear(SettingCityActivity.this);
        }else{
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_city);
            CommonUtil.getInstance().setColor(SettingCityActivity.this,getResources().getColor(R.color.font_color_white));
            // Registration comes before the first request so the province reply has a subscriber
            // when it is posted.
            EventBus.getDefault().register(this);

            main_header=(RelativeLayout)findViewById(R.id.main_header);
            main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("选择地区");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // A parent id of 0 with the province tag is what this screen sends for the top level;
            // the list fills once the reply reaches CityListEvent.
            getCityList(0,"province");//拿数据
            // Runs before any reply can be handled, because replies are delivered on this same
            // main thread, so adapter exists when CityListEvent calls notifyDataSetChanged.
            initView();//省 市 区
        }super.onCreate(savedInstanceState);
    }

    private void initView(){
        setting_city_list=(ListView)findViewById(R.id.setting_city_list);
        setting_city_name=(TextView)findViewById(R.id.setting_city_name);
        baseActiyity=new BaseActivity_2();
        baseActiyity.initProvinceDatas();
        adapter=new MyAdapter();
        setting_city_list.setAdapter(adapter);//类似于刷新 view
        setting_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A province tap advances type at once and re-sets the adapter. A city tap leaves
                // type at 1, because the areas reply decides between showing districts and going
                // straight to the school search.
                switch (type){
                    case 0:
                        type=1;
                        setting_city_name.setVisibility(View.VISIBLE);
                        province=mProvinceDatas.get(position).getCityname();
                        setting_city_name.setText(province);
                        setting_city_list.setAdapter(adapter);
                        getCityList(mProvinceDatas.get(position).getCityid(),"city");
                        break;
                    case 1:
                        cityPosition=position;
                        getCityList(cities.get(position).getCityid(),"areas");
                        break;
                    case 2:
                        Log.e("yang","schools size "+schools.size());
                        areasPosition=position;
                        // Schools are requested only while none are loaded; true is passed as the
                        // include-sub-cities flag of the search.
                        if(schools.size()==0){
                            getSchoolList(areas.get(position).getCityid(),true);
                        }

                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)//返回按钮
    {
        // Only the first press of a held Back key acts. Each press moves type one level up and
        // re-sets the adapter so the list redraws at that level.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switch (type)
            {
                case 0:
                finish();
                break;

                case 1:
                    type=0;
                    setting_city_name.setText("");
                    setting_city_name.setVisibility(View.GONE);
                    setting_city_list.setAdapter(adapter);
                break;

                case 2:
                    type=1;
                    setting_city_name.setText(province);
                    setting_city_list.setAdapter(adapter);
                break;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {//释放
        main_header=null;
        main_header_back=null;
        main_header_name=null;
        // Stops CityListEvent from being called on this finished activity.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Builds a GetCityListRequest for the logged-in user and parent id pid and sends it as command
     * 107. tage comes back as event.userData, which is how CityListEvent tells province, city and
     * district replies apart. It needs LoginRenlelin to be set, which onCreate checks.
     */
    protected void getCityList(int pid ,String tage ) {
        Log.e("yang", "getCityList...");
        ClientConnIM.GetCityListRequest.Builder builder = ClientConnIM.GetCityListRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setParentCityid(pid);
        byte[] data = builder.build().toByteArray();
        Log.e("yang","getCityList end ,return: " + MarsWrapple.marsSend(1, 107, data, data.length,tage));
    }

    /**
     * Same path as getCityList, but sends a SearchSchoolRequest as command 10 with the fixed tag
     * school; role is forwarded as the include-sub-cities flag.
     */
    protected void getSchoolList(int pid ,boolean role ) {
        Log.e("yang", "getCityList...");
        ClientConnSchool.SearchSchoolRequest.Builder builder = ClientConnSchool.SearchSchoolRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setCityid(pid);
        builder.setIncSubCity(role);
        byte[] data = builder.build().toByteArray();
        Log.e("yang", "getCityList end ,return: " + MarsWrapple.marsSend(2, 10, data, data.length, "school"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CityListEvent(EventBusPojo event) {
        Log.e("yang","SettingCityActivity i dont know ");
        switch (event.cmd){
            case 107:
                ClientConnIM.GetCityListResponse response=(ClientConnIM.GetCityListResponse)event.obj;

                if("province".equals(event.userData)){
                    mProvinceDatas=response.getListList();
                    adapter.notifyDataSetChanged();
                }else if("city".equals(event.userData)){
                    cities=response.getListList();
                    adapter.notifyDataSetChanged();
                }else if("areas".equals(event.userData)){
                    areas=response.getListList();
                    // An empty district list means the city has no lower level. The school search
                    // then goes to the city itself and type stays 1; otherwise the screen moves to
                    // level 2 and the header shows province and city separated by a space.
                    if(areas.size()==0){
                        getSchoolList(cities.get(cityPosition).getCityid(),true);//让第二层结束
                    }else{
                        type=2;
                        city=cities.get(cityPosition).getCityname();
                        setting_city_name.setText(province+" "+city);
                        setting_city_list.setAdapter(adapter);
                    }
                    Log.e("yang","you tell me why  areas szie :"+areas.size());
                }
                break;
            case 10:
                if("school".equals(event.userData)) {
                    ClientConnSchool.SearchSchoolResponse response2=(ClientConnSchool.SearchSchoolResponse)event.obj;
                    Log.e("yang","you tell me why  school szie :"+response2.getListCount());

                    // Schools are stored both here and on the school-information screen's static
                    // instance before the place is handed over.
                    schools=response2.getListList();
                    SettingSchoolInformationActivity.settingSchoolInformationActivity.mSchools = response2.getListList();
                    // An empty areas list marks the city-only path taken in the 107 handler, so
                    // the city id is sent; otherwise the tapped district's id is sent. Names are
                    // joined with no separator: province A, city B and district C give ABC.
                    if(areas.size()==0){
                        String a1=province+cities.get(cityPosition).getCityname();
                        SettingSchoolInformationActivity.settingSchoolInformationActivity.setCity(a1,cities.get(cityPosition).getCityid());
                    }else{
                        String a1=province+cities.get(cityPosition).getCityname()+areas.get(areasPosition).getCityname();
                        SettingSchoolInformationActivity.settingSchoolInformationActivity.setCity(a1,areas.get(areasPosition).getCityid());
                    }
                    finish();
                }
                break;
        }


    }

    /**
     * The count and rows follow type, so after type changes the adapter must be re-set or notified
     * before the list redraws.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int size = 0;
            switch (type){
                case 0:
                    size = mProvinceDatas.size();
                    break;
                case 1:
                    size = cities.size();
                    break;
                case  2:
                    size = areas.size();
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the place record; the click handler indexes the
            // lists directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated only when no recycled view is offered; its TextView is cached in a
            // Holder tag so reused rows skip findViewById.
            if(convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(SettingCityActivity.this).inflate(R.layout.setting_city_item,null);
                holder.city_item_name=(TextView)convertView.findViewById(R.id.city_item_name);
                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
            switch (type){
                case 0://省
                    holder.city_item_name.setText(mProvinceDatas.get(position).getCityname());
                    break;
                case 1://市
                    holder.city_item_name.setText(cities.get(position).getCityname());
                    break;
                case  2://区
                    holder.city_item_name.setText(areas.get(position).getCityname());
                    break;
            }
            return convertView;
        }
    }

    class Holder{
        private TextView city_item_name;
    }
 
}
