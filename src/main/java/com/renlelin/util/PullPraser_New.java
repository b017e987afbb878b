/*
 * Reads the app's local XML catalog files with a pull parser and stores the results in this
 * object's public fields, which callers read afterwards. Each parse method opens its file under
 * OverallSituation.XMLPATH and walks the events up to END_DOCUMENT. It acts on START_TAG, and
 * sometimes END_TAG, by tag name and attribute values. The tiku catalog methods fill the up, lower
 * and semester Knowledge lists and the id-to-name map. The textbook catalogue methods fill the
 * subject names, the book beans and the catalogue trees, filtered by the grade band that
 * getMyGrade sets.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.bean.SearchOptionsBean;
import com.fenvavio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullPraser_New {

	/**
	 * Filled by parserOAUrl: each item tag maps its value attribute to its key attribute, and each
	 * func tag maps its name to its url; a repeated name overwrites the earlier entry.
	 */
	public HashMap<String, String> doctypeMap = new HashMap<String, String>();//类型网址，检索途径

	public ArrayList<String> semesterList = new ArrayList<String>();

	/**
	 * Item id to name for every item1 to item4 tag of the tiku catalog, filled by getName; a
	 * repeated id keeps the last name read.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> getIdName = new HashMap<Integer, String>();

	/**
	 * Set from the root attribute of an interface tag in parserOAUrl.
	 */
	public String pubUrl = "";//公共的url

	public ArrayList<ArrayList<Knowledge>> dataArrayList = new ArrayList<ArrayList<Knowledge>>();
	public ArrayList<Knowledge> upArrayList = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lowerArrayList = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semesterArrayList = new ArrayList<Knowledge>();

	/**
	 * parentList and data_list stay index-aligned: each catalogue1 appends one bean here and one
	 * empty child list to data_list, so data_list.get(i) holds the catalogue2 entries under
	 * parentList.get(i).
	 */
	public ArrayList<SearchOptionsBean> parentList = new ArrayList<SearchOptionsBean>();
	public ArrayList<ArrayList<SearchOptionsBean>> data_list = new ArrayList<ArrayList<SearchOptionsBean>>();

	/**
	 * Book options for one subject, built by pullParserKnowledgePointGrade and cleared at its
	 * start rather than in listClear.
	 */
	public ArrayList<SearchOptionsBean> grade_list = new ArrayList<SearchOptionsBean>();//解析知识点用的，在pullParserKnowledgePointGrade方法里

	public ArrayList<String> subjects = new ArrayList<String>();//学科列表
	/**
	 * Subject id to name from subjects.xml; null until parseSubject runs, which replaces it with a
	 * new map on each call.
	 */
	public HashMap<String, String> subject_map;
	/**
	 * Subject name to subjectid, filled together with subjects by pullParserSubjects and not
	 * cleared between calls.
	 */
	public HashMap<String, Integer> sbjMap = new HashMap<String, Integer>();

	/**
	 * Filled by pullParser by bookid: 1 goes to up_list, 2 to lower_list and 3 to semester_list,
	 * with entries of all levels in document order.
	 */
	public ArrayList<Knowledge> up_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lower_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semester_list = new ArrayList<Knowledge>();

	int subject, month;

	/**
	 * Picks the grade band used as a filter: band 1 keeps grade ids up to 6, band 2 keeps 7 to 9
	 * and band 3 keeps those above 9.
	 */
	private int myGradeType = 1;//1(小学) 2(初中) 3(高中)

	/**
	 * Resets the tiku and catalogue lists before a new parse so earlier results don't mix in;
	 * grade_list, subjects and the maps are left as they are.
	 */
	private void listClear() {
		semesterList.clear();
		dataArrayList.clear();
		upArrayList.clear();
		lowerArrayList.clear();
		semesterArrayList.clear();
		up_list.clear();
		lower_list.clear();
		semester_list.clear();
		parentList.clear();
		data_list.clear();
	}
	
	//解析tiku_catalog.xml catalog 目录
	public void pullParser(int grade, int subj) throws XmlPullParserException, IOException{
		//目前只按照grade,subjectId解析
		listClear();
		// The file name is the edition string resource followed by _tiku_catalog.xml. File and
		// parse errors are thrown to the caller, and the lists keep whatever was added before the
		// failure.
		File xmlTiku = new File(OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
		FileInputStream fis = new FileInputStream(xmlTiku);
		XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = spf.newPullParser();
		xpp.setInput(fis, "UTF-8");

		// Checks the current event before advancing, so the first tag is seen; only START_TAG
		// events do any work.
		while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
			switch (xpp.getEventType()) {
			case XmlPullParser.START_TAG:
				String name = xpp.getName();

				// item1, item2 and item3 are catalog levels 1 to 3. Each is kept only when both
				// its grade and subjectid attributes equal the arguments, and its level is stored
				// as itemNum. A missing or non-numeric attribute makes parseInt throw, which ends
				// the parse.
				if ("item1".equals(name)) {
					if (Integer.parseInt(xpp.getAttributeValue(null, "grade")) == grade
							&& Integer.parseInt(xpp.getAttributeValue(null, "subjectid")) == subj) {

						// A bookid other than 1, 2 or 3 drops the entry. Example: pullParser(3, 1)
						// meets item2 with grade=3, subjectid=1, bookid=2, so a level-2 Knowledge
						// goes into lower_list.
						switch (Integer.parseInt(xpp.getAttributeValue(null,"bookid"))) {
						case 1:
							up_list.add(getKonwledge(xpp, 1));
							break;
						case 2:
							lower_list.add(getKonwledge(xpp, 1));
							break;
						case 3:
							semester_list.add(getKonwledge(xpp, 1));
							break;
						default:
							break;
						}
					}
				} else if ("item2".equals(name)) {
					if (Integer.parseInt(xpp.getAttributeValue(null, "grade")) == grade
							&& Integer.parseInt(xpp.getAttributeValue(null, "subjectid")) == subj) {

						switch (Integer.parseInt(xpp.getAttributeValue(null,"bookid"))) {
						case 1:
							up_list.add(getKonwledge(xpp, 2));
							break;
						case 2:
							lower_list.add(getKonwledge(xpp, 2));
							break;
						case 3:
							semester_list.add(getKonwledge(xpp, 2));
							break;
						default:
							break;
						}

					}
				} else if ("item3".equals(name)) {

					if (Integer.parseInt(xpp.getAttributeValue(null, "grade")) == grade
							&& Integer.parseInt(xpp.getAttributeValue(null, "subjectid")) == subj
							) {
						switch (Integer.parseInt(xpp.getAttributeValue(null,"bookid"))) {
						case 1:
							up_list.add(getKonwledge(xpp, 3));
							break;
						case 2:
							lower_list.add(getKonwledge(xpp, 3));
							break;
						case 3:
							semester_list.add(getKonwledge(xpp, 3));
							break;
						default:
							break;
						}

					}

				}

				break;
			}
			xpp.next();
		}

	}
	
	//解析textbook_catalogue.xml知识点解析
	public void pullParserKnowledgePoint(int gradeid, int subjectid,int bookid,int pressid) {
		listClear();
		// Walks the nested grade, subject, press and book tags and collects the catalogue1 and
		// catalogue2 entries of each book that matches all four ids. Any exception is caught and
		// logged, and the lists keep what was parsed up to that point.
		try {
			File xmlTextBook = new File(OverallSituation.XMLPATH
					+ "textbook_catalogue.xml");
			FileInputStream fis = new FileInputStream(xmlTextBook);
			XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = spf.newPullParser();
			xpp.setInput(fis, "UTF-8");
			//标识匹配到的教材是否所需的教材
			boolean grade_equal = false;
			// Each flag is set only when its tag matches and every outer flag is already set. It
			// is cleared at the matching END_TAG, so together the flags track whether the current
			// position lies inside a wanted book.
			boolean subject_equal = false;
			boolean press_equal = false;
			boolean book_equal = false;
			DeviceUtil.logMsg(" pressid:"+pressid);
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				// Set again on every event, so a press END_TAG that clears it is undone at once;
				// with pressid 0 a book with the right grade, subject and bookid matches under any
				// press.
				if(pressid == 0){//pressid为0时不按出版社筛选
					press_equal = true;
				}
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					String name = xpp.getName();
					//依次判断教材处于哪一个
					if("grade".equals(name) && Integer.parseInt(xpp.getAttributeValue(null, "gradeid")) == gradeid){
						//检验grade是否匹配上
						grade_equal = true;
					}else if("subject".equals(name) && Integer.parseInt(xpp.getAttributeValue(null, "subjectid")) == subjectid){
						//检验学科是否匹配上
						if(grade_equal){
							subject_equal = true;
						}
					}else if("press".equals(name) && Integer.parseInt(xpp.getAttributeValue(null, "pressid")) == pressid){
						//检验出版社是否匹配上
						if(grade_equal&&subject_equal){
							press_equal = true;
						}
					}else if("book".equals(name) && Integer.parseInt(xpp.getAttributeValue(null, "bookid")) == bookid){
						//检验书本是否匹配上
						if(grade_equal&&subject_equal&&press_equal){
							book_equal = true;
						}
					}else if("catalogue1".equals(name)){//解析catalogue1
						// Each top-level entry adds a bean plus a fresh empty child list, which
						// keeps parentList and data_list the same length.
						if(grade_equal&&subject_equal&&press_equal&&book_equal){
							int catalogueid = Integer.parseInt(xpp.getAttributeValue(null, "catalogueid"));
							int knowlage_point_id = Integer.parseInt(xpp.getAttributeValue(null, "knowlage_point_id"));
							String Name = xpp.getAttributeValue(null, "name");
							SearchOptionsBean bean = new SearchOptionsBean();
							bean.setCatalogueid(catalogueid);
							bean.setGrade(gradeid);
							bean.setSubjectid(subjectid);
							bean.setKnowlage_point_id(knowlage_point_id);
							bean.setName(Name);
							parentList.add(bean);
							data_list.add(new ArrayList<SearchOptionsBean>());
						}
					}else if("catalogue2".equals(name)){//解析catalogue2
						if(grade_equal&&subject_equal&&press_equal&&book_equal){
							int catalogueid = Integer.parseInt(xpp.getAttributeValue(null, "catalogueid"));
							int knowlage_point_id = Integer.parseInt(xpp.getAttributeValue(null, "knowlage_point_id"));
							String Name = xpp.getAttributeValue(null, "name");
							SearchOptionsBean bean = new SearchOptionsBean();
							bean.setCatalogueid(catalogueid);
							bean.setKnowlage_point_id(knowlage_point_id);
							bean.setGrade(gradeid);
							bean.setSubjectid(subjectid);
							bean.setName(Name);
							// Example: after three catalogue1 entries parentList.size() is 3, so
							// this catalogue2 goes into data_list.get(2). A catalogue2 before any
							// matching catalogue1 makes get(-1) throw, and the catch below logs
							// it.
							int position = parentList.size();
							//加到最近一个catalogue1的子列表里
							ArrayList<SearchOptionsBean> tmp = data_list.get(position-1);
							tmp.add(bean);
						}
					}


					break;
				case XmlPullParser.END_TAG://判断是否跳出教材目录层，定义标识遇到一个<book>后面的<catalogue1>需要解析，遇到其他<book>，不需要解析
					String endName = xpp.getName();
					// Clearing the flag of the closed level stops collection, so later catalogue
					// tags are skipped until another matching book opens.
					if("book".equals(endName)){
						book_equal = false;
					}else if("press".equals(endName)){
						press_equal = false;
					}else if("subject".equals(endName)){
						subject_equal = false;
					}else if("grade".equals(endName)){
						grade_equal = false;
					}
					if(("book".equals(endName)) && grade_equal&&subject_equal&&press_equal&&book_equal){
						//跳出教材级目录解析
						return;
					}
				}
				xpp.next();
			}
		} catch (Exception e) {
			Log.e("yang", "解析知识点xml错误："+e.getLocalizedMessage());
		}
	}

	// 科目列表（学科列表）
	public void pullParserSubjects() {
		// 解析textbook_catalogue.xml
		try {
			// Builds the subject name list for the teacher's grade band. Names are de-duplicated
			// across grades, so a subject found in several grades of the band appears once, at the
			// position where it first appears in the file.
			subjects.clear();
			// Must run before the loop, because the band in myGradeType decides which grades
			// count.
			getMyGrade();
			File xmlTextBook = new File(OverallSituation.XMLPATH
					+ "textbook_catalogue.xml");
			FileInputStream fis = new FileInputStream(xmlTextBook);
			XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = spf.newPullParser();
			xpp.setInput(fis, "UTF-8");
			
			// Holds the gradeid of the latest grade START_TAG, so each subject is judged by the
			// grade it sits under. It is 0 before any grade tag, which band 1 accepts.
			int currentGradeId = 0;//当前解析到的年级id
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();
					if("grade".equals(tagName)){//记录当前年级
						currentGradeId = Integer.parseInt(xpp.getAttributeValue(null, "gradeid"));
					}else if("subject".equals(tagName)){//判断是否有相同的学科
						if(!subjects.contains(xpp.getAttributeValue(null, "name"))){//判断是否添加过此学科，没有添加过才添加学科
							switch (myGradeType) {
							case 1:
								// Example: with band 2, a subject under gradeid 8 is added, but
								// one under 5 or 10 is not.
								if(currentGradeId<=6){
									subjects.add(xpp.getAttributeValue(null, "name"));
									sbjMap.put(xpp.getAttributeValue(null, "name"), Integer.parseInt(xpp.getAttributeValue(null, "subjectid")));
								}
								break;
							case 2:
								if(currentGradeId>=7&&currentGradeId<=9){
									subjects.add(xpp.getAttributeValue(null, "name"));
									sbjMap.put(xpp.getAttributeValue(null, "name"), Integer.parseInt(xpp.getAttributeValue(null, "subjectid")));
								}
								break;
							case 3:
								if(currentGradeId>9){
									subjects.add(xpp.getAttributeValue(null, "name"));
									sbjMap.put(xpp.getAttributeValue(null, "name"), Integer.parseInt(xpp.getAttributeValue(null, "subjectid")));
								}
								break;
							}
						}
					}
					break;
				}
				xpp.next();
			}

		} catch (Exception e) {
			Log.e("yang", "解析知识点xml 年级列表 错误："+e.getLocalizedMessage());
		}
	}

	/**
	 * Derives the band from the grade of the first class in the teach school info, and an empty
	 * class list gives grade 0 and band 1. Example: grade 8 is above 6 and at most 9, so band 2.
	 * When the info response is null the previous band stays.
	 */
	private void getMyGrade() {
		int grade = 0;
		if(MarsControl.getSingleton().teachSchoolInfoResponse!=null){
			grade = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() != 0?
					MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().get(0).getGrade()
					:0;
			if(grade<=6){
				myGradeType = 1;
			}else if(grade<=9){
				myGradeType=2;
			}else{
				myGradeType=3;
			}
		}
	}

	// 年级列表
	public void pullParserKnowledgePointGrade(int subjectId) {
		// 解析textbook_catalogue.xml
		grade_list.clear();
		// Lists every book of the given subject within the teacher's grade band. Each bean carries
		// the grade, press and book ids and names in effect at that point in the file. An
		// exception is logged and ends the parse.
		try {
			getMyGrade();
			File xmlTextBook = new File(OverallSituation.XMLPATH
					+ "textbook_catalogue.xml");
			FileInputStream fis = new FileInputStream(xmlTextBook);
			XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = spf.newPullParser();
			xpp.setInput(fis, "UTF-8");
			boolean sbj_equal = false;
			boolean press_equal = false;
			
			// Hold the ids and names of the latest grade and press tags, which are copied into
			// each bean.
			int gradeId = 0;
			int pressId = 0;
			String pressName = "";
			String gradeName = "";
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();
					if("grade".equals(tagName)){//判断年级
						gradeId = Integer.parseInt(xpp.getAttributeValue(null, "gradeid"));
						gradeName = xpp.getAttributeValue(null, "name");
					}else if("subject".equals(tagName)&&Integer.parseInt(xpp.getAttributeValue(null, "subjectid")) == subjectId){//判断是否是此学科的课本
						sbj_equal = true;
					}else if("press".equals(tagName)){//判断教材出版社
						pressId = Integer.parseInt(xpp.getAttributeValue(null, "pressid"));
						pressName = xpp.getAttributeValue(null, "name");
						// Set for any press, so a book counts when it lies inside a matching
						// subject and inside a press tag. Both flags drop at their END_TAGs, so
						// books of the next subject are not taken.
						press_equal = true;
					}else if("book".equals(tagName)){
						int bookId = Integer.parseInt(xpp.getAttributeValue(null, "bookid"));
						String bookIdName = xpp.getAttributeValue(null, "name");
						if(sbj_equal&&press_equal){
							SearchOptionsBean bean = new SearchOptionsBean();
							bean.setGrade(gradeId);
							bean.setSubjectid(subjectId);
							bean.setBookid(bookId);
							bean.setPressid(pressId);
							bean.setPressidName(pressName);
							bean.setBookidName(bookIdName);
							bean.setGradeName(gradeName);
							// The band test matches pullParserSubjects: band 1 keeps gradeId up to
							// 6, band 2 keeps 7 to 9 and band 3 keeps those above 9.
							switch (myGradeType) {
							case 1:
								if(gradeId<=6){
									grade_list.add(bean);
								}
								break;
							case 2:
								if(gradeId>=7&&gradeId<=9){
									grade_list.add(bean);
								}
								break;
							case 3:
								if(gradeId>9){
									grade_list.add(bean);
								}
								break;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = xpp.getName();
					if("subject".equals(endTagName)){
						sbj_equal = false;
					}else if("press".equals(endTagName)){
						press_equal = false;
					}
					break;
				}
				xpp.next();
			}
		} catch (Exception e) {
			Log.e("yang", "解析知识点xml 年级列表 错误："+e.getLocalizedMessage());
		}
	}

	/**
	 * Copies the id, name, bookid and haschild attributes of the current tag as strings and stores
	 * the given level as itemNum; this overload takes an XmlResourceParser.
	 */
	private Knowledge getKonwledge(XmlResourceParser xpp, int item) {
		Knowledge k = new Knowledge();
		k.setId(xpp.getAttributeValue(null, "id"));
		k.setName(xpp.getAttributeValue(null, "name"));
		k.setBookid(xpp.getAttributeValue(null, "bookid"));
		k.setHaschild(xpp.getAttributeValue(null, "haschild"));
		k.setItemNum(item);
		return k;
	}

	/**
	 * The same copy for a plain XmlPullParser. pullParser calls this overload because its parser's
	 * static type is XmlPullParser.
	 */
	private Knowledge getKonwledge(XmlPullParser xpp, int item) {
		Knowledge k = new Knowledge();
		k.setId(xpp.getAttributeValue(null, "id"));
		k.setName(xpp.getAttributeValue(null, "name"));
		k.setBookid(xpp.getAttributeValue(null, "bookid"));
		k.setHaschild(xpp.getAttributeValue(null, "haschild"));
		k.setItemNum(item);
		return k;
	}

	/**
	 * Puts the id and name of every item1 to item4 tag in the tiku catalog into getIdName without
	 * clearing it first, so earlier entries remain unless a later tag has the same id. Exceptions
	 * are printed and stop the parse.
	 */
	public void getName(Context context) {
		try {
			File xmlTiku = new File(OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			FileInputStream fis = new FileInputStream(xmlTiku);
			XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = spf.newPullParser();
			xpp.setInput(fis, "UTF-8");
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					if (("item1".equals(xpp.getName()) || "item2"
							.equals(xpp.getName())
							|| "item3".equals(xpp.getName()) || "item4"
								.equals(xpp.getName()))) {
						int id = Integer.parseInt(xpp.getAttributeValue(null,
								"id"));
						String name = xpp.getAttributeValue(null, "name");
						getIdName.put(id, name);
					}
					break;
				}
				xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseSubject(Context context) {// 获取科目
		// A new map on each call, so results of an earlier parse are dropped even if this one
		// fails.
		subject_map = new HashMap<String, String>();
		File xml = null;
		try {
			xml = new File(OverallSituation.XMLPATH
					+ "subjects.xml");
			FileInputStream fis = new FileInputStream(xml);
			XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = spf.newPullParser();
			xpp.setInput(fis, "UTF-8");
			int eventType = xpp.getEventType();
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					// Each subject tag maps its id attribute to its name attribute; a repeated id
					// keeps the last name.
					if ("subject".equals(xpp.getName())) {
						String key = xpp.getAttributeValue(null, "id");
						String value = xpp.getAttributeValue(null, "name");
						subject_map.put(key, value);
					}
				}
				xpp.next();

			}
		} catch (Exception e) {
			Log.e("yang", "哎呀，解析subjects.xml出错了"+e.getMessage());
			//假如出错，则删除这个xml
    		if(xml.exists()){
    			xml.delete();
    		}
		}
	}
	
	//读取xml里指定节点的value
	public String versionOrArea(String elementName){
		// Returns the value attribute of the first tag named elementName in the tiku catalog. It
		// returns an empty string when no such tag is found or the file is missing or unreadable.
		File xml = null;
		XmlPullParser xpp = null;
		try {
			xml = new File(OverallSituation.XMLPATH
					+ TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			FileInputStream fis = new FileInputStream(xml);
			XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
			xpp = spf.newPullParser();
			xpp.setInput(fis, "UTF-8");
			int eventType = xpp.getEventType();
			
			if(eventType !=XmlPullParser.END_DOCUMENT){
				// Advances once past the document start; the first element must be root, or else
				// the file is treated as invalid.
				xpp.next();
				if(xpp.getName()!=null&&xpp.getName().equals("root")){
				while (xpp.getEventType()!=XmlPullParser.END_DOCUMENT) {
					switch (xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						if (elementName.equals(xpp.getName())) {
							return (xpp.getAttributeValue(null, "value"));
						}
					}
					xpp.next();
			}
				}else{
					// An invalid file is deleted, and a fresh tiku_catalog is requested to the
					// same path through the network client so that a later call can read it.
					if(xml.exists()){
		    			xml.delete();
		    			Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle,"tiku_catalog",OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
		    		}
				}
		}
		} catch (FileNotFoundException e) {

		} catch (XmlPullParserException e) {
			Log.e("Rubin", "XmlPullParserException: "+e.getMessage());
			// A file that fails to parse gets the same delete-and-download handling.
			if(xml.exists()){
    			xml.delete();
    			Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle,"tiku_catalog",OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition) + "_tiku_catalog.xml");
    		}
		} catch (IOException e) {

		}
		return "";
	}

	//读取xml里指定节点的value
	public String versionEvent(String ele_name,String ele,boolean xml_wen ,ClsNet.ApplicationResourceVersion packageVersion,int pkFlag,String elementName){
		// The same lookup as versionOrArea, but on the file named ele_name plus .xml and the tag
		// named ele. An invalid file is only deleted, with no download requested. Returns the
		// value attribute or an empty string.
		File xml = null;
		XmlPullParser xpp = null;
		try {
            xml = new File(OverallSituation.XMLPATH
				+ ele_name + ".xml");
            FileInputStream fis = new FileInputStream(xml);
            XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
            xpp = spf.newPullParser();
            xpp.setInput(fis, "UTF-8");
            int eventType = xpp.getEventType();
            if(eventType !=XmlPullParser.END_DOCUMENT){
			xpp.next();
			if(xpp.getName()!=null&&xpp.getName().equals("root")){
				while (xpp.getEventType()!=XmlPullParser.END_DOCUMENT) {
					switch (xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						if (ele.equals(xpp.getName())) {
							return (xpp.getAttributeValue(null, "value"));
						}
						break;
					}
					xpp.next();
        		}
			}else{
				if(xml.exists()){
	    			xml.delete();
	    		}
			}
        }
            // Reached only when no tag matched, because a match returns from inside the loop.
            fis.close();
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return "";
	}

	/**
	 * Adds entries to doctypeMap and sets pubUrl from the named file. The map is not cleared, and
	 * the method returns an empty string whatever it reads, so callers use the fields.
	 */
	public String parserOAUrl(String fileName, String url) {//解析xml里的类型和url设置
		try {
            File xml = new File(OverallSituation.XMLPATH
				+ fileName + ".xml");
            FileInputStream fis = new FileInputStream(xml);
            XmlPullParserFactory spf = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = spf.newPullParser();
            xpp.setInput(fis, "UTF-8");
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					// item tags map value to key, func tags map name to url, and an interface
					// tag's root attribute replaces pubUrl, so the last interface tag wins.
					if ("item".equals(xpp.getName())) {
						String value = xpp.getAttributeValue(null, "value");
						String key = xpp.getAttributeValue(null, "key");
						doctypeMap.put(value, key);
					} else if ("func".equals(xpp.getName())) {
						String value = xpp.getAttributeValue(null, "name");
						String key = xpp.getAttributeValue(null, "url");
						doctypeMap.put(value, key);
					} else if ("interface".equals(xpp.getName())) {
						pubUrl = xpp.getAttributeValue(null, "root");
					}
				}
				
				xpp.next();
			}
        } catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return "";
	}

	/**
	 * One catalog entry built by getKonwledge; as a non-static inner class, each instance belongs
	 * to an enclosing PullPraser_New. check, open and sign are not set by the parsing and keep
	 * their defaults until a caller sets them.
	 */
	public class Knowledge {
		public boolean isCheck() {
			return check;
		}
		public void setCheck(boolean check) {
			this.check = check;
		}
		public int getItemNum(){
			return itemNum;
		}
		public void setItemNum(int num){
			itemNum = num;
		}
		
		public String getHaschild() {
			return haschild;
		}
		
		public String getBookid(){
			return bookid;
		}
		
		public void setBookid(String bookid){
			this.bookid = bookid;
		}
		
		public void setHaschild(String haschild) {
			this.haschild = haschild;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isOpen() {
			return open;
		}
		public void setOpen(boolean open) {
			this.open = open;
		}
		public int getSign() {
			return sign;
		}
		public void setSign(int sign) {
			this.sign = sign;
		}
		String id;
		String name;
		boolean check;
		int itemNum;//目录的第几层
		String haschild;//haschild=1说明该子项有子项
		boolean open;
		int sign;//子项处于父项的第几个位置
		String bookid;//所属的书籍id
	}


}
