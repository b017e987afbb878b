/*
 * Gives typed access to the twenty-two views of the photo_preview_space_new layout as public final
 * fields. These include a pager, a title bar with two percent labels, an album or video image,
 * description fields and edit controls. Static inflate and bind helpers return the concrete
 * binding registered for that layout. There are no bindable variables, so the caller drives each
 * view directly.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.fenvavio.R;

public abstract class PhotoPreviewSpaceNewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView albumVideo;
    @NonNull
    public final ImageView btnBackApp;
    @NonNull
    public final Button btnSend;
    @NonNull
    public final EditText edDesciption;
    @NonNull
    public final TextView ivEdit;
    @NonNull
    public final ImageView ivEditIcon;
    @NonNull
    public final RelativeLayout layoutTopApp;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final LinearLayout lyTitle;
    @NonNull
    public final RelativeLayout rlDescription;
    @NonNull
    public final LinearLayout rlDescription2;
    @NonNull
    public final LinearLayout rlEditPhotos;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDel;
    @NonNull
    public final TextView tvDesciption;
    @NonNull
    public final TextView tvFold;
    @NonNull
    public final TextView tvPercent;
    @NonNull
    public final TextView tvPercent2;
    @NonNull
    public final TextView tvSave;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final MyViewPager vpBaseApp;

    /**
     * The concrete class must pass arguments in exactly this order; many neighbours share a type,
     * so a swapped TextView would still compile but would bind the wrong view.
     */
    protected PhotoPreviewSpaceNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView albumVideo, ImageView btnBackApp, Button btnSend, EditText edDesciption,
            TextView ivEdit, ImageView ivEditIcon, RelativeLayout layoutTopApp, View line1,
            View line2, LinearLayout lyTitle, RelativeLayout rlDescription,
            LinearLayout rlDescription2, LinearLayout rlEditPhotos, TextView tvCancel, TextView tvDel,
            TextView tvDesciption, TextView tvFold, TextView tvPercent, TextView tvPercent2,
            TextView tvSave, TextView tvTitle, MyViewPager vpBaseApp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumVideo = albumVideo;
        this.btnBackApp = btnBackApp;
        this.btnSend = btnSend;
        this.edDesciption = edDesciption;
        this.ivEdit = ivEdit;
        this.ivEditIcon = ivEditIcon;
        this.layoutTopApp = layoutTopApp;
        this.line1 = line1;
        this.line2 = line2;
        this.lyTitle = lyTitle;
        this.rlDescription = rlDescription;
        this.rlDescription2 = rlDescription2;
        this.rlEditPhotos = rlEditPhotos;
        this.tvCancel = tvCancel;
        this.tvDel = tvDel;
        this.tvDesciption = tvDesciption;
        this.tvFold = tvFold;
        this.tvPercent = tvPercent;
        this.tvPercent2 = tvPercent2;
        this.tvSave = tvSave;
        this.tvTitle = tvTitle;
        this.vpBaseApp = vpBaseApp;
    }

    @NonNull
    public static PhotoPreviewSpaceNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PhotoPreviewSpaceNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the new tree is added to root; with a null root the XML root's
        // layout params are dropped.
        return (PhotoPreviewSpaceNewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.photo_preview_space_new, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PhotoPreviewSpaceNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PhotoPreviewSpaceNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment; add getRoot() to a container afterwards.
        return (PhotoPreviewSpaceNewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.photo_preview_space_new, null, false, bindingComponent);
    }
    public static PhotoPreviewSpaceNewBinding bind(@NonNull View view) {
        // The view must have been inflated from photo_preview_space_new for the cast to succeed.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PhotoPreviewSpaceNewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Casts the result of the base bind call to this class; bindingComponent may be null.
        return (PhotoPreviewSpaceNewBinding)bind(bindingComponent, view, R.layout.photo_preview_space_new);
    }
}
