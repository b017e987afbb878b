/*
 * Shows the download progress of one resource file and opens the file once the download completes.
 * onCreate builds the header. initView then starts the download through the shared Control network
 * object, using the "file_resid" intent extra. Other code reaches the live instance through the
 * static noticeFileActivity field and reports progress by calling setProgressSize. That call
 * stores the task id that both cancel buttons pass to NCancelDownloadResourceFile. When the
 * finished size equals the total size, the file is opened through whichever detail activity is
 * still alive, and this screen finishes itself.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.text.NumberFormat;

public class NoticeFileActivity extends BaseActivity {
	private TextView about_version;
	private ProgressBar notice_file_bar;
	private TextView notice_file_num;
	private ImageView notice_file_del;
	private ImageView notice_file_image;
	/**
	 * Stays 0 until the first setProgressSize call, so a cancel before any progress report passes
	 * task id 0.
	 */
	private int taskid;
	private long finishsize;
	private long allsize;
	String file_resid;
	private TextView main_header_name;
	/**
	 * Set in onCreate and cleared in onDestroy; the completion branch of setProgressSize finishes
	 * the activity through this reference.
	 */
	public static NoticeFileActivity noticeFileActivity;
	int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login object, programClear runs and no views or listeners are set up, but
		// super.onCreate is still called below.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.notice_file);
			noticeFileActivity = this;
			CommonUtil.getInstance().setColor(NoticeFileActivity.this,
					getResources().getColor(R.color.font_color_white));
			RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
			ImageView back = (ImageView) header
					.findViewById(R.id.main_header_back);
			back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) header
					.findViewById(R.id.main_header_name);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancels by the most recently reported task id, then closes the screen.
					Control.getSingleton().lnet.NCancelDownloadResourceFile(
							Control.getSingleton().m_handle, taskid);
					NoticeFileActivity.this.finish();
				}
			});
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		notice_file_num = (TextView) findViewById(R.id.notice_file_num);
		notice_file_num.setText("0%");
		notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
		notice_file_del = (ImageView) findViewById(R.id.notice_file_del);
		notice_file_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Control.getSingleton().lnet.NCancelDownloadResourceFile(
						Control.getSingleton().m_handle, taskid);
				NoticeFileActivity.this.finish();
			}
		});

		main_header_name.setText(getIntent().getStringExtra("name"));
		// The same id serves as the icon lookup key, the download resource id, the local file name
		// suffix and the name passed to openFilePath.
		file_resid = getIntent().getStringExtra("file_resid");
		notice_file_image = (ImageView) findViewById(R.id.notice_file_image);
		notice_file_image
				.setImageResource(BitmapUtil.getInstance().attachIcon(
						file_resid));
		// The destination path is OverallSituation.FILEPATH with the resource id appended, and the
		// resource id is passed again as the last argument.
		Control.getSingleton().lnet.NDownloadResourceFile(
				Control.getSingleton().m_handle, file_resid,
				OverallSituation.FILEPATH + file_resid, file_resid);

	}

	public void setProgressSize(int taskid, long finishsize, long allsize) {
		this.taskid = taskid;
		this.finishsize = finishsize;
		this.allsize = allsize;
		// Byte counts are cast to int for the bar, so max and progress track the raw sizes.
		notice_file_bar.setMax((int) allsize);
		notice_file_bar.setProgress((int) finishsize);
		// Example: 512 of 2048 bytes gives 0.25, which the percent format prints as 25.0% in an
		// English locale.
		double progress = (double) finishsize / (double) allsize;
		NumberFormat percentNumberFormat = NumberFormat.getPercentInstance();
		percentNumberFormat.setMinimumFractionDigits(1);
		notice_file_num.setText("下载中:" + percentNumberFormat.format(progress));
		// Only an exact match of finished and total size counts as complete.
		if (finishsize == allsize) {
			// The evaluation details screen is preferred as the context for opening the file; the
			// notice detail screen is used otherwise.
			if (EvaluationDetailsActivity.detailsActivity != null) {
				CommonUtil.getInstance().openFilePath(
						EvaluationDetailsActivity.detailsActivity, file_resid);
			} else {
				CommonUtil.getInstance().openFilePath(
						NoticeDetailActivity.noticeDetailActivity, file_resid);
			}
			noticeFileActivity.finish();
		}

	}

	@Override
	protected void onDestroy() {
		about_version = null;
		// Unregisters from the shared context list and drops the static reference, so later
		// progress callbacks cannot reach this instance.
		OverallSituation.contextList.remove(this);
		noticeFileActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
