/*
 * Typed handle for the notice_item_record layout: it exposes three public TextViews and a bindable
 * NoticeModel. Static inflate and bind helpers return the concrete binding registered for that
 * layout, and the subclass fills the views from the model when it rebinds.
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
import android.widget.TextView;

import com.renlelin.bean.NoticeModel;
import com.fenvavio.R;

public abstract class NoticeItemRecordBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtAttachName;
    @NonNull
    public final TextView txtReaderName;
    @NonNull
    public final TextView txtSize;
    @Bindable
    protected NoticeModel mNoticeModel;

    protected NoticeItemRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView txtAttachName,
            TextView txtReaderName, TextView txtSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtAttachName = txtAttachName;
        this.txtReaderName = txtReaderName;
        this.txtSize = txtSize;
    }

    /**
     * In NoticeItemRecordBindingImpl this stores the model, observes it and schedules a rebind;
     * null is allowed and clears the bound texts.
     */
    public abstract void setNoticeModel(@Nullable NoticeModel noticeModel);

    @Nullable
    public NoticeModel getNoticeModel() {
        // Returns null until a model has been set.
        return mNoticeModel;
    }

    @NonNull
    public static NoticeItemRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent; inflateInternal returns the binding
        // class registered for R.layout.notice_item_record.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NoticeItemRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (NoticeItemRecordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.notice_item_record, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static NoticeItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NoticeItemRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // container itself.
        return (NoticeItemRecordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.notice_item_record, null, false, bindingComponent);
    }
    public static NoticeItemRecordBinding bind(@NonNull View view) {
        // For a view tree that is already inflated; the view must come from notice_item_record for
        // the cast to hold.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NoticeItemRecordBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (NoticeItemRecordBinding)bind(bindingComponent, view, R.layout.notice_item_record);
    }
}
