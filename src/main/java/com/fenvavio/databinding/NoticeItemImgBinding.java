/*
 * Declares the notice_item_img layout's single ImageView and a bindable NoticeModel, with
 * factories that inflate or bind the layout. setNoticeModel is abstract, so the concrete class
 * decides how the model reaches btnTask. getNoticeModel returns whatever the last call to set
 * stored.
 */
package com.fenvavio.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlelin.bean.NoticeModel;
import com.fenvavio.R;

public abstract class NoticeItemImgBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnTask;
    /**
     * Null until setNoticeModel stores a model; the getter reads it directly.
     */
    @Bindable
    protected NoticeModel mNoticeModel;
    /**
     * _localFieldCount comes from the concrete class and sets how many observer slots it may
     * register.
     */
    protected NoticeItemImgBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnTask) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTask = btnTask;
    }
    public abstract void setNoticeModel(@Nullable NoticeModel NoticeModel);
    @Nullable
    public NoticeModel getNoticeModel() {
        return mNoticeModel;
    }

    @NonNull
    public static NoticeItemImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeItemImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id notice_item_img ties the result to this class.
        return ViewDataBinding.<NoticeItemImgBinding>inflateInternal(inflater, R.layout.notice_item_img, root, attachToRoot, component);
    }
    @NonNull
    public static NoticeItemImgBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null root and attachToRoot false, leaving the attachment to the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeItemImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<NoticeItemImgBinding>inflateInternal(inflater, R.layout.notice_item_img, null, false, component);
    }
    /**
     * The view must be the root of a notice_item_img hierarchy.
     */
    public static NoticeItemImgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NoticeItemImgBinding bind(@NonNull View view, @Nullable Object component) {
        return (NoticeItemImgBinding)bind(component, view, R.layout.notice_item_img);
    }
}
