/*
 * Holds the one GridView of the classmate space layout, plus the static factories that inflate or
 * bind that layout through the data binding runtime. The runtime returns the generated subclass,
 * cast to this type.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for the classmate_space layout: one grid of classmates. No variables.
 */
public abstract class ClassmateSpaceBinding extends android.databinding.ViewDataBinding {
    /**
     * Final and set once, so it always refers to the grid of the layout this binding was made
     * from.
     */
    @NonNull
    public final android.widget.GridView gridviewMember;

    protected ClassmateSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.GridView gridviewMember
    ) {
        // Sets how many observed local fields the base class keeps listeners for; the Impl passes
        // 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.gridviewMember = gridviewMember;
    }
    @NonNull
    public static ClassmateSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassmateSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates classmate_space and returns its binding; the cast relies on the
        // runtime mapping that layout id to this class.
        return (ClassmateSpaceBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.classmate_space, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ClassmateSpaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassmateSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent, so the root is neither attached nor given container layout params.
        return (ClassmateSpaceBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.classmate_space, null, false, bindingComponent);
    }
    /**
     * Uses the default component set on DataBindingUtil, which is null if none was set.
     */
    public static ClassmateSpaceBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ClassmateSpaceBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated classmate_space layout.
        return (ClassmateSpaceBinding)bind(bindingComponent, view, com.fenvavio.R.layout.classmate_space);
    }
}
