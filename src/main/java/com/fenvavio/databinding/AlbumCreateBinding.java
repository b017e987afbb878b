/*
 * Gives typed, final references to the views of the album_create layout: the title and description
 * fields, the permission and face rows with their labels and icons, and the save and delete
 * controls, so callers need no id lookups. Every static inflate and bind overload ends in
 * ViewDataBinding with R.layout.album_create. The overloads without a component argument fill in
 * DataBindingUtil's default component. A subclass finds the views and hands them to the protected
 * constructor, which stores each in a non-null field that is never reassigned.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavio.R;

public abstract class AlbumCreateBinding extends ViewDataBinding {
    @NonNull
    public final View albumPermission;
    @NonNull
    public final TextView btnAlbumDel;
    @NonNull
    public final EditText edtDescription;
    @NonNull
    public final EditText edtTitle;
    @NonNull
    public final ImageView imgSelect;
    @NonNull
    public final ImageView imgSelect2;
    @NonNull
    public final ImageView ivFace;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final View line3;
    @NonNull
    public final View mainHeader;
    @NonNull
    public final RelativeLayout rlFace;
    @NonNull
    public final RelativeLayout rlPermission;
    @NonNull
    public final TextView txtFace;
    @NonNull
    public final TextView txtPms;
    @NonNull
    public final TextView txtPmsValue;
    @NonNull
    public final TextView txtSave;

    /**
     * Receives views already found by a subclass and passes the component, root view and count of
     * observed local fields up to ViewDataBinding. Neighbouring parameters share types (three
     * ImageViews, four plain Views), so a swapped argument would still compile but bind the wrong
     * view; callers must keep exactly this order.
     */
    protected AlbumCreateBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View albumPermission, TextView btnAlbumDel, EditText edtDescription,
        EditText edtTitle, ImageView imgSelect, ImageView imgSelect2, ImageView ivFace,
        View line1, View line2, View line3, View mainHeader, RelativeLayout rlFace,
        RelativeLayout rlPermission, TextView txtFace, TextView txtPms, TextView txtPmsValue,
        TextView txtSave) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumPermission = albumPermission;
        this.btnAlbumDel = btnAlbumDel;
        this.edtDescription = edtDescription;
        this.edtTitle = edtTitle;
        this.imgSelect = imgSelect;
        this.imgSelect2 = imgSelect2;
        this.ivFace = ivFace;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.mainHeader = mainHeader;
        this.rlFace = rlFace;
        this.rlPermission = rlPermission;
        this.txtFace = txtFace;
        this.txtPms = txtPms;
        this.txtPmsValue = txtPmsValue;
        this.txtSave = txtSave;
    }

    @NonNull
    public static AlbumCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, so code that never sets one can use this
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AlbumCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A non-null root lets the new layout root take its layout parameters from that parent,
        // following LayoutInflater rules, even when attachToRoot is false.
        return ViewDataBinding.<AlbumCreateBinding>inflateInternal(inflater, R.layout.album_create, root, attachToRoot, component);
    }
    @NonNull
    public static AlbumCreateBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form below with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AlbumCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and no attach, so the returned root has no parent layout
        // parameters until the caller adds it somewhere.
        return ViewDataBinding.<AlbumCreateBinding>inflateInternal(inflater, R.layout.album_create, null, false, component);
    }
    public static AlbumCreateBinding bind(@NonNull View view) {
        // For a view that already holds the album_create layout; nothing is inflated here.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AlbumCreateBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view was inflated from R.layout.album_create, the layout id
        // passed here.
        return (AlbumCreateBinding)bind(component, view, R.layout.album_create);
    }
}
