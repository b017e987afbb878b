/*
 * Binds the views of the direct seeding details screen to the fields of
 * DirectSeedingDetailsBinding. A static table assigns each view id a slot, and the constructor
 * collects the views in one pass. It then casts and reorders them into the parent's constructor
 * and schedules a first rebind. Because there are no variables or observed fields, the dirty flag
 * only shows whether a rebind is pending; executeBindings clears it and leaves the views
 * unchanged.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

public class DirectSeedingDetailsBindingImpl extends DirectSeedingDetailsBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ly_fragment, 1);
        sViewsWithIds.put(R.id.seeding_linearLayout, 2);
        sViewsWithIds.put(R.id.txt_current_tvName, 3);
        sViewsWithIds.put(R.id.txt_state, 4);
        sViewsWithIds.put(R.id.txt_tiem, 5);
        sViewsWithIds.put(R.id.iv_audience, 6);
        sViewsWithIds.put(R.id.txt_current_audience, 7);
        sViewsWithIds.put(R.id.txt_audience, 8);
        sViewsWithIds.put(R.id.iv_introduction, 9);
        sViewsWithIds.put(R.id.iv_open, 10);
        sViewsWithIds.put(R.id.txt_current, 11);
        sViewsWithIds.put(R.id.line, 12);
        sViewsWithIds.put(R.id.txt_jilu, 13);
        sViewsWithIds.put(R.id.line2, 14);
        sViewsWithIds.put(R.id.txt_not_reader, 15);
        sViewsWithIds.put(R.id.seeding_details_lv, 16);
        sViewsWithIds.put(R.id.recycler_Layout, 17);
        sViewsWithIds.put(R.id.recycler_view, 18);
        sViewsWithIds.put(R.id.school_item_list, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DirectSeedingDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the root's tree once and places each view with a listed id at its
        // slot, so later code reads views by index instead of searching by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private DirectSeedingDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order. For example, ivAudience comes
        // first but is slot 6, and lyFragment is slot 1. A cast that does not match the real view
        // type throws ClassCastException during construction.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (android.support.v7.widget.RecyclerView) bindings[18]
            , (com.renlelin.animation.SilderListView2) bindings[19]
            , (com.renlelin.animation.SilderListView2) bindings[16]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag and then records this binding on root with setRootTag.
        // invalidateAll comes last so the first rebind starts only after every field is assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit and requests a rebind; repeated calls before the
                // rebind runs leave the same pending state.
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
        switch (localFieldId) {
            default:
                return false;
        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags inside the lock, so a concurrent hasPendingBindings sees either the
            // old value or 0, never a partial update.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
