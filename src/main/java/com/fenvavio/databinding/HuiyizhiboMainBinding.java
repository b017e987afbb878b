/*
 * Declares typed view references for the huiyizhibo_main layout, plus static factories that
 * inflate that layout or wrap an existing view of it. Each inflate or bind overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to the deprecated overload that
 * takes one. That overload calls ViewDataBinding.inflateInternal or bind with
 * R.layout.huiyizhibo_main and casts the result to this type. The only place the public final
 * fields are filled is the protected constructor, which a subclass calls with the views in
 * declared order.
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
 * Callers get a concrete subclass from the factories and then read the public final view fields
 * directly.
 */
public abstract class HuiyizhiboMainBinding extends ViewDataBinding {
    // views
    @NonNull
    public final com.renlelin.animation.MyGridView gradeSubject;
    @NonNull
    public final android.widget.LinearLayout gradeSubjectLayout;
    @NonNull
    public final com.dalrilio.boutique.HorizontalListView horizontalLv;
    /**
     * Despite its name, horizontalLv2 is a LinearLayout, not a HorizontalListView like
     * horizontalLv, so code must treat it as a container rather than a list.
     */
    @NonNull
    public final android.widget.LinearLayout horizontalLv2;
    @NonNull
    public final android.widget.LinearLayout huiyiDetaileLayout;
    @NonNull
    public final android.widget.TextView ivOpen;
    @NonNull
    public final android.widget.TextView noKe;
    @NonNull
    public final android.widget.TextView resultGrade;
    @NonNull
    public final android.widget.ImageView resultGradeImg;
    @NonNull
    public final android.widget.RelativeLayout resultGradeLayout;
    @NonNull
    public final android.widget.TextView resultTime;
    @NonNull
    public final android.widget.TextView resultXl;
    /**
     * sliderLv and gradeSubject are list and grid views from an external package. Their adapters
     * are not set here, so a caller must supply them.
     */
    @NonNull
    public final com.renlelin.animation.SilderListView2 sliderLv;
    @NonNull
    public final android.widget.TextView zhiboName;
    @NonNull
    public final android.widget.TextView zhiboNamelist;
    @NonNull
    public final android.widget.TextView zhiboNum;
    @NonNull
    public final android.widget.TextView zhiboTatle;
    @NonNull
    public final android.widget.TextView zhiboTime;

    /**
     * The parameter names _bindingComponent, mRoot and _localFieldCount are passed to the parent
     * unchanged. Every other parameter is stored in the field of the same name, so argument order
     * must match this list exactly.
     */
    protected HuiyizhiboMainBinding(Object _bindingComponent, android.view.View mRoot, int _localFieldCount
        , com.renlelin.animation.MyGridView gradeSubject
        , android.widget.LinearLayout gradeSubjectLayout
        , com.dalrilio.boutique.HorizontalListView horizontalLv
        , android.widget.LinearLayout horizontalLv2
        , android.widget.LinearLayout huiyiDetaileLayout
        , android.widget.TextView ivOpen
        , android.widget.TextView noKe
        , android.widget.TextView resultGrade
        , android.widget.ImageView resultGradeImg
        , android.widget.RelativeLayout resultGradeLayout
        , android.widget.TextView resultTime
        , android.widget.TextView resultXl
        , com.renlelin.animation.SilderListView2 sliderLv
        , android.widget.TextView zhiboName
        , android.widget.TextView zhiboNamelist
        , android.widget.TextView zhiboNum
        , android.widget.TextView zhiboTatle
        , android.widget.TextView zhiboTime
        ) {
        super(_bindingComponent, mRoot, _localFieldCount);
        this.gradeSubject = gradeSubject;
        this.gradeSubjectLayout = gradeSubjectLayout;
        this.horizontalLv = horizontalLv;
        this.horizontalLv2 = horizontalLv2;
        this.huiyiDetaileLayout = huiyiDetaileLayout;
        this.ivOpen = ivOpen;
        this.noKe = noKe;
        this.resultGrade = resultGrade;
        this.resultGradeImg = resultGradeImg;
        this.resultGradeLayout = resultGradeLayout;
        this.resultTime = resultTime;
        this.resultXl = resultXl;
        this.sliderLv = sliderLv;
        this.zhiboName = zhiboName;
        this.zhiboNamelist = zhiboNamelist;
        this.zhiboNum = zhiboNum;
        this.zhiboTatle = zhiboTatle;
        this.zhiboTime = zhiboTime;
    }

    @NonNull
    public static HuiyizhiboMainBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters. The default component is used in both cases.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HuiyizhiboMainBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only while huiyizhibo_main produces a HuiyizhiboMainBinding. The
        // component may be null.
        return (HuiyizhiboMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.huiyizhibo_main, root, attachToRoot, component);
    }
    @NonNull
    public static HuiyizhiboMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attachment, which suits a view that the caller will add to
        // a container later.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HuiyizhiboMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes null as root and false for attachToRoot, so no layout parameters come from a
        // container.
        return (HuiyizhiboMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.huiyizhibo_main, null, false, component);
    }
    public static HuiyizhiboMainBinding bind(@NonNull View view){
        // Wraps an already inflated huiyizhibo_main tree instead of creating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HuiyizhiboMainBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the inherited static bind with the layout id to find the matching binding, then
        // casts it to this type.
        return (HuiyizhiboMainBinding)bind(component, view, R.layout.huiyizhibo_main);
    }
}
