/*
 * Models one selectable class or subject chip in a task screen, bound to a button through data
 * binding. A click hands the model to a classTaskInterface callback, which picks the class or
 * subject handler by class number, and caches the clicked button. The select methods then change
 * the button's selected state, its text color and the check flag together, so view and model stay
 * in step.
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;
import android.widget.Button;

import com.renlelin.Interface.classTaskInterface;
import com.fenvavio.R;

public class TastModel extends BaseObservable {

    private String text;
    private int schoolId;
    private int classId;
    private boolean haveUnread;
    private int grade;
    private String subjectid;
    private int class_no;
    private boolean check;

    @Bindable
    public String getText() {
        return text;
    }

    @Bindable
    public void setText(String text) {
        this.text = text;
    }

    @Bindable
    public int getSchoolId() {
        return schoolId;
    }

    @Bindable
    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Bindable
    public int getClassId() {
        return classId;
    }

    @Bindable
    public void setClassId(int classId) {
        this.classId = classId;
    }

    @Bindable
    public boolean isCheck() {
        return check;
    }

    @Bindable
    public void setCheck(boolean check) {
        this.check = check;
        // Unlike the other setters, this one raises a change notice for the fixed binding id 6, so
        // bound views re-read the check state at once.
        notifyPropertyChanged(6);
    }

    @Bindable
    public int getGrade() {
        return grade;
    }

    @Bindable
    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Bindable
    public int getClass_no() {
        return class_no;
    }

    @Bindable
    public void setClass_no(int class_no) {
        this.class_no = class_no;
    }

    @Bindable
    public String getSubjectid() {
        return subjectid;
    }

    @Bindable
    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public boolean isHaveUnread() {
        return haveUnread;
    }

    public void setHaveUnread(boolean haveUnread) {
        this.haveUnread = haveUnread;
    }


    // class entries have a class number, subject entries have none
    public void btnClick(View view) {
        // Only the first click stores the view, cast to Button; clsInterface must be set before
        // any click or the dispatch below throws NullPointerException.
        if (btn == null) btn = (Button) view;
        if (getClass_no() == 0) {
            clsInterface.sbjClick(this);
        } else {
            clsInterface.classClick(this);
        }
    }

    /**
     * Stays null until btnClick runs, so all three select methods do nothing before the first
     * click.
     */
    public Button btn;

    /**
     * Toggles based on the button's own selected state: an unselected button becomes selected with
     * the chooseClass color and check true, otherwise the reverse happens with the black font
     * color.
     */
    public void setSelectState(){
        if(btn != null){
            if(!btn.isSelected()){
                btn.setSelected(true);
                setCheck(true);
                btn.setTextColor(btn.getResources().getColor(R.color.chooseClass));
            }else{
                btn.setSelected(false);
                setCheck(false);
                btn.setTextColor(btn.getResources().getColor(R.color.font_color_black));
            }

        }
    }
    /**
     * Forces the unselected look and check false whatever the current state, unlike the toggle
     * above.
     */
    public void setSelectFalse(){
        if(btn != null){
            btn.setSelected(false);
            setCheck(false);
            btn.setTextColor(btn.getResources().getColor(R.color.font_color_black));
        }
    }

    public void setSelectTrue(){
        if(btn!=null){
            btn.setSelected(true);
            setCheck(true);
            btn.setTextColor(btn.getResources().getColor(R.color.chooseClass));
        }
    }

    public classTaskInterface clsInterface;

    public void setClsInterface(classTaskInterface clsInterface) {
        this.clsInterface = clsInterface;
    }




}
