/*
 * Typed access to the views of class_space: a header, a photo update area with a camera icon, a
 * navigation row with three LinearLayout entries and their labels, three sets of images numbered 1
 * to 3 with Top and White variants of each, a MyViewPager and a divider. All static inflate and
 * bind overloads end in ViewDataBinding with R.layout.class_space. DataBindingUtil's default
 * component is added where none is given. A subclass finds the views and passes them to the
 * protected constructor, which stores each in a final non-null field.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.fenvavio.R;

public abstract class ClassSpaceBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image1;
    @NonNull
    public final ImageView image1Top;
    @NonNull
    public final ImageView image1White;
    @NonNull
    public final ImageView image2;
    @NonNull
    public final ImageView image2Top;
    @NonNull
    public final ImageView image2White;
    @NonNull
    public final ImageView image3;
    @NonNull
    public final ImageView image3Top;
    @NonNull
    public final ImageView image3White;
    @NonNull
    public final ImageView ivCamera;
    @NonNull
    public final View line1;
    @NonNull
    public final LinearLayout lyClassAct;
    @NonNull
    public final LinearLayout lyClassTimetable;
    @NonNull
    public final LinearLayout lyClassmateSpa;
    @NonNull
    public final LinearLayout lyNavigation;
    @NonNull
    public final View mainHeader;
    @NonNull
    public final RelativeLayout rlTest;
    @NonNull
    public final TextView txtClassmateSpa;
    @NonNull
    public final TextView txtClsActivity;
    @NonNull
    public final TextView txtClsTimetable;
    @NonNull
    public final View updatePhoto;
    @NonNull
    public final MyViewPager viewPager;

    /**
     * Twenty-two views follow the three ViewDataBinding arguments, ordered alphabetically by field
     * name. Ten of them are ImageViews in a row (image1 through ivCamera), so a swapped argument
     * still compiles; a subclass must match this order exactly.
     */
    protected ClassSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView image1, ImageView image1Top, ImageView image1White, ImageView image2,
        ImageView image2Top, ImageView image2White, ImageView image3, ImageView image3Top,
        ImageView image3White, ImageView ivCamera, View line1, LinearLayout lyClassAct,
        LinearLayout lyClassTimetable, LinearLayout lyClassmateSpa, LinearLayout lyNavigation,
        View mainHeader, RelativeLayout rlTest, TextView txtClassmateSpa, TextView txtClsActivity,
        TextView txtClsTimetable, View updatePhoto, MyViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image1 = image1;
        this.image1Top = image1Top;
        this.image1White = image1White;
        this.image2 = image2;
        this.image2Top = image2Top;
        this.image2White = image2White;
        this.image3 = image3;
        this.image3Top = image3Top;
        this.image3White = image3White;
        this.ivCamera = ivCamera;
        this.line1 = line1;
        this.lyClassAct = lyClassAct;
        this.lyClassTimetable = lyClassTimetable;
        this.lyClassmateSpa = lyClassmateSpa;
        this.lyNavigation = lyNavigation;
        this.mainHeader = mainHeader;
        this.rlTest = rlTest;
        this.txtClassmateSpa = txtClassmateSpa;
        this.txtClsActivity = txtClsActivity;
        this.txtClsTimetable = txtClsTimetable;
        this.updatePhoto = updatePhoto;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ClassSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component for the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ClassSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The type argument fixes the return type, so callers need no cast. A non-null root
        // supplies layout parameters, and attachToRoot decides whether the view is also added to
        // it.
        return ViewDataBinding.<ClassSpaceBinding>inflateInternal(inflater, R.layout.class_space, root, attachToRoot, component);
    }
    @NonNull
    public static ClassSpaceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form below with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ClassSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Equivalent to passing a null root and attachToRoot false to the four-argument form.
        return ViewDataBinding.<ClassSpaceBinding>inflateInternal(inflater, R.layout.class_space, null, false, component);
    }
    public static ClassSpaceBinding bind(@NonNull View view) {
        // Binds an existing view using the default component; nothing is inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ClassSpaceBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only if the view was inflated from R.layout.class_space.
        return (ClassSpaceBinding)bind(component, view, R.layout.class_space);
    }
}
