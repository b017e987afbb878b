/*
 * Declares the view fields and the bindable NoticeModel for the notice_item_attach row layout,
 * plus factories that inflate or bind that layout. NoticeItemAttachBindingImpl fills the fields
 * and implements setNoticeModel, which feeds the model's name and size into the row.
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
import android.widget.TextView;

import com.renlelin.bean.NoticeModel;
import com.fenvavio.R;

public abstract class NoticeItemAttachBinding extends ViewDataBinding {
    /**
     * Read by getNoticeModel. It stays null until setNoticeModel, or setVariable with id 22, runs.
     */
    @Bindable
    protected NoticeModel mNoticeModel;
    @NonNull
    public final ImageView ivAttach;
    @NonNull
    public final TextView txtAttachName;
    @NonNull
    public final TextView txtSize;
    /**
     * NoticeItemAttachBindingImpl passes 1 for _localFieldCount because it observes the model in
     * slot 0.
     */
    protected NoticeItemAttachBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAttach, TextView txtAttachName, TextView txtSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAttach = ivAttach;
        this.txtAttachName = txtAttachName;
        this.txtSize = txtSize;
    }
    public abstract void setNoticeModel(@Nullable NoticeModel NoticeModel);
    @Nullable
    public NoticeModel getNoticeModel() {
        return mNoticeModel;
    }

    @NonNull
    public static NoticeItemAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeItemAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id notice_item_attach ties the result to this class.
        return ViewDataBinding.<NoticeItemAttachBinding>inflateInternal(inflater, R.layout.notice_item_attach, root, attachToRoot, component);
    }
    @NonNull
    public static NoticeItemAttachBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null root and attachToRoot false, so no parent layout params are
        // applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeItemAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<NoticeItemAttachBinding>inflateInternal(inflater, R.layout.notice_item_attach, null, false, component);
    }
    /**
     * The view must be the root of a notice_item_attach hierarchy.
     */
    public static NoticeItemAttachBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NoticeItemAttachBinding bind(@NonNull View view, @Nullable Object component) {
        return (NoticeItemAttachBinding)bind(component, view, R.layout.notice_item_attach);
    }
}
