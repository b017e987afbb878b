/*
 * Holds typed references to the views of the notice_detail layout and three adapter slots, and
 * offers static factories that inflate or bind that layout. The constructor receives every view
 * already looked up by NoticeDetailBindingImpl, so the public view fields are final and set once.
 * The adapter setters are abstract: the subclass stores the value, marks it dirty and later hands
 * it to the matching list or grid. The getters read the protected fields directly, so they return
 * null until a setter has run.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.fenvavio.R;

public abstract class NoticeDetailBinding extends ViewDataBinding {
    /**
     * Adapter for the image grid gwImg; NoticeDetailBindingImpl applies it when bit 0x2 or a full
     * invalidation is pending.
     */
    @Bindable
    protected BaseAdapter mAdapter;
    /**
     * Adapter for the attachment list lvAttach, applied on bit 0x1 or a full invalidation.
     */
    @Bindable
    protected BaseAdapter mAttachAdapter;
    /**
     * Adapter for the record list lvRecord, applied on bit 0x4 or a full invalidation.
     */
    @Bindable
    protected BaseAdapter mRecordAdapter;
    @NonNull
    public final GridView gvClass;
    @NonNull
    public final MyGridView gwImg;
    @NonNull
    public final HorizontalScrollView hscClass;
    @NonNull
    public final ImageView ivVoice;
    @NonNull
    public final View line;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final MyListView lvAttach;
    @NonNull
    public final MyListView lvRecord;
    @NonNull
    public final LinearLayout lyVoice;
    @NonNull
    public final View mainHeader;
    @NonNull
    public final ScrollView slNoticeDetail;
    @NonNull
    public final TextView txtContent;
    @NonNull
    public final TextView txtPrompt;
    @NonNull
    public final TextView txtRecord;
    @NonNull
    public final TextView txtSendTime;
    @NonNull
    public final TextView txtSendTo;
    @NonNull
    public final TextView txtSender;
    @NonNull
    public final TextView txtTitle;
    @NonNull
    public final TextView txtVoiceDuration;
    /**
     * _localFieldCount is the number of observer slots the subclass may register, and
     * NoticeDetailBindingImpl passes 0 because no adapter is observed. The view arguments come in
     * field order, each taken by index from the bindings array.
     */
    protected NoticeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, GridView gvClass, MyGridView gwImg, HorizontalScrollView hscClass, ImageView ivVoice, View line, View line1, View line2, MyListView lvAttach, MyListView lvRecord, LinearLayout lyVoice, View mainHeader, ScrollView slNoticeDetail, TextView txtContent, TextView txtPrompt, TextView txtRecord, TextView txtSendTime, TextView txtSendTo, TextView txtSender, TextView txtTitle, TextView txtVoiceDuration) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gvClass = gvClass;
        this.gwImg = gwImg;
        this.hscClass = hscClass;
        this.ivVoice = ivVoice;
        this.line = line;
        this.line1 = line1;
        this.line2 = line2;
        this.lvAttach = lvAttach;
        this.lvRecord = lvRecord;
        this.lyVoice = lyVoice;
        this.mainHeader = mainHeader;
        this.slNoticeDetail = slNoticeDetail;
        this.txtContent = txtContent;
        this.txtPrompt = txtPrompt;
        this.txtRecord = txtRecord;
        this.txtSendTime = txtSendTime;
        this.txtSendTo = txtSendTo;
        this.txtSender = txtSender;
        this.txtTitle = txtTitle;
        this.txtVoiceDuration = txtVoiceDuration;
    }
    /**
     * An implementation must store the value in mAdapter and schedule a rebind, because the getter
     * only reflects the field.
     */
    public abstract void setAdapter(@Nullable BaseAdapter adapter);
    @Nullable
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public abstract void setAttachAdapter(@Nullable BaseAdapter AttachAdapter);
    @Nullable
    public BaseAdapter getAttachAdapter() {
        return mAttachAdapter;
    }

    public abstract void setRecordAdapter(@Nullable BaseAdapter RecordAdapter);
    @Nullable
    public BaseAdapter getRecordAdapter() {
        return mRecordAdapter;
    }

    @NonNull
    public static NoticeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id notice_detail is what ties the result to this class, so the returned
        // binding must be a NoticeDetailBinding.
        return ViewDataBinding.<NoticeDetailBinding>inflateInternal(inflater, R.layout.notice_detail, root, attachToRoot, component);
    }
    @NonNull
    public static NoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoticeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<NoticeDetailBinding>inflateInternal(inflater, R.layout.notice_detail, null, false, component);
    }
    /**
     * For a view already inflated from notice_detail; the view must be the root of that layout's
     * hierarchy.
     */
    public static NoticeDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NoticeDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (NoticeDetailBinding)bind(component, view, R.layout.notice_detail);
    }
}
