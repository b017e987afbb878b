/*
 * Concrete binding for album_create that finds all of the layout's views in one walk of the
 * inflated tree and hands them to the abstract parent. A static map gives each view id a slot in
 * the bindings array. Slots 0 and 1 hold the root CoordinatorLayout and a RelativeLayout that are
 * not in the id map; these are kept in private fields. No variables or observable fields are
 * bound, so mDirtyFlags only records whether a rebind is pending. invalidateAll sets it and
 * requests a rebind, and executeBindings clears it, after which hasPendingBindings reports false.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvavio.R;

public class AlbumCreateBindingImpl extends AlbumCreateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_header, 2);
        sViewsWithIds.put(R.id.album_permission, 3);
        sViewsWithIds.put(R.id.txt_save, 4);
        sViewsWithIds.put(R.id.edt_title, 5);
        sViewsWithIds.put(R.id.line1, 6);
        sViewsWithIds.put(R.id.edt_description, 7);
        sViewsWithIds.put(R.id.line2, 8);
        sViewsWithIds.put(R.id.rl_permission, 9);
        sViewsWithIds.put(R.id.txt_pms, 10);
        sViewsWithIds.put(R.id.img_select, 11);
        sViewsWithIds.put(R.id.txt_pmsValue, 12);
        sViewsWithIds.put(R.id.line3, 13);
        sViewsWithIds.put(R.id.rl_face, 14);
        sViewsWithIds.put(R.id.txt_face, 15);
        sViewsWithIds.put(R.id.img_select2, 16);
        sViewsWithIds.put(R.id.iv_face, 17);
        sViewsWithIds.put(R.id.btn_album_del, 18);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    /**
     * Array length 19 covers slots 0 through 18. No included layouts are registered, so sIncludes
     * stays null.
     */
    public AlbumCreateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private AlbumCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because nothing is observed, then reorders slots into
        // the parent's parameter order. For example, bindings[3] (album_permission) goes first and
        // bindings[4] (txt_save) goes last.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the tags on the two views held in slots 0 and 1 after mapping. setRootTag then
        // marks the root with this binding, so a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock pairs with the ones in hasPendingBindings and executeBindings, so a
        // read-and-reset of mDirtyFlags never interleaves with this write. 0x1 is the only bit
        // because there are no variables.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is due. The field starts as all ones, so this also
            // reports true before the constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no observable fields exist, so every change is reported
        // as not handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags under the lock. With no expressions bound, clearing them is
        // the whole pass and no view is changed.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
