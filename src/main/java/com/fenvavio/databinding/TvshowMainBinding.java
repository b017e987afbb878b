/*
 * Gives typed access to the seventeen views of the tvshow_main layout, which binds no model
 * variables. The constructor stores each view reference once in a final field. The static inflate
 * and bind methods pass the tvshow_main layout id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind and cast the result to this type. The overloads without a component
 * argument use DataBindingUtil.getDefaultComponent.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TvshowMainBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivAudience;
    @NonNull
    public final android.widget.ImageView line;
    /**
     * line1 and lineSchool are typed as plain View, while line and line2 are ImageView. The
     * subclass casts its bindings slots to these exact types, so changing a view's type means
     * changing both places.
     */
    @NonNull
    public final android.view.View line1;
    @NonNull
    public final android.widget.ImageView line2;
    @NonNull
    public final android.view.View lineSchool;
    @NonNull
    public final android.widget.RelativeLayout lySchool;
    @NonNull
    public final android.widget.RelativeLayout rlCurrentTv;
    @NonNull
    public final android.widget.TextView txtAudience;
    @NonNull
    public final android.widget.TextView txtCurrent;
    @NonNull
    public final android.widget.TextView txtCurrentAudience;
    @NonNull
    public final android.widget.TextView txtCurrentTvName;
    @NonNull
    public final android.widget.TextView txtHistory;
    @NonNull
    public final android.widget.TextView txtMySchool;
    @NonNull
    public final android.widget.TextView txtOtherSchool;
    @NonNull
    public final android.widget.TextView txtState;
    @NonNull
    public final android.widget.TextView txtTiem;
    /**
     * Held as the MyViewPager type from com.renlelin.animation, so callers can use its own methods
     * without a cast.
     */
    @NonNull
    public final com.renlelin.animation.MyViewPager viewPager;

    /**
     * _localFieldCount is the number of observable slots, and the subclass passes 0. Parameters
     * are assigned in declaration order, and the subclass call must follow that order.
     */
    protected TvshowMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivAudience
        , android.widget.ImageView line
        , android.view.View line1
        , android.widget.ImageView line2
        , android.view.View lineSchool
        , android.widget.RelativeLayout lySchool
        , android.widget.RelativeLayout rlCurrentTv
        , android.widget.TextView txtAudience
        , android.widget.TextView txtCurrent
        , android.widget.TextView txtCurrentAudience
        , android.widget.TextView txtCurrentTvName
        , android.widget.TextView txtHistory
        , android.widget.TextView txtMySchool
        , android.widget.TextView txtOtherSchool
        , android.widget.TextView txtState
        , android.widget.TextView txtTiem
        , com.renlelin.animation.MyViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAudience = ivAudience;
        this.line = line;
        this.line1 = line1;
        this.line2 = line2;
        this.lineSchool = lineSchool;
        this.lySchool = lySchool;
        this.rlCurrentTv = rlCurrentTv;
        this.txtAudience = txtAudience;
        this.txtCurrent = txtCurrent;
        this.txtCurrentAudience = txtCurrentAudience;
        this.txtCurrentTvName = txtCurrentTvName;
        this.txtHistory = txtHistory;
        this.txtMySchool = txtMySchool;
        this.txtOtherSchool = txtOtherSchool;
        this.txtState = txtState;
        this.txtTiem = txtTiem;
        this.viewPager = viewPager;
    }
    @NonNull
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on inflateInternal creating the binding that belongs to the tvshow_main
        // id passed here.
        return (TvshowMainBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (TvshowMainBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_main, null, false, bindingComponent);
    }
    /**
     * Binds an existing view tree instead of inflating one. The view is expected to be the root of
     * a tvshow_main layout.
     */
    public static TvshowMainBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TvshowMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (TvshowMainBinding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow_main);
    }
}
