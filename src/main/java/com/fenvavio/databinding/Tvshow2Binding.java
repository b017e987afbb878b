/*
 * Declares the fields and factories of the tvshow2 binding. The two included layouts get bindings
 * of their own types, which the Impl creates and fills along with this one. Callers inflate the
 * layout or bind an existing root, then reach the included views through huiyizhiboMain and
 * tvshowMain.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for the tvshow2 layout: the player container (lyFragment) and, in lyCourseDetail, the
 * included tvshow_main and huiyizhibo_main layouts. No variables.
 */
public abstract class Tvshow2Binding extends android.databinding.ViewDataBinding {
    /**
     * A whole child binding rather than a view; its views are reached through its own fields.
     */
    @NonNull
    public final com.fenvavio.databinding.HuiyizhiboMainBinding huiyizhiboMain;
    @NonNull
    public final android.widget.LinearLayout lyCourseDetail;
    @NonNull
    public final android.widget.LinearLayout lyFragment;
    @NonNull
    public final com.fenvavio.databinding.TvshowMainBinding tvshowMain;

    /**
     * Parameters are in alphabetical field order, which the Impl must match when passing its
     * slots.
     */
    protected Tvshow2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , com.fenvavio.databinding.HuiyizhiboMainBinding huiyizhiboMain
        , android.widget.LinearLayout lyCourseDetail
        , android.widget.LinearLayout lyFragment
        , com.fenvavio.databinding.TvshowMainBinding tvshowMain
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.huiyizhiboMain = huiyizhiboMain;
        this.lyCourseDetail = lyCourseDetail;
        this.lyFragment = lyFragment;
        this.tvshowMain = tvshowMain;
    }
    /**
     * Passes the app's default binding component, which is null unless one was set on
     * DataBindingUtil.
     */
    @NonNull
    public static Tvshow2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static Tvshow2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The runtime inflates tvshow2 and creates the included bindings too; the cast assumes the
        // layout maps to this class.
        return (Tvshow2Binding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Tvshow2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static Tvshow2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent container, so the root is neither attached nor given layout params.
        return (Tvshow2Binding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow2, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated tvshow2 root with the default component.
     */
    public static Tvshow2Binding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static Tvshow2Binding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated tvshow2 layout.
        return (Tvshow2Binding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow2);
    }
}
