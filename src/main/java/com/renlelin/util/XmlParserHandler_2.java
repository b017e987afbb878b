/*
 * Loads two XML files from OverallSituation.XMLPATH with a pull parser. getCityData builds
 * provinceList as a three-level tree from item1, item2 and item3 elements, each carrying id, name
 * and oldid. getSchoolData builds a flat cityList whose cities hold schools, and it records each
 * school's id2 to id pair in schiilMap. Both walk events in one loop: a start tag creates the
 * current object and an end tag attaches it to its parent. When parsing fails, the file is deleted
 * if present; for citys.xml a new download is also requested through ClientConnImp. The getters
 * return the live lists, so call them after the matching loader has run.
 */
package com.renlelin.util;

import android.util.Log;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析.xml文件
 */

public class XmlParserHandler_2 {

	/**
	 * 用来保存解析出来的省份
	 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * Filled only by getSchoolData, separately from the cities nested under provinceList.
	 */
	private List<CityModel>	cityList = new ArrayList<CityModel>(); 

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}
	public List<CityModel> getCityList() {
		return cityList;
	}
	/* 这里声明一个省份对象,主要用在startElement方法和endElement方法中 */
	ProvinceModel provinceModel = new ProvinceModel();
	/* 这里声明一个城市对象,主要用在startElement方法和endElement方法中 */
	CityModel cityModel = new CityModel();
	/* 这里声明一个地区对象,主要用在startElement方法和endElement方法中 */
	DistrictModel districtModel = new DistrictModel();
	/**
	 * Kept apart from cityModel so that loading schools never changes the city that the province
	 * loader is building.
	 */
	CityModel	city_school=new CityModel();
	SchoolModel schoolModel = new SchoolModel();
	/**
	 * 学校id2与学校id的对应关系
	 */
	public Map<String, String> schiilMap;
	/**
	 * The map is created once and only ever added to, so entries pile up across repeated
	 * getSchoolData calls.
	 */
	public XmlParserHandler_2() {
		schiilMap=new HashMap<String, String>();
	}
	
	/**
	 * purpose:清空数据
	 */
	public void listClear(){
		// Clears only provinceList; cityList and schiilMap are left untouched.
		provinceList.clear();
	}
	
	/**
	 * 省市县数据
	 */
	public void getCityData(){
		// Clearing first keeps a repeated call from duplicating provinces. After a failure, the
		// list holds whatever was attached before the exception.
		listClear();
		String ss=null;	
		File file=null;
		try{
			file= new File(OverallSituation.XMLPATH+"citys.xml");
			FileInputStream ins=new FileInputStream(file);
			XmlPullParser parser=XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(ins, "UTF-8");
			parser.getEventType();
			// Each pass checks the current event as a start tag, then as an end tag, then
			// advances. An empty element such as <item3/> gives its START_TAG and END_TAG on
			// separate passes, so it is still created and attached.
			while(parser.getEventType()!=XmlPullParser.END_DOCUMENT){
				if(parser.getEventType()==XmlPullParser.START_TAG){
					ss=parser.getName();
					if(ss.equals("item1")){
						/* 创建一个省份对象 */
						provinceModel = new ProvinceModel();
						/* 取出id属性，并赋值给省份对象的id字段 */
						provinceModel.setId(parser.getAttributeValue(null, "id"));
						/* 取出name属性，并赋值给省份对象的name字段 */
						provinceModel.setName(parser.getAttributeValue(null, "name"));
						// getAttributeValue returns null when the element has no oldid attribute,
						// so oldId is null rather than an error.
						provinceModel.setOldId(parser.getAttributeValue(null, "oldid"));
						/* 将省份对象的cityList字段赋值一个空的ArrayList */
						provinceModel.setCityList(new ArrayList<CityModel>());
					}else if(ss.equals("item2")){
						/* 创建一个城市对象 */
						cityModel = new CityModel();
						/* 取出id属性，并赋值给城市对象的id字段 */
						cityModel.setId(parser.getAttributeValue(null, "id"));
						/* 取出name属性，并赋值给城市对象的name字段 */
						cityModel.setName(parser.getAttributeValue(null, "name"));
						cityModel.setOldId(parser.getAttributeValue(null, "oldid"));
						/* 将城市对象中的districtList字段赋值一个空的ArrayList */
						cityModel.setDistrictList(new ArrayList<DistrictModel>());
					}else if(ss.equals("item3")){
						/* 创建一个地区对象 */
						districtModel = new DistrictModel();
						/* 取出地区属性，并赋值给地区对象 */
						districtModel.setId(parser.getAttributeValue(null, "id"));
						// Districts get no child list here; item3 is treated as a leaf.
						districtModel.setName(parser.getAttributeValue(null, "name"));
						districtModel.setOldId(parser.getAttributeValue(null, "oldid"));
					}
					
				}
				// The current district goes into the current city and the city into the current
				// province, which relies on item3 sitting inside item2 and item2 inside item1.
				if(parser.getEventType()==XmlPullParser.END_TAG){
					ss=parser.getName();
					if(ss.equals("item3")){
						/* 将地区实体加入城市中 */
						cityModel.getDistrictList().add(districtModel);
					}else if(ss.equals("item2")){
						/* 将城市实体加入省份中 */
						provinceModel.getCityList().add(cityModel);
					}else if(ss.equals("item1")){
						/* 将省份实体加入省份列表中 */
						provinceList.add(provinceModel);
					}
				}
			
				// Text and other event types fall through both checks and are just skipped by this
				// call.
				parser.next();
				
				}
	
		}catch(Exception e){
			// Any failure ends up here, including a missing file when FileInputStream throws.
			Log.e("yang","哎呀，解析citys.xml出错了"+e.getMessage());
			// Both branches set DOWNLOADFILETYPE to 5, look up the URL configured under
			// client_data and citys, and start a download into XMLPATH. They differ only in
			// deleting the existing file first.
			if(file.exists()){
				/**
				 * 删除citys.xml文件
				 */
				file.delete();
				OverallSituation.DOWNLOADFILETYPE=5;
				String	DiyUrl=ClientConnImp.getSingleton().NetQueryWebConfig("client_data", "citys");
				ClientConnImp.getSingleton().NetDownloadWebFile(DiyUrl, null, OverallSituation.XMLPATH+"citys.xml.xml", 0, "citys");
			}else{
				OverallSituation.DOWNLOADFILETYPE=5;
				String	DiyUrl=ClientConnImp.getSingleton().NetQueryWebConfig("client_data", "citys");
				ClientConnImp.getSingleton().NetDownloadWebFile(DiyUrl, null, OverallSituation.XMLPATH+"citys.xml.xml", 0, "citys");
			}
		}
	}
	/**
	 * purpose:城市以及学校数据
	 */
	public void getSchoolData(){
		// Only cityList is reset; schiilMap keeps earlier entries.
		cityList.clear();
		String ss=null;	
		File file=null;
		try{
			file= new File(OverallSituation.XMLPATH+"schools.xml");
			FileInputStream ins=new FileInputStream(file);
			XmlPullParser parser=XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(ins, "UTF-8");
			parser.getEventType();
			while(parser.getEventType()!=XmlPullParser.END_DOCUMENT){
				if(parser.getEventType()==XmlPullParser.START_TAG){
					ss=parser.getName();
					if(ss.equals("city")){
						/* 创建一个城市对象 */
						city_school = new CityModel();
						/* 取出id属性，并赋值给城市对象的id字段 */
						city_school.setId(parser.getAttributeValue(null, "id"));
						/* 取出name属性，并赋值给城市对象的name字段 */
						city_school.setName(parser.getAttributeValue(null, "name"));
						/* 将城市对象中的schoolList字段赋值一个空的ArrayList */
						city_school.setSchoolList(new ArrayList<SchoolModel>());
					}else if(ss.equals("school")){
						/* 创建一个学校对象 */
						schoolModel = new SchoolModel();
						/* 取出学校属性，并赋值给学校对象 */
						schoolModel.setId(parser.getAttributeValue(null, "id"));
						schoolModel.setName(parser.getAttributeValue(null, "name"));
						schoolModel.setId2(parser.getAttributeValue(null, "id2"));
						// Keyed by id2 and mapped to id. When two schools share an id2, the later
						// one wins; a school without id2 is stored under a null key, which HashMap
						// allows.
						schiilMap.put(parser.getAttributeValue(null, "id2"), parser.getAttributeValue(null, "id"));
					}
				}
				if(parser.getEventType()==XmlPullParser.END_TAG){
					ss=parser.getName();
					if(ss.equals("school")){
						/* 将学校实体加入城市中 */
						city_school.getSchoolList().add(schoolModel);
					}else if(ss.equals("city")){
						/* 将城市实体加入城市列表中 */
						cityList.add(city_school);
					}
				}
			
				parser.next();	
			}
	
		}catch(Exception e){
			Log.e("yang","哎呀，解析schools.xml出错了"+e.getMessage());
			// Unlike getCityData, no download is requested here. A later call with the file gone
			// just logs the error again.
			if(file.exists()){
				/**
				 * 删除schools.xml文件
				 */
				file.delete();
			}
		}
	}
}
