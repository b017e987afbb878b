/*
 * Lets the user pick one textbook of the subject and then a chapter or section, and opens the
 * homework screen on that knowledge point. A single PullPraser_New instance holds all the data:
 * its grade_list fills the spinner once in onCreate, and each spinner selection clears and refills
 * its parentList (chapters) and data_list (one section list per chapter). ChapterAdapter and both
 * click listeners read these two lists directly by group and child index, so the lists must stay
 * the same length and in the same order. Every tap that opens something goes through openPoint.
 */
package com.dalrilio.knowledgePoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;
import com.dalrilio.BaseActivity;
import com.dalrilio.HomeworkActivity;
import com.dalrilio.boutique.bean.SearchOptionsBean;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapters of a subject ("subject" extra): the textbooks of the subject (grade, press, book from
 * textbook_catalogue.xml) in a spinner, and the chosen book's chapters with their sections. A
 * section (or a chapter without sections) opens HomeworkActivity on its knowledge point
 * ("state" 2, questions picked at random for it).
 */
public class ChooseChapterActivity extends BaseActivity {
	/**
	 * The parser is the only store of chapter data. The adapter keeps no copy and reads the
	 * parser's lists each time it is asked.
	 */
	private PullPraser_New praserNew = new PullPraser_New();
	/**
	 * Set from the caller's extra; it is 0 when the extra is missing.
	 */
	private int subject;
	/**
	 * Kept in spinner order, so spinner position n is books.get(n).
	 */
	private List<SearchOptionsBean> books = new ArrayList<SearchOptionsBean>();
	private ChapterAdapter chapterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_chapter_page);
		// Paired with the remove in onDestroy; the two must stay together.
		OverallSituation.contextList.add(this);
		subject = getIntent().getIntExtra("subject", 0);
		findViewById(R.id.main_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		praserNew.pullParserKnowledgePointGrade(subject);
		// The parsed grades are copied into books, and bookNames below is built from books in the
		// same order.
		books.addAll(praserNew.grade_list);
		List<String> bookNames = new ArrayList<String>();
		for (SearchOptionsBean book : books) {
			// One label per book: grade, press and book name joined by single spaces.
			bookNames.add(book.getGradeName() + " " + book.getPressidName() + " " + book.getBookidName());
		}
		Spinner sp_books = (Spinner) findViewById(R.id.sp_books);
		ArrayAdapter<String> bookAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bookNames);
		bookAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_books.setAdapter(bookAdapter);
		// The spinner reports its initial selection through this listener after layout, which
		// loads the first book's chapters. By then chapterAdapter, assigned further down, is
		// already set.
		sp_books.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SearchOptionsBean book = books.get(position);
				// Both lists are cleared together so their indexes stay aligned before the new
				// book's chapters are parsed into them.
				praserNew.parentList.clear();
				praserNew.data_list.clear();
				praserNew.pullParserKnowledgePoint(book.getGrade(), subject, book.getBookid(), book.getPressid());
				// Makes the list re-read group and child counts from the parser.
				chapterAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ExpandableListView elv_chapters = (ExpandableListView) findViewById(R.id.elv_chapters);
		chapterAdapter = new ChapterAdapter();
		elv_chapters.setAdapter(chapterAdapter);
		elv_chapters.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning true marks the tap as handled.
				openPoint(praserNew.data_list.get(groupPosition).get(childPosition));
				return true;
			}
		});
		elv_chapters.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A chapter with no sections cannot expand, so tapping it opens the chapter
				// itself. Returning false lets chapters that have sections expand and collapse as
				// usual.
				if (praserNew.data_list.get(groupPosition).isEmpty()) {
					openPoint(praserNew.parentList.get(groupPosition));
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Both chapter and section taps end here; only the point's id and state 2 are passed on.
	 */
	private void openPoint(SearchOptionsBean point) {
		Intent intent = new Intent(this, HomeworkActivity.class);
		intent.putExtra("state", 2);
		intent.putExtra("knowledgepointId", point.getKnowlage_point_id());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	/**
	 * Groups are parentList entries and children are data_list entries. Ids are plain positions,
	 * and ids are not stable because the lists are refilled whenever the book changes.
	 */
	private class ChapterAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return praserNew.parentList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return praserNew.data_list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return praserNew.parentList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return praserNew.data_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Groups are indented 48 pixels and sections 72, so sections appear nested under their
			// chapter.
			TextView view = row(convertView, parent, 48);
			view.setText(praserNew.parentList.get(groupPosition).getName());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			TextView view = row(convertView, parent, 72);
			view.setText(praserNew.data_list.get(groupPosition).get(childPosition).getName());
			return view;
		}

		private TextView row(View convertView, ViewGroup parent, int paddingLeft) {
			// Group and child rows share one TextView layout, so a recycled view of either kind
			// can be reused. Its left padding is reset each time because it may still carry the
			// other indent.
			TextView view = (TextView) (convertView != null ? convertView
					: getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
			view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to be called.
			return true;
		}
	}
}
