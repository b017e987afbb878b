/*
 * Typed access to two views of class_space_video_play: a container held as a plain View in
 * exomediaLayout and a TextView in txtNetspeed. Every static inflate and bind overload resolves to
 * ViewDataBinding with R.layout.class_space_video_play. DataBindingUtil's default component is
 * added when none is given. A subclass that maps the views passes them to the protected
 * constructor.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavio.R;

public abstract class ClassSpaceVideoPlayBinding extends ViewDataBinding {
    @NonNull
    public final View exomediaLayout;
    @NonNull
    public final TextView txtNetspeed;

    /**
     * exomediaLayout must come before txtNetspeed. Both are stored as given and never reassigned.
     */
    protected ClassSpaceVideoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View exomediaLayout, TextView txtNetspeed) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exomediaLayout = exomediaLayout;
        this.txtNetspeed = txtNetspeed;
    }

    @NonNull
    public static ClassSpaceVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ClassSpaceVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A non-null root supplies layout parameters. With attachToRoot true, the view is also
        // added to that root.
        return ViewDataBinding.<ClassSpaceVideoPlayBinding>inflateInternal(inflater, R.layout.class_space_video_play, root, attachToRoot, component);
    }
    @NonNull
    public static ClassSpaceVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form below with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ClassSpaceVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached with no parent.
        return ViewDataBinding.<ClassSpaceVideoPlayBinding>inflateInternal(inflater, R.layout.class_space_video_play, null, false, component);
    }
    public static ClassSpaceVideoPlayBinding bind(@NonNull View view) {
        // Binds an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ClassSpaceVideoPlayBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only for a view inflated from R.layout.class_space_video_play.
        return (ClassSpaceVideoPlayBinding)bind(component, view, R.layout.class_space_video_play);
    }
}
