/*
 * Gives typed access to the views of the tvshow_item layout and to the TVShowModel they display.
 * The static inflate and bind methods pass the tvshow_item layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind and cast the result to this type. The
 * binding framework creates the concrete instance. The constructor fills the view fields once and
 * they never change afterwards. The model is held in mTvShowModel and is replaced only through the
 * abstract setter, which the subclass implements.
 */
package com.fenvavio.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlelin.bean.TVShowModel;

public abstract class TvshowItemBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout lyCurrentShow;
    @NonNull
    public final android.widget.LinearLayout lyHistoryShow;
    @NonNull
    public final android.widget.TextView txtAudience;
    @NonNull
    public final android.widget.TextView txtCurrentSchool;
    @NonNull
    public final android.widget.TextView txtCurrentTvName;
    @NonNull
    public final android.widget.TextView txtDuration;
    @NonNull
    public final android.widget.TextView txtHistoryState;
    @NonNull
    public final android.widget.TextView txtHost;
    @NonNull
    public final android.widget.TextView txtSchoolName;
    @NonNull
    public final android.widget.TextView txtState;
    @NonNull
    public final android.widget.TextView txtTiem;
    @Bindable
    protected TVShowModel mTvShowModel;

    /**
     * Receives views the subclass has already located. The subclass must pass them in this
     * parameter order. Nine of them are TextViews, so swapping two would still compile but would
     * bind the wrong views.
     */
    protected TvshowItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout lyCurrentShow
        , android.widget.LinearLayout lyHistoryShow
        , android.widget.TextView txtAudience
        , android.widget.TextView txtCurrentSchool
        , android.widget.TextView txtCurrentTvName
        , android.widget.TextView txtDuration
        , android.widget.TextView txtHistoryState
        , android.widget.TextView txtHost
        , android.widget.TextView txtSchoolName
        , android.widget.TextView txtState
        , android.widget.TextView txtTiem
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lyCurrentShow = lyCurrentShow;
        this.lyHistoryShow = lyHistoryShow;
        this.txtAudience = txtAudience;
        this.txtCurrentSchool = txtCurrentSchool;
        this.txtCurrentTvName = txtCurrentTvName;
        this.txtDuration = txtDuration;
        this.txtHistoryState = txtHistoryState;
        this.txtHost = txtHost;
        this.txtSchoolName = txtSchoolName;
        this.txtState = txtState;
        this.txtTiem = txtTiem;
    }
    /**
     * Implementations store the model, register for its changes and schedule a rebind. Null is
     * accepted, and the next pass then clears the bound texts.
     */
    public abstract void setTvShowModel(@Nullable TVShowModel tvShowModel);
    @Nullable
    public TVShowModel getTvShowModel() {
        return mTvShowModel;
    }
    @NonNull
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (TvshowItemBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (TvshowItemBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_item, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from tvshow_item instead of inflating a new one, using the
     * default component.
     */
    public static TvshowItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TvshowItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (TvshowItemBinding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow_item);
    }
}
