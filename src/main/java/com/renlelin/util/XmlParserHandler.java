/*
 * A SAX handler that builds a province, then city, then district, then school tree from the parse
 * events. startElement makes a fresh object for the current level, names it from the element's
 * first attribute and gives it an empty child list. endElement attaches that current object to the
 * current object one level up. The current-object fields are the only state the two callbacks
 * share, so the tree is right only when elements nest as province, city, item, school.
 * provinceList is never cleared, so parsing twice with one handler adds to the same list.
 */
package com.renlelin.util;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {

	/**
	 * 用来保存解析出来的省份
	 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

	public XmlParserHandler() {

	}

	/**
	 * Returns the live list the handler fills, so read it after the parse has finished.
	 */
	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	/* 这里声明一个省份对象,主要用在startElement方法和endElement方法中 */
	ProvinceModel provinceModel = new ProvinceModel();
	/* 这里声明一个城市对象,主要用在startElement方法和endElement方法中 */
	CityModel cityModel = new CityModel();
	/* 这里声明一个地区对象,主要用在startElement方法和endElement方法中 */
	DistrictModel districtModel = new DistrictModel();
	/**
	 * These starting objects are only placeholders; each matching start tag replaces the field
	 * before any child is attached to it.
	 */
	SchoolModel schoolModel = new SchoolModel();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Matching uses the qualified name, not localName. A school is attached to whichever
		// district is current, so it must close inside its item element.
		if (qName.equals("school")) {
			/* 将学校的实体加入到地区中 */
			districtModel.getSchoolModels().add(schoolModel);
		} else if (qName.equals("item")) {
			/* 将地区实体加入城市中 */
			cityModel.getDistrictList().add(districtModel);
		} else if (qName.equals("city")) {
			/* 将城市实体加入省份中 */
			provinceModel.getCityList().add(cityModel);
		} else if (qName.equals("province")) {
			/* 将省份实体加入省份列表中 */
			provinceList.add(provinceModel);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// getValue(0) takes the first attribute whatever its name; an element with no attributes
		// gets a null name.
		if (qName.equals("province")) {
			/* 创建一个省份对象 */
			provinceModel = new ProvinceModel();
			/* 取出第一个属性，并赋值给省份对象的name字段 */
			provinceModel.setName(attributes.getValue(0));
			/* 将省份对象的cityList字段赋值一个空的ArrayList */
			provinceModel.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			/* 创建一个城市对象 */
			cityModel = new CityModel();
			/* 取出第一个属性，并赋值给城市对象的name字段 */
			cityModel.setName(attributes.getValue(0));
			/* 将城市对象中的districtList字段赋值一个空的ArrayList */
			cityModel.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("item")) {
			/* 创建一个地区对象 */
			districtModel = new DistrictModel();
			/* 取出地区属性，并赋值给地区对象 */
			districtModel.setName(attributes.getValue(0));
			// The empty list is needed because the school end tag adds to getSchoolModels()
			// without checking it.
			districtModel.setSchoolModels(new ArrayList<SchoolModel>());
		} else if (qName.equals("school")) {
			/* 创建一个学校对象 */
			schoolModel = new SchoolModel();
			/* 取出学校属性，并赋值给学校对象 */
			schoolModel.setName(attributes.getValue(0));
		}
	}
}
