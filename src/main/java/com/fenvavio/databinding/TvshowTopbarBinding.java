/*
 * Declares the public entry points for the tvshow_topbar binding. Each static inflate and bind
 * overload reduces to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.tvshow_topbar. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent(). The library supplies the concrete implementation for that
 * layout id.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for the tvshow_topbar layout. It has no views with ids and no variables.
 */
public abstract class TvshowTopbarBinding extends android.databinding.ViewDataBinding {

    protected TvshowTopbarBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // The field count comes from the subclass and is passed on unchanged.
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static TvshowTopbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the new layout to root; false uses root only for layout params.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowTopbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast depends on the library returning the implementation registered for
        // R.layout.tvshow_topbar.
        return (TvshowTopbarBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_topbar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TvshowTopbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowTopbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and no attachment, so the root's own layout params are left unresolved.
        return (TvshowTopbarBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_topbar, null, false, bindingComponent);
    }
    public static TvshowTopbarBinding bind(@NonNull View view) {
        // Any binding adapters come from the globally set default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TvshowTopbarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated tvshow_topbar layout.
        return (TvshowTopbarBinding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow_topbar);
    }
}
