/*
 * Abstract binding for the classroom_task_three layout. It holds final references to eighteen
 * views and two bindable adapter fields, and leaves the adapter setters to a subclass. The static
 * inflate and bind methods return an instance built by the data binding library for that layout,
 * and the shorter overloads supply DataBindingUtil's default component. The getters only return
 * the stored adapters; which grid each adapter feeds is decided by the subclass's bindings.
 */
package com.fenvavio.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavio.R;

public abstract class ClassroomTaskThreeBinding extends ViewDataBinding {
  @NonNull
  public final com.renlelin.animation.MyGridView classroomGridview;
  @NonNull
  public final LinearLayout classroomSchool;
  @NonNull
  public final EditText classroomSecondEdit;
  @NonNull
  public final TextView classroomSubmit;
  @NonNull
  public final Button classroomTopic;
  @NonNull
  public final LinearLayout contentLayout;
  @NonNull
  public final LinearLayout llySubject;
  @NonNull
  public final View mainHeader;
  @NonNull
  public final com.renlelin.animation.MyGridView subjectGridview;
  @NonNull
  public final RelativeLayout timeLayout;
  @NonNull
  public final LinearLayout title;
  @NonNull
  public final EditText titleName;
  @NonNull
  public final TextView txtChoose;
  @NonNull
  public final TextView txtChoosePrompt;
  @NonNull
  public final TextView txtMinute;
  @NonNull
  public final TextView txtPrompt;
  @NonNull
  public final TextView txtSetTime;
  @NonNull
  public final TextView txtSubject;
  @Bindable
  protected BaseAdapter mAdapter;
  @Bindable
  protected BaseAdapter mAdapter2;

  /**
   * The views arrive already located in the inflated layout and are stored unchanged;
   * _localFieldCount is the number of observable slots the subclass uses, and it is passed to
   * ViewDataBinding.
   */
  protected ClassroomTaskThreeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.renlelin.animation.MyGridView classroomGridview, LinearLayout classroomSchool,
      EditText classroomSecondEdit, TextView classroomSubmit, Button classroomTopic,
      LinearLayout contentLayout, LinearLayout llySubject, View mainHeader,
      com.renlelin.animation.MyGridView subjectGridview, RelativeLayout timeLayout,
      LinearLayout title, EditText titleName, TextView txtChoose, TextView txtChoosePrompt,
      TextView txtMinute, TextView txtPrompt, TextView txtSetTime, TextView txtSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classroomGridview = classroomGridview;
    this.classroomSchool = classroomSchool;
    this.classroomSecondEdit = classroomSecondEdit;
    this.classroomSubmit = classroomSubmit;
    this.classroomTopic = classroomTopic;
    this.contentLayout = contentLayout;
    this.llySubject = llySubject;
    this.mainHeader = mainHeader;
    this.subjectGridview = subjectGridview;
    this.timeLayout = timeLayout;
    this.title = title;
    this.titleName = titleName;
    this.txtChoose = txtChoose;
    this.txtChoosePrompt = txtChoosePrompt;
    this.txtMinute = txtMinute;
    this.txtPrompt = txtPrompt;
    this.txtSetTime = txtSetTime;
    this.txtSubject = txtSubject;
  }

  /**
   * The subclass stores the value in mAdapter and schedules a rebind; the getter below reads only
   * that field.
   */
  public abstract void setAdapter(@Nullable BaseAdapter Adapter);

  @Nullable
  public BaseAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setAdapter2(@Nullable BaseAdapter Adapter2);

  @Nullable
  public BaseAdapter getAdapter2() {
    return mAdapter2;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ClassroomTaskThreeBinding)android.databinding.ViewDataBinding.<ClassroomTaskThreeBinding>inflateInternal(inflater, R.layout.classroom_task_three, root, attachToRoot, bindingComponent);
  }

  /**
   * The layout is inflated with no parent and attachToRoot false, so the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ClassroomTaskThreeBinding)android.databinding.ViewDataBinding.<ClassroomTaskThreeBinding>inflateInternal(inflater, R.layout.classroom_task_three, null, false, bindingComponent);
  }

  /**
   * Meant for a view already inflated from classroom_task_three; the cast assumes the library
   * returns that layout's binding.
   */
  public static ClassroomTaskThreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClassroomTaskThreeBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ClassroomTaskThreeBinding)bind(bindingComponent, view, R.layout.classroom_task_three);
  }
}
