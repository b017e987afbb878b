/*
 * Reads the bundled knowledgepoint XML resource with a pull parser and builds knowledge lists for
 * the current user's grade and subject, plus an id-to-name map. getData first clears all shared
 * collections and works out the numeric subject code via getSunject. It then walks the document
 * once, sorting matching item1, item2 and item3 elements into per-term lists tagged 1, 2 or 3.
 * semesterList and dataArrayList stay parallel: position i of one labels the list at position i of
 * the other. getName only adds to the id-to-name map, from item1 through item4.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.renlelin.control.Control;
import com.fenvavio.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

public class PullPraser {
	/**
	 * Term labels in order of first appearance, parallel to dataArrayList.
	 */
	public ArrayList<String> semesterList = new ArrayList<String>();
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> getIdName = new HashMap<Integer, String>();

	public ArrayList<Knowledge> upArrayList = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lowerArrayList = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semesterArrayList = new ArrayList<Knowledge>();
	/**
	 * Holds references to the three term lists rather than copies, so entries added after a list
	 * is registered still show up through it.
	 */
	public ArrayList<ArrayList<Knowledge>> dataArrayList = new ArrayList<ArrayList<Knowledge>>();
	/**
	 * Numeric subject code set by getSunject; 0 when the user card gives no match.
	 */
	int subject;
	int month;

	/**
	 * One parsed element: its id and name strings, a level tag recording which item element it
	 * came from, and an open flag the parser itself never sets.
	 */
	public class Knowledge {
		String id;
		String name;
		int sign;// 1是小节，2是章，3是模块
		boolean open;// 点亮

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
	}

	/**
	 * Empties every shared collection so repeated getData calls do not append to earlier results.
	 */
	private void listClear() {
		semesterList.clear();
		dataArrayList.clear();
		upArrayList.clear();
		lowerArrayList.clear();
		semesterArrayList.clear();
		getIdName.clear();
	}

	/**
	 * 获取知识点的数据， 这里是为发布作业调用的数据
	 * 
	 * @param context
	 */
	public void getData(Context context) {
		// Clearing comes first, and the subject code must be known before parsing because every
		// element is compared against it.
		listClear();
		getSunject(context);
		// One flag per term value, so each term's label and list are registered only once, at the
		// first matching item1 that carries it.
		boolean u = true;
		boolean l = true;
		boolean s = true;
		XmlResourceParser xml = context.getResources().getXml(R.xml.knowledgepoint);
		try {
			while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlPullParser.START_TAG) {
					String name = xml.getName();
					if ("item1".equals(name)) {
						// Grade and subject are compared as parsed integers; a missing or
						// non-numeric attribute throws, which ends the whole parse and leaves the
						// lists as far as they got.
						if (Integer.parseInt(xml.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade) {
							if (Integer.parseInt(xml.getAttributeValue(null, "subject")) == subject) {
								// Only item1 elements register a term. E.g. if the first matching
								// item1 has term 2 and a later one term 1, semesterList becomes 下册
								// then 上册, and dataArrayList becomes lowerArrayList then
								// upArrayList. A term outside 1 to 3 registers nothing and the
								// entry is dropped.
								switch (Integer.parseInt(xml.getAttributeValue(null, "term"))) {
								case 1:
									if (u) {
										u = false;
										semesterList.add("上册");
										dataArrayList.add(upArrayList);
									}
									break;
								case 2:
									if (l) {
										l = false;
										semesterList.add("下册");
										dataArrayList.add(lowerArrayList);
									}
									break;
								case 3:
									if (s) {
										s = false;
										semesterList.add("全年");
										dataArrayList.add(semesterArrayList);
									}
									break;
								}
								Knowledge knowledge = new Knowledge();
								knowledge.setId(xml.getAttributeValue(null, "id"));
								knowledge.setName(xml.getAttributeValue(null, "name"));
								knowledge.setSign(1);
								// The term is parsed again to pick the target list; all three
								// levels go into the same flat list in document order, told apart
								// by sign.
								switch (Integer.parseInt(xml.getAttributeValue(null, "term"))) {
								case 1:
									upArrayList.add(knowledge);
									break;
								case 2:
									lowerArrayList.add(knowledge);
									break;
								case 3:
									semesterArrayList.add(knowledge);
								}
							}
						}
						// The map entry is added for every item1, whatever its grade or subject.
						getIdName.put(Integer.parseInt(xml.getAttributeValue(null, "id")), xml.getAttributeValue(null, "name"));
					} else if ("item2".equals(name)) {
						if (Integer.parseInt(xml.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade) {
							if (Integer.parseInt(xml.getAttributeValue(null, "subject")) == subject) {// 你所属于的年级科目
								Knowledge knowledge = new Knowledge();
								knowledge.setId(xml.getAttributeValue(null, "id"));
								knowledge.setName(xml.getAttributeValue(null, "name"));
								// item2 entries never register a term themselves, so they reach
								// dataArrayList only if some matching item1 of the same term
								// appears, earlier or later.
								knowledge.setSign(2);
								switch (Integer.parseInt(xml.getAttributeValue(null, "term"))) {
								case 1:
									upArrayList.add(knowledge);
									break;
								case 2:
									lowerArrayList.add(knowledge);
									break;
								case 3:
									semesterArrayList.add(knowledge);
								}
							}
						}
						getIdName.put(Integer.parseInt(xml.getAttributeValue(null, "id")), xml.getAttributeValue(null, "name"));
					} else if ("item3".equals(name)) {
						if (Integer.parseInt(xml.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade) {
							if (Integer.parseInt(xml.getAttributeValue(null, "subject")) == subject) {// 你所属于的年级科目
								Knowledge knowledge = new Knowledge();
								knowledge.setId(xml.getAttributeValue(null, "id"));
								knowledge.setName(xml.getAttributeValue(null, "name"));
								knowledge.setSign(3);
								switch (Integer.parseInt(xml.getAttributeValue(null, "term"))) {
								case 1:
									upArrayList.add(knowledge);
									break;
								case 2:
									lowerArrayList.add(knowledge);
									break;
								case 3:
									semesterArrayList.add(knowledge);
								}
							}
						}
						getIdName.put(Integer.parseInt(xml.getAttributeValue(null, "id")), xml.getAttributeValue(null, "name"));
					}
				}
				// Advances on every pass, so events other than start tags are simply skipped; the
				// loop ends at END_DOCUMENT.
				xml.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills only the id-to-name map, also covering item4 elements, and does not clear it first.
	 */
	public void getName(Context context) {
		XmlResourceParser xml = context.getResources().getXml(R.xml.knowledgepoint);
		try {
			while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlPullParser.START_TAG) {
					String name = xml.getName();
					if ("item1".equals(name) || "item2".equals(name) || "item3".equals(name) || "item4".equals(name)) {
						getIdName.put(Integer.parseInt(xml.getAttributeValue(null, "id")), xml.getAttributeValue(null, "name"));
					}
				}
				xml.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取科目id
	 * 
	 * @param context
	 */
	private void getSunject(Context context) {
		// Reset to 0 first, so a grade of 0 or below, or an unmatched subject, leaves the code at
		// 0.
		subject = 0;
		if (Control.getSingleton().lnet.data_UserCardInfo.grade > 0) {
			// The grade selects a string-array resource at index grade - 1, so grade 1 uses the
			// first entry of DrawableArray.SUBJECT_ID. Each item is a comma-separated pair whose
			// first part is compared to the card's subject and whose second part is a subject
			// name.
			String[] stringArray = context.getResources().getStringArray(DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade - 1]);
			for (int i = 0; i < stringArray.length; i++) {
				if (Control.getSingleton().lnet.data_UserCardInfo.subject.equals(stringArray[i].split(",")[0])) {
					String sunject = stringArray[i].split(",")[1];
					// The name maps to a fixed code: e.g. an item whose first field equals the
					// card's subject and whose second field is 数学 gives subject 2; names not
					// listed leave 0.
					if (sunject.equals("语文"))
						subject = 1;
					else if (sunject.equals("数学"))
						subject = 2;
					else if (sunject.equals("英语"))
						subject = 3;
					else if (sunject.equals("物理"))
						subject = 4;
					else if (sunject.equals("化学"))
						subject = 5;
					else if (sunject.equals("历史"))
						subject = 6;
					else if (sunject.equals("地理"))
						subject = 7;
					else if (sunject.equals("思想政治"))
						subject = 8;
					else if (sunject.equals("生物"))
						subject = 9;
					else if (sunject.equals("科学"))
						subject = 10;
					else if (sunject.equals("品德与社会"))
						subject = 11;
					else if (sunject.equals("品德与生活"))
						subject = 12;
					else if (sunject.equals("生活与科技"))
						subject = 13;
					else if (sunject.equals("信息技术"))
						subject = 31;
					else if (sunject.equals("美术"))
						subject = 32;
					else if (sunject.equals("体育"))
						subject = 33;
					else if (sunject.equals("音乐"))
						subject = 34;
					// Stops at the first item whose first field matches, even if its name was not
					// recognised.
					break;
				}
			}
		}
	}

}
