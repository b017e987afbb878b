/*
 * Shows a two-button confirmation dialog whose prompt text and confirm action are both chosen by
 * the integer sige given to the constructor. onCreate inflates the layout and initView fills in
 * the text for that code. onClick then dismisses the dialog and, on the confirm view, calls into a
 * screen reached through a static field of that activity class. The same sige value drives both
 * switches, so a new code needs a case in each. A code with no case keeps the layout's default
 * text and, on confirm, only closes the dialog.
 */
package com.dalrilio.school.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrilio.AddSchoolMessActivity;
import com.dalrilio.AlbumListNewActivity;
import com.dalrilio.ChurchWorkWeb2Activity;
import com.dalrilio.SettingSchoolInformationActivity;
import com.dalrilio.SettingSchoolNew2Activity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.dalrilio.assignment.AssignmentDetailsSubmitActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.calligraphy.CalligraphyUploadActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.dalrilio.school.SendSchoolNoticeGroupUserActivity;
import com.fenvavio.R;

public class SchoolDialogSure extends Dialog implements
		View.OnClickListener {
	private TextView txt_prompt, txt_cancel, txt_goto;
	private TextView txt_coins;
	/**
	 * Selects both the prompt text and the confirm action; 0 matches no case in either switch.
	 */
	private int sige = 0;
	private Context context;

	/**
	 * theme is passed to Dialog as its style resource; context is kept for reading colours and,
	 * for code 3, for choosing which screen receives the delete.
	 */
	public SchoolDialogSure(Context context, int theme, int sige) {
		super(context, theme);
		this.sige = sige;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_prompt);

		initView();
	}

	/**
	 * Runs from onCreate only after setContentView, so the findViewById lookups search the
	 * inflated layout.
	 */
	private void initView() {
		txt_prompt = (TextView) findViewById(R.id.txt_prompt);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_goto = (TextView) findViewById(R.id.txt_goto);
		txt_coins = (TextView) findViewById(R.id.txt_coins);

		txt_cancel.setOnClickListener(this);
		txt_goto.setOnClickListener(this);

		// Codes 3, 13 and 14 also fill txt_coins; 13 also shows a second line, and 13 and 14
		// recolour the cancel text.
		switch (sige) {
		case 1:
			txt_prompt.setText("只能发到一个群组，返回会清除已选择的人员");
			break;
		case 2:
			txt_prompt.setText("是否删除通知");
			break;
		case 3:
			txt_prompt.setText("确定删除作业？");
			txt_coins.setText("删除后本次作业所有内容将无法找回");
			break;
		// Codes 4 and 5 share one prompt and differ only in which screen onClick asks to download.
		case 4:
			txt_prompt.setText("当前不是wifi状态，是否下载。");
			break;
		case 5:
			txt_prompt.setText("当前不是wifi状态，是否下载。");
			break;
		case 6:
			txt_prompt.setText("请选择发送至哪个班级。");
			break;
		case 7:
			txt_prompt.setText("请输入作业内容或上传媒体后再发送");
			break;
		case 8:
			txt_prompt.setText("你确认要放弃正在编辑的内容吗？");
			break;
		case 9:
			txt_prompt.setText("你确认要放弃正在编辑的内容吗？");
			break;
		case 10:
			txt_prompt.setText("提交后不可修改，确认提交吗？");
			break;
		case 11:
			txt_prompt.setText("确定要放弃本次编辑？");
			break;
		case 12:
			txt_prompt.setText("确定要放弃本次编辑？");
			break;
		case 13:
			txt_prompt.setText("提示");
			txt_coins.setText("您确定删除当前相册？");
			findViewById(R.id.txt_coins2).setVisibility(View.VISIBLE);
			txt_cancel.setTextColor(context.getResources().getColor(
					R.color.green_title));
			break;
		case 14:
			txt_prompt.setText("提示");
			txt_coins.setText("您确定删除所选图片？");
			txt_cancel.setTextColor(context.getResources().getColor(
					R.color.green_title));
			break;
		case 15:
			txt_prompt.setText("你确认要放弃所选择的题吗？");
			break;
		case 16:
			txt_prompt.setText("您确定删除该学科?");
			break;
		}
	}

	/**
	 * Equivalent to dismiss: no per-code action runs.
	 */
	public void close() {
		this.dismiss();
	}

	/**
	 * Both buttons dismiss the dialog; only txt_goto runs a per-code action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			// Only code 14 touches the album screen's delete control on cancel, turning it back
			// on; the confirm path leaves it as is.
			if (sige == 14) {
				AlbumListNewActivity.albumListNewActivity.album_del
						.setEnabled(true);
			}
			this.dismiss();
			break;

		case R.id.txt_goto:
			// Dismissal happens first for every confirm code, including 6 and 7, which have no
			// case below and so only close the dialog.
			this.dismiss();
			switch (sige) {
			case 1:
				SendSchoolNoticeGroupUserActivity.sendSchoolNoticeGroupUserActivity
						.returnData(2);
				break;

			case 2:
				SchoolNoticeDetailsActivity.schoolNoticeDetailsActivity
						.returnDel();
				break;
			case 3:
				// Code 3 uses the hosting context when it is the submit screen; otherwise it falls
				// back to the static details-screen instance.
				if (context instanceof AssignmentDetailsSubmitActivity) {
					((AssignmentDetailsSubmitActivity) context).returnDel();
					break;
				}
				AssignmentDetailsActivity.assignmentDetailsActivity
						.returnDel();
				break;
			case 4:
				SchoolNoticeDetailsActivity.schoolNoticeDetailsActivity
						.updataFile();
				break;
			case 5:
				AssignmentDetailsActivity.assignmentDetailsActivity
						.updataFile();
				break;
			case 8:
				SendSchoolNoticeActivity.sendSchoolNoticeActivity.finish();
				break;
			case 9:
				SendAssignmentActivity.sendAssignmentActivity.finish();
				break;
			case 10:
				CalligraphyUploadActivity.calligraphyUploadActivity
						.sendUploadImage();
				break;
			case 11:
				SettingSchoolInformationActivity.settingSchoolInformationActivity
						.finish();
				break;
			case 12:
				AddSchoolMessActivity.addSchoolMessActivity.finish();
				break;
			case 13:
				AlbumListNewActivity.albumListNewActivity.doDelAlbum();
				break;
			case 14:
				AlbumListNewActivity.albumListNewActivity.delData();
				break;
			case 15:
				ChurchWorkWeb2Activity.churchWorkWeb2Activity.finish();
				break;
			case 16:
				SettingSchoolNew2Activity.settingSchoolNewActivity
						.deleteView();
				break;
			}
			break;

		default:
			break;
		}
	}
}
