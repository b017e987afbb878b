/*
 * Declares the public entry points for the tvshow_fragment binding. Each static inflate or bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.tvshow_fragment. The library picks the concrete implementation for that layout.
 * Overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The
 * constructor only forwards its arguments to ViewDataBinding, so subclasses supply the field
 * count.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for the tvshow_fragment layout. It has no views with ids and no variables.
 */
public abstract class TvshowFragmentBinding extends android.databinding.ViewDataBinding {

    protected TvshowFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // _localFieldCount is the number of observable fields the subclass tracks; it is forwarded
        // as given.
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated layout is added to root; when false, root only
        // supplies layout params.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the library maps R.layout.tvshow_fragment to a subclass of this
        // type.
        return (TvshowFragmentBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_fragment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, the root's layout params are not resolved against any container.
        return (TvshowFragmentBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_fragment, null, false, bindingComponent);
    }
    public static TvshowFragmentBinding bind(@NonNull View view) {
        // Uses the default component, so any custom binding adapters come from DataBindingUtil's
        // global setting.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TvshowFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated tvshow_fragment layout.
        return (TvshowFragmentBinding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow_fragment);
    }
}
