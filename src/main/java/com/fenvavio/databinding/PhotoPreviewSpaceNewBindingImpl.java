/*
 * Maps the new photo preview layout onto its binding. mapBindings walks the CoordinatorLayout root
 * once and stores 22 id-matched views in slots 1 to 22, and the constructor casts those slots into
 * the parent's constructor arguments. The binding then tags the root with itself and marks itself
 * dirty. There are no variables or observed fields, so executeBindings only clears the dirty flag.
 */
package com.fenvavio.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

/**
 * The view fields live in the parent class; this class only builds them from the inflated tree and
 * keeps the root.
 */
public class PhotoPreviewSpaceNewBindingImpl extends PhotoPreviewSpaceNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No include tags, so every view comes from sViewsWithIds.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run in layout order, from the pager at 1 to the cancel text at 22. The 23 passed
        // to mapBindings is the last slot plus one.
        sViewsWithIds.put(R.id.vp_base_app, 1);
        sViewsWithIds.put(R.id.layout_top_app, 2);
        sViewsWithIds.put(R.id.btn_back_app, 3);
        sViewsWithIds.put(R.id.ly_title, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_percent, 6);
        sViewsWithIds.put(R.id.tv_percent2, 7);
        sViewsWithIds.put(R.id.album_video, 8);
        sViewsWithIds.put(R.id.iv_edit, 9);
        sViewsWithIds.put(R.id.rl_description, 10);
        sViewsWithIds.put(R.id.iv_edit_icon, 11);
        sViewsWithIds.put(R.id.tv_desciption, 12);
        sViewsWithIds.put(R.id.tv_fold, 13);
        sViewsWithIds.put(R.id.rl_description2, 14);
        sViewsWithIds.put(R.id.ed_desciption, 15);
        sViewsWithIds.put(R.id.btn_send, 16);
        sViewsWithIds.put(R.id.rl_edit_photos, 17);
        sViewsWithIds.put(R.id.tv_save, 18);
        sViewsWithIds.put(R.id.line1, 19);
        sViewsWithIds.put(R.id.tv_del, 20);
        sViewsWithIds.put(R.id.line2, 21);
        sViewsWithIds.put(R.id.tv_cancel, 22);
    }
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;

    public PhotoPreviewSpaceNewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots: 0 is the root, the others are the views and included layouts mapped below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private PhotoPreviewSpaceNewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed in the parent constructor's order, so the slots jump (8, 3, 16,
        // ...). Swapping two of them would assign the wrong view or fail at a cast. Slots 19 and
        // 21 are cast to plain View, so any view type passes there.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Button) bindings[16]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[21]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (com.renlelin.animation.MyViewPager) bindings[1]
            );
        // The root cast expects a CoordinatorLayout from the design support library; another root
        // type fails here.
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks flag 0 and requests a rebind, so the first frame runs a binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from construction until a pass has run, then zero until the next
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the same lock as invalidateAll keeps a request made during the pass
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
