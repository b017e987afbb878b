/*
 * Declares typed view references for the direct_seeding_details layout and the static entry points
 * that create a binding for it. The inflate overloads inflate R.layout.direct_seeding_details
 * through ViewDataBinding.inflateInternal, while bind wraps a view that is already inflated. Each
 * overload without a component argument only fills in DataBindingUtil's default component and
 * delegates to its deprecated counterpart. The final view fields can be set only in the protected
 * constructor, so a subclass must supply every view in the declared order.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvavio.R;

/**
 * Instances come from a subclass whose constructor supplies the views. The fields are public and
 * final, so callers read views directly but cannot replace them.
 */
public abstract class DirectSeedingDetailsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageView ivAudience;
    @NonNull
    public final android.widget.TextView ivIntroduction;
    @NonNull
    public final android.widget.TextView ivOpen;
    @NonNull
    public final android.widget.ImageView line;
    @NonNull
    public final android.widget.ImageView line2;
    @NonNull
    public final android.widget.LinearLayout lyFragment;
    @NonNull
    public final android.widget.LinearLayout recyclerLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    /**
     * schoolItemList and seedingDetailsLv share the type SilderListView2. Swapping their
     * constructor arguments would still compile but would attach each field to the other list.
     */
    @NonNull
    public final com.renlelin.animation.SilderListView2 schoolItemList;
    @NonNull
    public final com.renlelin.animation.SilderListView2 seedingDetailsLv;
    @NonNull
    public final android.widget.LinearLayout seedingLinearLayout;
    @NonNull
    public final android.widget.TextView txtAudience;
    @NonNull
    public final android.widget.TextView txtCurrent;
    @NonNull
    public final android.widget.TextView txtCurrentAudience;
    @NonNull
    public final android.widget.TextView txtCurrentTvName;
    @NonNull
    public final android.widget.TextView txtJilu;
    @NonNull
    public final android.widget.TextView txtNotReader;
    @NonNull
    public final android.widget.TextView txtState;
    @NonNull
    public final android.widget.TextView txtTiem;

    /**
     * Parameters follow field order and are stored as given. localFieldCount tells the parent how
     * many observable fields to track; the subclass in this package passes 0.
     */
    protected DirectSeedingDetailsBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView ivAudience
        , android.widget.TextView ivIntroduction
        , android.widget.TextView ivOpen
        , android.widget.ImageView line
        , android.widget.ImageView line2
        , android.widget.LinearLayout lyFragment
        , android.widget.LinearLayout recyclerLayout
        , android.support.v7.widget.RecyclerView recyclerView
        , com.renlelin.animation.SilderListView2 schoolItemList
        , com.renlelin.animation.SilderListView2 seedingDetailsLv
        , android.widget.LinearLayout seedingLinearLayout
        , android.widget.TextView txtAudience
        , android.widget.TextView txtCurrent
        , android.widget.TextView txtCurrentAudience
        , android.widget.TextView txtCurrentTvName
        , android.widget.TextView txtJilu
        , android.widget.TextView txtNotReader
        , android.widget.TextView txtState
        , android.widget.TextView txtTiem
        ) {
        super(bindingComponent, root, localFieldCount);
        this.ivAudience = ivAudience;
        this.ivIntroduction = ivIntroduction;
        this.ivOpen = ivOpen;
        this.line = line;
        this.line2 = line2;
        this.lyFragment = lyFragment;
        this.recyclerLayout = recyclerLayout;
        this.recyclerView = recyclerView;
        this.schoolItemList = schoolItemList;
        this.seedingDetailsLv = seedingDetailsLv;
        this.seedingLinearLayout = seedingLinearLayout;
        this.txtAudience = txtAudience;
        this.txtCurrent = txtCurrent;
        this.txtCurrentAudience = txtCurrentAudience;
        this.txtCurrentTvName = txtCurrentTvName;
        this.txtJilu = txtJilu;
        this.txtNotReader = txtNotReader;
        this.txtState = txtState;
        this.txtTiem = txtTiem;
    }

    @NonNull
    public static DirectSeedingDetailsBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot has LayoutInflater's meaning. When true, the inflated layout is added to
        // root. When false, root only supplies layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DirectSeedingDetailsBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on direct_seeding_details producing a DirectSeedingDetailsBinding. A
        // null component is accepted.
        return (DirectSeedingDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.direct_seeding_details, root, attachToRoot, component);
    }
    @NonNull
    public static DirectSeedingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the returned root view is attached
        // nowhere and has no layout parameters from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DirectSeedingDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DirectSeedingDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.direct_seeding_details, null, false, component);
    }
    /**
     * Wraps an existing view tree inflated from direct_seeding_details instead of inflating a new
     * one.
     */
    public static DirectSeedingDetailsBinding bind(@NonNull View view){
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DirectSeedingDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so the base bind can build the matching binding, then casts the
        // result to this type.
        return (DirectSeedingDetailsBinding)bind(component, view, R.layout.direct_seeding_details);
    }
}
