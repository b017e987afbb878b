/*
 * Shows, after a failed answering challenge, every question in
 * OverallSituation.questionsInfoArrayList as a list row with its options. The standard answer is
 * marked with a green choice icon and the chosen answer with the dialog_down icon. onCreate either
 * hands the activity to Control.programClear when MarsControl holds no login object, or registers
 * it in OverallSituation.contextList, builds the header and list, and binds MyAdapter. MyAdapter
 * reads the shared question list and the shared OverallSituation.answerList by the same position,
 * so both must be filled and aligned before this screen opens.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.Game;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 本页为答题挑战失败展示页面
 *
 */
public class AnswerErrorSetActivity extends BaseActivity {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private Button error_button;
	/**
	 * One listener instance serves both the header back icon and the bottom button; it is created
	 * in initView and dropped in onDestroy.
	 */
	MyListener listener = null;
	private ListView answer_error_list;//展示列表
	/**
	 * Created once in initView; it holds no data of its own and reads the shared lists on every
	 * call from the ListView.
	 */
	MyAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login object the screen is not built, but super.onCreate below still runs on
		// both paths.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Registered here and removed in onDestroy; the two must stay paired.
			OverallSituation.contextList.add(this);
			// The no-title feature must be requested before setContentView, so this step comes
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_set);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			// initView needs the layout set above, since every lookup goes through findViewById.
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		// The back icon and title are looked up inside the header view rather than the whole
		// layout.
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("闯关失败");
		error_button = (Button) findViewById(R.id.error_button);
		listener = new MyListener();
		main_header_back.setOnClickListener(listener);
		error_button.setOnClickListener(listener);
		answer_error_list = (ListView) findViewById(R.id.answer_error_list);
		myAdapter = new MyAdapter();
		answer_error_list.setAdapter(myAdapter);
	}

	@Override
	protected void onStart() {
		// Uses BaseActivity's two-argument onStart with this activity and true.
		super.onStart(this, true);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		error_button = null;
		
		OverallSituation.contextList.remove(this);
		// The activity leaves contextList before Control.gc and before the framework's onDestroy.
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both registered views only close this screen; any other id falls through without
			// action.
			switch (v.getId()) {
				case R.id.main_header_back:
					finish();
					break;
				case R.id.error_button:
					finish();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Rows mirror OverallSituation.questionsInfoArrayList; getItem and getItemId both return the
	 * position itself, not the question.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return OverallSituation.questionsInfoArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions run from 0 to size−1 of the shared list, and the same position later
			// indexes OverallSituation.answerList.
			Game.GConnEventData_QuestionsInfo g = OverallSituation.questionsInfoArrayList.get(position);
			Holder holder = new Holder();
			// A new row is inflated on every call and convertView is not reused, so GONE
			// visibility or padding set for one row never carries into another; the Holder is
			// filled per call and not stored on the view.
			convertView = LayoutInflater.from(AnswerErrorSetActivity.this).inflate(R.layout.answer_error_set_item, null);
			holder.error_name = (TextView) convertView.findViewById(R.id.error_name);
			holder.error_o1_text = (TextView) convertView.findViewById(R.id.error_o1_text);
			holder.error_o2_text = (TextView) convertView.findViewById(R.id.error_o2_text);
			holder.error_o3_text = (TextView) convertView.findViewById(R.id.error_o3_text);
			holder.error_o4_text = (TextView) convertView.findViewById(R.id.error_o4_text);
			holder.error_o1_ima = (ImageView) convertView.findViewById(R.id.error_o1_ima);
			holder.error_o2_ima = (ImageView) convertView.findViewById(R.id.error_o2_ima);
			holder.error_o3_ima = (ImageView) convertView.findViewById(R.id.error_o3_ima);
			holder.error_o4_ima = (ImageView) convertView.findViewById(R.id.error_o4_ima);
			// question_type 1 is handled as a multiple-choice question with option_num options and
			// 2 as a two-way question with fixed labels; any other type returns the row as
			// inflated, with no title set.
			switch (g.question_type) {
				case 1:
					// position + 1 is added as integers before the string join, so row 0 shows
					// "1：" followed by the title.
					holder.error_name.setText(position+1+"："+g.title);
					// Only 4, 3 and 2 options are handled; any other count leaves the option views
					// as inflated once the title is set.
					switch (g.option_num) {
					case 4:
						holder.error_o1_ima.setVisibility(View.VISIBLE);
						holder.error_o2_ima.setVisibility(View.VISIBLE);
						holder.error_o3_ima.setVisibility(View.VISIBLE);
						holder.error_o4_ima.setVisibility(View.VISIBLE);
						holder.error_o1_text.setText("A："+g.option1);
						holder.error_o2_text.setText("B："+g.option2);
						holder.error_o3_text.setText("C："+g.option3);
						holder.error_o4_text.setText("D："+g.option4);
						//设置正确答案的ICON
						switch (g.standard_answer) {
						case 1:
							holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						case 2:
							holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						case 3:
							holder.error_o3_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						case 4:
							holder.error_o4_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						default:
							break;
						}
						// The chosen answer is drawn after the standard one, so when both name the
						// same option dialog_down replaces the green icon. Example:
						// standard_answer 2 with answer 3 gives B green and C dialog_down, while
						// both equal to 2 give only B dialog_down. Values outside 1 to 4 add no
						// mark.
						switch (OverallSituation.answerList.get(position)) {
						case 1:
							holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o1_ima.setPadding(5, 5, 5, 5);
							break;
						case 2:
							holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o2_ima.setPadding(5, 5, 5, 5);
							break;
						case 3:
							holder.error_o3_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o3_ima.setPadding(5, 5, 5, 5);
							break;
						case 4:
							holder.error_o4_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o4_ima.setPadding(5, 5, 5, 5);
							break;
						default:
							break;
						}
						break;
					// Three options: the fourth text and icon are hidden, and an answer or
					// standard_answer of 4 marks nothing.
					case 3:
						holder.error_o1_ima.setVisibility(View.VISIBLE);
						holder.error_o2_ima.setVisibility(View.VISIBLE);
						holder.error_o3_ima.setVisibility(View.VISIBLE);
						holder.error_o1_text.setText("A："+g.option1);
						holder.error_o2_text.setText("B："+g.option2);
						holder.error_o3_text.setText("C："+g.option3);
						holder.error_o4_text.setVisibility(View.GONE);
						holder.error_o4_ima.setVisibility(View.GONE);
						switch (g.standard_answer) {
						case 1:
							holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						case 2:
							holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						case 3:
							holder.error_o3_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							break;
						default:
							break;
						}
						// Same overwrite order as the four-option case, limited to values 1 to 3.
						switch (OverallSituation.answerList.get(position)) {
						case 1:
							holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o1_ima.setPadding(5, 5, 5, 5);
							break;
						case 2:
							holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o2_ima.setPadding(5, 5, 5, 5);
							break;
						case 3:
							holder.error_o3_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o3_ima.setPadding(5, 5, 5, 5);
							break;
						default:
							break;
						}
						break;
					// Two options: answerList is not read, and whichever option is not the
					// standard answer gets the dialog_down icon.
					case 2:
						holder.error_o1_ima.setVisibility(View.VISIBLE);
						holder.error_o2_ima.setVisibility(View.VISIBLE);
						holder.error_o1_text.setText("A："+g.option1);
						holder.error_o2_text.setText("B："+g.option2);
						// standard_answer 1 marks A green and B dialog_down; every other value,
						// such as 0 or 3, marks B green and A dialog_down.
						switch (g.standard_answer) {
						case 1:
							holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o2_ima.setPadding(5, 5, 5, 5);
							break;
						default:
							holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
							holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
							holder.error_o1_ima.setPadding(5, 5, 5, 5);
							break;
						}
						holder.error_o3_text.setVisibility(View.GONE);
						holder.error_o4_text.setVisibility(View.GONE);
						holder.error_o3_ima.setVisibility(View.GONE);
						holder.error_o4_ima.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					break;
				// Two-way question: the labels are fixed text rather than option fields, and, as
				// with two options above, the non-standard option gets dialog_down.
				case 2:
					holder.error_o1_ima.setVisibility(View.VISIBLE);
					holder.error_o2_ima.setVisibility(View.VISIBLE);
					holder.error_name.setText(position+1+"："+g.title);
					holder.error_o1_text.setText("A：正确");
					holder.error_o2_text.setText("B：错误");
					// Any standard_answer other than 1 is treated as the second option.
					if(g.standard_answer == 1) {
						holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
						holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
						holder.error_o2_ima.setPadding(5, 5, 5, 5);
					} else {
						holder.error_o2_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.ic_choice_green));
						holder.error_o1_ima.setImageDrawable(AnswerErrorSetActivity.this.getResources().getDrawable(R.drawable.dialog_down));
						holder.error_o1_ima.setPadding(5, 5, 5, 5);
					}
					holder.error_o3_text.setVisibility(View.GONE);
					holder.error_o4_text.setVisibility(View.GONE);
					holder.error_o3_ima.setVisibility(View.GONE);
					holder.error_o4_ima.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds the nine views of one row; getView creates a fresh one for every row.
	 */
	class Holder{

		private TextView error_name;
		private TextView error_o1_text;
		private TextView error_o2_text;
		private TextView error_o3_text;
		private TextView error_o4_text;
		private ImageView error_o1_ima;
		private ImageView error_o2_ima;
		private ImageView error_o3_ima;
		private ImageView error_o4_ima;
	}
	
}
