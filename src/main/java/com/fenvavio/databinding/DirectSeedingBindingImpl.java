/*
 * Binds the views of the direct seeding screen to the fields of DirectSeedingBinding. A static
 * table gives each view id a slot number. The constructor looks the views up once, casts each slot
 * to its view type, hands them to the parent, and then marks the binding dirty. No variables or
 * observable fields are handled. The dirty-flag cycle therefore only records whether a pass is
 * pending: invalidateAll sets a bit, requestRebind leads to executeBindings, and executeBindings
 * clears the bit without writing anything to the views.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

public class DirectSeedingBindingImpl extends DirectSeedingBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.main_header, 1);
        sViewsWithIds.put(R.id.LinearLayout, 2);
        sViewsWithIds.put(R.id.seeding_grade_layout, 3);
        sViewsWithIds.put(R.id.seeding_grade, 4);
        sViewsWithIds.put(R.id.seeding_grade_state, 5);
        sViewsWithIds.put(R.id.seeding_grade_point, 6);
        sViewsWithIds.put(R.id.seeding_subject_layout, 7);
        sViewsWithIds.put(R.id.seeding_subject, 8);
        sViewsWithIds.put(R.id.seeding_subject_state, 9);
        sViewsWithIds.put(R.id.seeding_subject_point, 10);
        sViewsWithIds.put(R.id.seeding_type_layout, 11);
        sViewsWithIds.put(R.id.seeding_type, 12);
        sViewsWithIds.put(R.id.seeding_type_state, 13);
        sViewsWithIds.put(R.id.seeding_type_point, 14);
        sViewsWithIds.put(R.id.seeding_lv, 15);
        sViewsWithIds.put(R.id.seeding_gridview, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DirectSeedingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and fills a 17-entry array. Each view whose
        // id appears in sViewsWithIds goes into its mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DirectSeedingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's arguments are not in slot order. For example, the first view argument is
        // slot 2, the R.id.LinearLayout view. Each cast must match the view actually found in its
        // slot, or construction throws ClassCastException. The 0 means no local fields are
        // observed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (com.renlelin.animation.MyGridView) bindings[16]
            , (com.renlelin.animation.SilderListView2) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared and setRootTag then stores this binding on root, so a lookup
        // from the root view finds this object. invalidateAll runs last, so the first rebind is
        // requested only after every field is assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            dirtyFlags = mDirtyFlags;
            // Reads and clears the flags under the same lock that hasPendingBindings uses, so once
            // a pass starts, hasPendingBindings reports false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
