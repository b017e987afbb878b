/*
 * initProvinceDatas must run first. It fills the province list and the name-keyed maps from the
 * region parser, and it builds the id-keyed school map from TopActivity's parsed cities. The
 * lookups by id walk the same province list. The school_* methods are meant to be called in the
 * order of the choice: province, then city, then school_area or school_not_area, then school. Each
 * one reads the list left by the one before it.
 */
package com.dalrilio;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;
import com.renlelin.util.XmlParserHandler_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that pick a region and a school. initProvinceDatas reads the downloaded
 * citys.xml (province, city, district) and the schools.xml that TopActivity has parsed, and the
 * school_* methods move the current choice down the tree by list position.
 * It is also created on its own (OverallSituation.baseActivity_2) just to look up region names.
 */
public class BaseActivity_2 extends BaseActivity {

	/** 所有省 */
	protected List<ProvinceModel> mProvinceDatas = new ArrayList<ProvinceModel>();
	/** 省名 - 市列表 */
	protected Map<String, List<CityModel>> mCitisDatasMap = new HashMap<String, List<CityModel>>();
	/** 市名 - 区列表；没有区的市不在其中 */
	protected Map<String, List<DistrictModel>> mDistrictDatasMap = new HashMap<String, List<DistrictModel>>();
	/** 区（或没有区的市）名 - 学校列表 */
	protected Map<String, List<SchoolModel>> mSchoolDatasMap = new HashMap<String, List<SchoolModel>>();
	/** 地区id - 学校列表 */
	private Map<String, List<SchoolModel>> mSchoolsById = new HashMap<String, List<SchoolModel>>();

	/** 当前选中的省、市、区、学校 */
	protected ProvinceModel mCurrentProvice;
	protected CityModel mCurrentCity;
	protected DistrictModel mCurrentDistrict;
	protected SchoolModel mCurrentSchool;

	/** 当前省的市、当前市的区、当前区的学校 */
	protected List<CityModel> cities;
	protected List<DistrictModel> areas;
	protected List<SchoolModel> schools;

	/**
	 * 解析省市区数据
	 */
	public void initProvinceDatas() {
		XmlParserHandler_2 parser = new XmlParserHandler_2();
		// The parser has to read the data before getDataList has anything to return.
		parser.getCityData();
		mProvinceDatas = parser.getDataList();
		mCitisDatasMap.clear();
		mDistrictDatasMap.clear();
		mSchoolDatasMap.clear();

		// Schools are listed by the id of the region that holds them.
		Map<String, List<SchoolModel>> schoolsById = new HashMap<String, List<SchoolModel>>();
		// Without TopActivity or its handler no schools are known, and every school lookup below
		// finds null.
		if (TopActivity.topActivity != null && TopActivity.topActivity.handler != null) {
			for (CityModel city : TopActivity.topActivity.handler.getCityList()) {
				schoolsById.put(city.getId(), city.getSchoolList());
			}
		}
		// Each call replaces the school map; it does not merge with the old one.
		mSchoolsById = schoolsById;

		for (ProvinceModel province : mProvinceDatas) {
			List<CityModel> cityList = province.getCityList();
			mCitisDatasMap.put(province.getName(), cityList);
			// A province with no city list still gets a key, mapped to null.
			if (cityList == null) {
				continue;
			}
			for (CityModel city : cityList) {
				List<DistrictModel> districtList = city.getDistrictList();
				// A city without districts holds its schools itself, so its schools are listed
				// under the city's name.
				if (districtList == null || districtList.size() == 0) {
					putSchools(city.getName(), schoolsById.get(city.getId()));
					continue;
				}
				mDistrictDatasMap.put(city.getName(), districtList);
				for (DistrictModel district : districtList) {
					putSchools(district.getName(), schoolsById.get(district.getId()));
				}
			}
		}
	}

	/**
	 * Regions without schools get no key, so a lookup for them returns null.
	 */
	private void putSchools(String name, List<SchoolModel> list) {
		if (list != null) {
			mSchoolDatasMap.put(name, list);
		}
	}

	/**
	 * 按地区id查名称
	 * @param cityId 省、市或区的id
	 * @param type 1：省市区全称（空格隔开） 2：只要该地区的名称
	 * @return 找不到时为""
	 */
	public String getCityNameByCityId(String cityId, int type) {
		// The search goes province, then its cities, then their districts, and the first match in
		// list order wins. A province id gives only its name whatever the type. A district id with
		// type 1 gives "province city district".
		for (ProvinceModel province : mProvinceDatas) {
			if (cityId.equals(province.getId())) {
				return province.getName();
			}
			if (province.getCityList() == null) {
				continue;
			}
			for (CityModel city : province.getCityList()) {
				if (cityId.equals(city.getId())) {
					return type == 1 ? province.getName() + " " + city.getName() : city.getName();
				}
				if (city.getDistrictList() == null) {
					continue;
				}
				for (DistrictModel district : city.getDistrictList()) {
					if (cityId.equals(district.getId())) {
						return type == 1 ? province.getName() + " " + city.getName() + " "
								+ district.getName() : district.getName();
					}
				}
			}
		}
		return "";
	}

	/**
	 * 按地区id和学校id（id2）查学校名称，找不到时为""
	 */
	public String getSchoolNameByCityIdAndSchoolId(String cityId, String schoolId) {
		if (TopActivity.topActivity == null || TopActivity.topActivity.handler == null) {
			return "";
		}
		for (CityModel city : TopActivity.topActivity.handler.getCityList()) {
			// Only the entry whose id equals cityId is searched, and the school is matched on
			// getId2, not getId.
			if (!cityId.equals(city.getId()) || city.getSchoolList() == null) {
				continue;
			}
			for (SchoolModel school : city.getSchoolList()) {
				if (schoolId.equals(school.getId2())) {
					return school.getName();
				}
			}
		}
		return "";
	}

	/** 选中省：第position个省，取它的市 */
	protected void school_province(int position) {
		// Clearing areas keeps a previous province's districts from staying in use. cities is null
		// if the province had no city list.
		mCurrentProvice = mProvinceDatas.get(position);
		cities = mCitisDatasMap.get(mCurrentProvice.getName());
		areas = null;
	}

	/** 选中市：取它的区，没有区时areas为null */
	protected void school_city(int position) {
		mCurrentCity = cities.get(position);
		List<DistrictModel> districtList = mCurrentCity.getDistrictList();
		// An empty district list becomes null, so callers test only one case: null means call
		// school_not_area.
		areas = (districtList == null || districtList.size() == 0) ? null : districtList;
	}

	/** 选中区：取它的学校 */
	protected void school_area(int position) {
		mCurrentDistrict = areas.get(position);
		// schools is null when no school list is known for the district.
		schools = mSchoolsById.get(mCurrentDistrict.getId());
	}

	/** 当前市没有区：学校直接挂在市下 */
	protected void school_not_area(int position) {
		// position is not used; the schools come from the city chosen last.
		schools = mSchoolsById.get(mCurrentCity.getId());
	}

	/** 选中学校 */
	protected void school_school(int position) {
		mCurrentSchool = schools.get(position);
	}
}
