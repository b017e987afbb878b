/*
 * Declares the typed fields and factory methods for the class timetable layout, which the Impl
 * subclass fills from the inflated views. Callers get an instance in one of two ways: by inflating
 * the layout through inflateInternal, which returns the binding the runtime creates for that
 * layout id, or by binding a root view that is already inflated. The view fields are final and set
 * once in the constructor, so they always point at the views of the one layout instance this
 * binding was made for.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for the class_timetable layout: the tab strip (myRecyclerview), one picture container
 * per table kind with its picture and delete button, and the upload button. No variables.
 */
public abstract class ClassTimetableBinding extends android.databinding.ViewDataBinding {
    /**
     * Fields and constructor parameters are in alphabetical order, not layout order; a subclass
     * passing views must keep this order.
     */
    @NonNull
    public final android.widget.Button btnDelClassSchedule;
    @NonNull
    public final android.widget.Button btnDelDaylight;
    @NonNull
    public final android.widget.Button btnDelParentDuty;
    @NonNull
    public final android.widget.Button btnDelRestTable;
    @NonNull
    public final android.widget.Button btnUpload;
    @NonNull
    public final android.widget.ImageView ivPicClassSchedule;
    @NonNull
    public final android.widget.ImageView ivPicDaylight;
    @NonNull
    public final android.widget.ImageView ivPicParentDuty;
    @NonNull
    public final android.widget.ImageView ivPicRestTable;
    @NonNull
    public final android.support.v7.widget.RecyclerView myRecyclerview;
    @NonNull
    public final android.widget.RelativeLayout rlClassSchedule;
    @NonNull
    public final android.widget.RelativeLayout rlDaylight;
    @NonNull
    public final android.widget.RelativeLayout rlParentDuty;
    @NonNull
    public final android.widget.RelativeLayout rlRestTable;

    /**
     * Takes the views in the same order as the fields. The local field count tells the base class
     * how many observable fields to keep listeners for, and the Impl passes 0.
     */
    protected ClassTimetableBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnDelClassSchedule
        , android.widget.Button btnDelDaylight
        , android.widget.Button btnDelParentDuty
        , android.widget.Button btnDelRestTable
        , android.widget.Button btnUpload
        , android.widget.ImageView ivPicClassSchedule
        , android.widget.ImageView ivPicDaylight
        , android.widget.ImageView ivPicParentDuty
        , android.widget.ImageView ivPicRestTable
        , android.support.v7.widget.RecyclerView myRecyclerview
        , android.widget.RelativeLayout rlClassSchedule
        , android.widget.RelativeLayout rlDaylight
        , android.widget.RelativeLayout rlParentDuty
        , android.widget.RelativeLayout rlRestTable
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDelClassSchedule = btnDelClassSchedule;
        this.btnDelDaylight = btnDelDaylight;
        this.btnDelParentDuty = btnDelParentDuty;
        this.btnDelRestTable = btnDelRestTable;
        this.btnUpload = btnUpload;
        this.ivPicClassSchedule = ivPicClassSchedule;
        this.ivPicDaylight = ivPicDaylight;
        this.ivPicParentDuty = ivPicParentDuty;
        this.ivPicRestTable = ivPicRestTable;
        this.myRecyclerview = myRecyclerview;
        this.rlClassSchedule = rlClassSchedule;
        this.rlDaylight = rlDaylight;
        this.rlParentDuty = rlParentDuty;
        this.rlRestTable = rlRestTable;
    }
    /**
     * Uses the app-wide default binding component, which is null unless one was set on
     * DataBindingUtil.
     */
    @NonNull
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When root is given, its layout params are used for the inflated root, and attachToRoot
        // decides whether the view is also added to it. The cast relies on the runtime mapping
        // class_timetable to this type.
        return (ClassTimetableBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.class_timetable, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return (ClassTimetableBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.class_timetable, null, false, bindingComponent);
    }
    /**
     * Binds a root view that was inflated without this class, for example by a plain
     * LayoutInflater call, using the default component.
     */
    public static ClassTimetableBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated like the other overloads that take a component explicitly.
     */
    @Deprecated
    public static ClassTimetableBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated class_timetable layout.
        return (ClassTimetableBinding)bind(bindingComponent, view, com.fenvavio.R.layout.class_timetable);
    }
}
