/*
 * Supplies a data-binding model for one notice reader or attachment row, holding reader name, read
 * state and time, attachment name, size, URL and class data. Its three static binding adapters
 * drive view attributes from layout expressions: text color from a flag, height from a float, and
 * an image resource from an attachment type looked up through BitmapUtil. None of the setters call
 * notifyPropertyChanged, so bound views pick up changed values only when rebound.
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.util.BitmapUtil;
import com.fenvavio.R;

public class NoticeModel extends BaseObservable {
    private String readerName;
    private String atttach_resid;
    private String state;
    private boolean isReaded;
    /**
     * These fields are public and can be written directly, bypassing the setters; one starts true
     * while every other field starts at its default.
     */
    public String attachName;
    public String size;
    public String url;
    private String file_name;
    private String className;
    public boolean one = true;
    private int is_teacher;
    private int grade;
    private int classid;
    private String readtime;

    private boolean select;

    public int imageUrl;

    public String getReadtime() {
        return readtime;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    @Bindable
    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    /**
     * Used by layouts that bind the color attribute: true gives the black font color, false the
     * red color, both read from app resources.
     */
    @BindingAdapter("color")
    public static void setFont(TextView textView, boolean showColor) {
        if (showColor) {
            textView.setTextColor(textView.getResources().getColor(R.color.font_color_black));

        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.red));
        }
    }

    /**
     * Overrides layout height from a float binding by truncating toward zero, so 48.7 becomes 48;
     * the view must already have layout params, which are changed in place and then set again so
     * the view lays itself out anew.
     */
    @BindingAdapter("android:layout_height")
    public static void setHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    /**
     * Used for the src attribute: the view is cast to ImageView, so binding it on any other view
     * throws ClassCastException, and BitmapUtil maps the attachment type to the drawable shown.
     */
    @BindingAdapter("src")
    public static void setImgSrc(View view, String att_type) {
        ImageView imageView = (ImageView) view;
        int attachIcon = BitmapUtil.getInstance().attachIcon(att_type);
        imageView.setImageResource(attachIcon);
    }

    @Bindable
    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    @Bindable
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Bindable
    public String getAttachName() {
        return attachName;
    }

    @Bindable
    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    @Bindable
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Bindable
    public String getUrl() {
        return url;
    }

    @Bindable
    public void setUrl(String url) {
        this.url = url;
    }

    @Bindable
    public boolean isOne() {
        // Writes an error-level log entry on every call, including each time a binding reads the
        // property.
        Log.e("yang", "tell me why isOne");
        return one;
    }

    @Bindable
    public void setOne(boolean one) {
        this.one = one;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAtttach_resid() {
        return atttach_resid;
    }

    public void setAtttach_resid(String atttach_resid) {
        this.atttach_resid = atttach_resid;
    }

    @Bindable
    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    private int classno;

    public int getClassno() {
        return classno;
    }

    public void setClassno(int classno) {
        this.classno = classno;
    }
}
