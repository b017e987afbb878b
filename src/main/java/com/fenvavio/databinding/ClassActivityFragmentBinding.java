/*
 * Typed access to the views of class_activity_fragment: a swipe-to-refresh container, a
 * RecyclerView, a prompt TextView and a loading ProgressBar. All static inflate and bind overloads
 * end in ViewDataBinding with R.layout.class_activity_fragment. DataBindingUtil's default
 * component is filled in where none is passed. A subclass supplies the found views through the
 * protected constructor.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvavio.R;

public abstract class ClassActivityFragmentBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout layoutSwipeRefresh;
    @NonNull
    public final ProgressBar progressLoading;
    @NonNull
    public final RecyclerView recyclerview;
    @NonNull
    public final TextView txtPrompt;

    /**
     * Views arrive in the alphabetical order of their field names, not layout order. A subclass
     * must pass them in exactly this order, since the parameter types alone do not pin each one
     * down.
     */
    protected ClassActivityFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        SwipeRefreshLayout layoutSwipeRefresh, ProgressBar progressLoading,
        RecyclerView recyclerview, TextView txtPrompt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutSwipeRefresh = layoutSwipeRefresh;
        this.progressLoading = progressLoading;
        this.recyclerview = recyclerview;
        this.txtPrompt = txtPrompt;
    }

    @NonNull
    public static ClassActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Default-component shortcut for the four-argument form below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ClassActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A non-null root gives the new layout root its layout parameters. With attachToRoot true,
        // the view is also added to that root.
        return ViewDataBinding.<ClassActivityFragmentBinding>inflateInternal(inflater, R.layout.class_activity_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static ClassActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form below with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ClassActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached with no parent, so the caller decides where the root view goes.
        return ViewDataBinding.<ClassActivityFragmentBinding>inflateInternal(inflater, R.layout.class_activity_fragment, null, false, component);
    }
    public static ClassActivityFragmentBinding bind(@NonNull View view) {
        // Uses the default component. The view must already hold the class_activity_fragment
        // layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ClassActivityFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only for a view inflated from R.layout.class_activity_fragment.
        return (ClassActivityFragmentBinding)bind(component, view, R.layout.class_activity_fragment);
    }
}
