/*
 * Declares the fields and factories of the tvshow binding, whose generated subclass fills the four
 * fields from the inflated layout. tvshowMain is a child binding, not a view, so its views are
 * reached through its own fields. Callers inflate the layout or bind an existing root through the
 * static methods, which go through the data binding runtime.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for the tvshow layout: the player container (lyFragment), the ExoMedia view for
 * recorded shows, and the show lists below them (lyCourseDetail, holding the included
 * tvshow_main layout as tvshowMain). No variables.
 */
public abstract class TvshowBinding extends android.databinding.ViewDataBinding {
    /**
     * The VideoView from the ExoMedia library, not android.widget.VideoView.
     */
    @NonNull
    public final com.devbrackets.android.exomedia.ui.widget.VideoView exomediaVideoview;
    @NonNull
    public final android.widget.LinearLayout lyCourseDetail;
    @NonNull
    public final android.widget.LinearLayout lyFragment;
    @NonNull
    public final com.fenvavio.databinding.TvshowMainBinding tvshowMain;

    /**
     * Parameters are in alphabetical field order; a subclass must pass its views in this order.
     */
    protected TvshowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.devbrackets.android.exomedia.ui.widget.VideoView exomediaVideoview
        , android.widget.LinearLayout lyCourseDetail
        , android.widget.LinearLayout lyFragment
        , com.fenvavio.databinding.TvshowMainBinding tvshowMain
    ) {
        // Passes how many observable local fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.exomediaVideoview = exomediaVideoview;
        this.lyCourseDetail = lyCourseDetail;
        this.lyFragment = lyFragment;
        this.tvshowMain = tvshowMain;
    }
    /**
     * Uses the app's default binding component, which is null unless one was set on
     * DataBindingUtil.
     */
    @NonNull
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The runtime inflates tvshow and builds the included binding as well; the cast assumes
        // the layout maps to this class.
        return (TvshowBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent, so the root is not attached and gets no container layout params.
        return (TvshowBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow, null, false, bindingComponent);
    }
    public static TvshowBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated like the other overloads that take a component explicitly.
     */
    @Deprecated
    public static TvshowBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated tvshow layout.
        return (TvshowBinding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow);
    }
}
