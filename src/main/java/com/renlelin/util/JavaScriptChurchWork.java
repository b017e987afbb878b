/*
 * Exposes methods that a web page can call through a JavaScript bridge, each handing page data to
 * activities held in static fields. subject_id passes a chosen question id back to a task screen
 * and closes the web page, subject_answer forwards the user's answers for submission, and
 * work_situation switches the homework page into viewing mode.
 */
package com.renlelin.util;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.dalrilio.ChurchWorkWeb2Activity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassroomTask_3Activity;
import com.dalrilio.ClassroomTask_4Activity;
import com.dalrilio.QuestionBankActivity_2;

public class JavaScriptChurchWork {

    //选题
    @JavascriptInterface
    public void subject_id(String id) {
        //返回题目
        Log.e("yang", "id---选题后返回的题目id-----------:" + id);
        // The question bank screen, if open, records the question and closes before the id is
        // routed.
        if (QuestionBankActivity_2.questionBankActivity_2 != null) {
            QuestionBankActivity_2.questionBankActivity_2.setQuestion();
            QuestionBankActivity_2.questionBankActivity_2.finish();
        }
        // When ZIZHUXUEXI is set, the id goes to ClassroomTask_4Activity and
        // ChurchWorkWeb2Activity closes; otherwise it goes to ClassroomTask_3Activity and
        // ChurchWorkWebActivity closes.
        if (OverallSituation.ZIZHUXUEXI) {
            ClassroomTask_4Activity.classroomTask4Activity.setTopic(id);
            ChurchWorkWeb2Activity.churchWorkWeb2Activity.finish();
        } else {
            ClassroomTask_3Activity.classroomTask3Activity.setCurrentSelecctQuestionId(id);
            ChurchWorkWebActivity.churchWorkWebActivity.finish();
        }

    }

    //做题
    @JavascriptInterface
    public void subject_answer(String answer) {
        //返回用户做的题目和答案
        System.out.println(answer + "************做题返回的题目和答案");
        // The raw answer string is passed on unchanged; no parsing happens here.
        ChurchWorkWebActivity.churchWorkWebActivity.submitAnswers(answer);
    }

    // 查看作业情况，停止计时
    @JavascriptInterface
    public void work_situation() {
        // type 2 marks the page as being in the viewing state; the timer thread is then
        // interrupted and the time text is cleared on the UI thread (this runs on the page's).
        ChurchWorkWebActivity.churchWorkWebActivity.type = 2;
        if (ChurchWorkWebActivity.churchWorkWebActivity.thread != null && !ChurchWorkWebActivity.churchWorkWebActivity.thread.isInterrupted()) {
            ChurchWorkWebActivity.churchWorkWebActivity.thread.interrupt();
        }
        final TextView time = ChurchWorkWebActivity.churchWorkWebActivity.work_web_time;
        ChurchWorkWebActivity.churchWorkWebActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time.setText("");
            }
        });
    }

}
