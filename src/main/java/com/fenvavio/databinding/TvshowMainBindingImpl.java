/*
 * Implements the tvshow_main binding, which only locates views. It maps seventeen view ids to
 * slots 1 to 17 of an eighteen-slot array, puts the root LinearLayout in slot 0 and hands the
 * other views to the parent constructor. The dirty-flag cycle remains: invalidateAll sets 0x1 and
 * executeBindings clears it. The pass itself writes to no view, observes no fields and stores no
 * variables.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

public class TvshowMainBindingImpl extends TvshowMainBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the id's index in the bindings array that the private constructor reads.
        // For example, R.id.viewPager lands in slot 17 and is cast to MyViewPager.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_current_tv, 1);
        sViewsWithIds.put(R.id.txt_current_tvName, 2);
        sViewsWithIds.put(R.id.txt_state, 3);
        sViewsWithIds.put(R.id.txt_tiem, 4);
        sViewsWithIds.put(R.id.iv_audience, 5);
        sViewsWithIds.put(R.id.txt_current_audience, 6);
        sViewsWithIds.put(R.id.txt_audience, 7);
        sViewsWithIds.put(R.id.line1, 8);
        sViewsWithIds.put(R.id.txt_current, 9);
        sViewsWithIds.put(R.id.line, 10);
        sViewsWithIds.put(R.id.txt_history, 11);
        sViewsWithIds.put(R.id.line2, 12);
        sViewsWithIds.put(R.id.ly_school, 13);
        sViewsWithIds.put(R.id.txt_my_school, 14);
        sViewsWithIds.put(R.id.txt_other_school, 15);
        sViewsWithIds.put(R.id.line_school, 16);
        sViewsWithIds.put(R.id.viewPager, 17);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TvshowMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the slot count: the root at 0 plus the seventeen id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private TvshowMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because this binding observes nothing. The bindings indices are
        // cast in the parent constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[16]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.renlelin.animation.MyViewPager) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root has a tag to clear here. setRootTag then ties the root view to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. It keeps hasPendingBindings true until the next
                // executeBindings clears it.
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
        // Reports every variable id as set and stores nothing, because this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, so no observed change schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock and updates no views, so a pass only makes
        // hasPendingBindings return false.
        long dirtyFlags = 0;
        synchronized(this) {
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
