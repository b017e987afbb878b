/*
 * Gives typed access to the twenty views of the photo_preview_space layout as public final fields:
 * a pager, a title bar, description controls and photo edit controls. Static inflate and bind
 * entry points return the concrete binding for that layout. The class declares no bindable
 * variables, so callers set up every view directly through these fields.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.fenvavio.R;

public abstract class PhotoPreviewSpaceBinding extends ViewDataBinding {
    /**
     * Each field is assigned once in the constructor and is never null afterwards.
     */
    @NonNull
    public final ImageButton btnBackApp;
    @NonNull
    public final Button btnSend;
    @NonNull
    public final EditText edDesciption;
    @NonNull
    public final ImageView ivEdit;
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
    public final TextView tvSave;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final MyViewPager vpBaseApp;

    /**
     * Receives views already located by the concrete class and stores each one as given;
     * _localFieldCount is the number of observable slots the base class reserves, and the
     * implementation passes 0.
     */
    protected PhotoPreviewSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnBackApp,
            Button btnSend, EditText edDesciption, ImageView ivEdit, ImageView ivEditIcon,
            RelativeLayout layoutTopApp, View line1, View line2, LinearLayout lyTitle,
            RelativeLayout rlDescription, LinearLayout rlDescription2, LinearLayout rlEditPhotos,
            TextView tvCancel, TextView tvDel, TextView tvDesciption, TextView tvFold,
            TextView tvPercent, TextView tvSave, TextView tvTitle, MyViewPager vpBaseApp) {
        super(_bindingComponent, _root, _localFieldCount);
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
        this.tvSave = tvSave;
        this.tvTitle = tvTitle;
        this.vpBaseApp = vpBaseApp;
    }

    @NonNull
    public static PhotoPreviewSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is set app-wide with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PhotoPreviewSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true the inflated tree is added to root; with a null root, the
        // layout params of the XML root are not applied.
        return (PhotoPreviewSpaceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.photo_preview_space, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PhotoPreviewSpaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PhotoPreviewSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent or attachment; the caller must add getRoot() to a container.
        return (PhotoPreviewSpaceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.photo_preview_space, null, false, bindingComponent);
    }
    public static PhotoPreviewSpaceBinding bind(@NonNull View view) {
        // For a tree that is already inflated, such as one set by setContentView; the view must
        // come from photo_preview_space.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PhotoPreviewSpaceBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the library maps photo_preview_space to a PhotoPreviewSpaceBinding
        // subclass.
        return (PhotoPreviewSpaceBinding)bind(bindingComponent, view, R.layout.photo_preview_space);
    }
}
