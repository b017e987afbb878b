/*
 * Finds the views of photo_preview_space by resource id and passes them to
 * PhotoPreviewSpaceBinding. The layout has no variables and no observed objects, and
 * executeBindings only clears mDirtyFlags. The binding therefore acts as a typed view holder, and
 * its pending state ends after the first rebind.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.fenvavio.R;

public class PhotoPreviewSpaceBindingImpl extends PhotoPreviewSpaceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vp_base_app, 1);
        sViewsWithIds.put(R.id.layout_top_app, 2);
        sViewsWithIds.put(R.id.btn_back_app, 3);
        sViewsWithIds.put(R.id.ly_title, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_percent, 6);
        sViewsWithIds.put(R.id.iv_edit, 7);
        sViewsWithIds.put(R.id.rl_description, 8);
        sViewsWithIds.put(R.id.iv_edit_icon, 9);
        sViewsWithIds.put(R.id.tv_desciption, 10);
        sViewsWithIds.put(R.id.tv_fold, 11);
        sViewsWithIds.put(R.id.rl_description2, 12);
        sViewsWithIds.put(R.id.ed_desciption, 13);
        sViewsWithIds.put(R.id.btn_send, 14);
        sViewsWithIds.put(R.id.rl_edit_photos, 15);
        sViewsWithIds.put(R.id.tv_save, 16);
        sViewsWithIds.put(R.id.line1, 17);
        sViewsWithIds.put(R.id.tv_del, 18);
        sViewsWithIds.put(R.id.line2, 19);
        sViewsWithIds.put(R.id.tv_cancel, 20);
    }
    @NonNull
    private final CoordinatorLayout mboundView0;

    public PhotoPreviewSpaceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-one slots cover the root at index 0 plus the twenty ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PhotoPreviewSpaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 because nothing is observed; each argument reads the slot set in the
        // static block, for example btnBackApp from R.id.btn_back_app at slot 3.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[3]
            , (Button) bindings[14]
            , (EditText) bindings[13]
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[2]
            , (View) bindings[17]
            , (View) bindings[19]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[8]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[20]
            , (TextView) bindings[18]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[6]
            , (TextView) bindings[16]
            , (TextView) bindings[5]
            , (MyViewPager) bindings[1]
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the layout tag used to find the root during mapping.
        this.mboundView0.setTag(null);
        // Stores this binding on root so that DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // Always returns false, since no observable is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags makes hasPendingBindings return false after the rebind; this layout
        // has no expressions to apply to views.
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Overwritten with 0x1 by invalidateAll at the end of the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
