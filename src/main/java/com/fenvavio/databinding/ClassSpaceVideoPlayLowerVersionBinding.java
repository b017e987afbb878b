/*
 * Abstract base of the binding for the lower-version player layout. Every static inflate and bind
 * method passes that layout's id to the ViewDataBinding helpers, and each overload without a
 * component fills in DataBindingUtil's default one. The protected constructor sets the two public
 * final view fields once, from the views its subclass passes in.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for class_space_video_play_lower_version, the player for systems too old for ExoMedia:
 * the framework VideoView (videoview) and the network speed text. No variables.
 */
public abstract class ClassSpaceVideoPlayLowerVersionBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView txtNetspeed;
    @NonNull
    public final android.widget.VideoView videoview;

    /**
     * _localFieldCount is the number of observed fields the subclass tracks, and it is handed
     * straight to the base class.
     */
    protected ClassSpaceVideoPlayLowerVersionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView txtNetspeed
        , android.widget.VideoView videoview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtNetspeed = txtNetspeed;
        this.videoview = videoview;
    }
    @NonNull
    public static ClassSpaceVideoPlayLowerVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so this overload and the four-argument one inflate
        // the same layout.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassSpaceVideoPlayLowerVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the inflated layout's binding is this type. Passing root with
        // attachToRoot true adds the view to that root.
        return (ClassSpaceVideoPlayLowerVersionBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.class_space_video_play_lower_version, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ClassSpaceVideoPlayLowerVersionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassSpaceVideoPlayLowerVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return (ClassSpaceVideoPlayLowerVersionBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.class_space_video_play_lower_version, null, false, bindingComponent);
    }
    public static ClassSpaceVideoPlayLowerVersionBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ClassSpaceVideoPlayLowerVersionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated class_space_video_play_lower_version layout.
        return (ClassSpaceVideoPlayLowerVersionBinding)bind(bindingComponent, view, com.fenvavio.R.layout.class_space_video_play_lower_version);
    }
}
