/*
 * Holds the single Button of the notice_item_class layout and offers the usual inflate and bind
 * factories for it. No bindable variables are declared, so any text or listeners have to be set
 * directly on btnNoticeClass.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvavio.R;

public abstract class NoticeItemClassBinding extends ViewDataBinding {
    @NonNull
    public final Button btnNoticeClass;
    /**
     * The button comes in already looked up from slot 1 of the bindings array built by
     * NoticeItemClassBindingImpl.
     */
    protected NoticeItemClassBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnNoticeClass) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNoticeClass = btnNoticeClass;
    }
    @NonNull
    public static NoticeItemClassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeItemClassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id notice_item_class ties the result to this class.
        return ViewDataBinding.<NoticeItemClassBinding>inflateInternal(inflater, R.layout.notice_item_class, root, attachToRoot, component);
    }
    @NonNull
    public static NoticeItemClassBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null root and attachToRoot false, so the caller adds the view to its
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeItemClassBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<NoticeItemClassBinding>inflateInternal(inflater, R.layout.notice_item_class, null, false, component);
    }
    /**
     * The view must be the root of a notice_item_class hierarchy.
     */
    public static NoticeItemClassBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NoticeItemClassBinding bind(@NonNull View view, @Nullable Object component) {
        return (NoticeItemClassBinding)bind(component, view, R.layout.notice_item_class);
    }
}
