/*
 * Entry screen for a study section: after the login check it shows a header titled "趣味学习" with a
 * back button and one tappable area. Tapping that area opens HomePageActivity, started through
 * TopActivity.topActivity rather than through this activity. onDestroy clears the header views,
 * removes this activity from the shared context list and calls Control.gc.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.HomePageActivity;
import com.fenvavio.R;

public class StudyActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private LinearLayout study_shc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no login object held, the layout is never set and Control.programClear handles the
        // activity.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(StudyActivity.this);
        } else {
            OverallSituation.contextList.add(StudyActivity.this);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study);

            CommonUtil.getInstance().setColor(StudyActivity.this, getResources().getColor(R.color.font_color_white));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);

            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("趣味学习");
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            initView();
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the single study entry; it needs the layout set in onCreate to find study_shc.
     */
    private void initView() {

        study_shc = (LinearLayout) findViewById(R.id.study_shc);
        study_shc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent names this activity as its context but is started from
                // TopActivity.topActivity, which must not be null at tap time.
                Intent intent = new Intent(StudyActivity.this, HomePageActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TopActivity.topActivity.startActivity(intent);
                } else {
                    TopActivity.topActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;

        // Removes the entry added in onCreate so the shared context list does not keep this
        // activity.
        OverallSituation.contextList.remove(StudyActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
