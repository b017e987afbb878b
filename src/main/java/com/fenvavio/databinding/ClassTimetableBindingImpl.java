/*
 * Fills the class timetable fields from the inflated view tree. mapBindings walks the root once
 * and puts each view whose id is listed below into its slot, and the constructor casts the slots
 * into the parent's fields. After that the binding tags the root with itself and marks itself
 * dirty; as no expression is bound, the rebind pass that follows only resets the flag.
 */
package com.fenvavio.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

/**
 * Has no variables or observed fields; it only maps the views by id.
 */
public class ClassTimetableBindingImpl extends ClassTimetableBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the layout order, tab strip first and upload button last at 14, so the
        // array size 15 must grow if a view is added here.
        sViewsWithIds.put(R.id.my_recyclerview, 1);
        sViewsWithIds.put(R.id.rl_class_schedule, 2);
        sViewsWithIds.put(R.id.iv_pic_class_schedule, 3);
        sViewsWithIds.put(R.id.btn_del_class_schedule, 4);
        sViewsWithIds.put(R.id.rl_Daylight, 5);
        sViewsWithIds.put(R.id.iv_pic_Daylight, 6);
        sViewsWithIds.put(R.id.btn_del_Daylight, 7);
        sViewsWithIds.put(R.id.rl_rest_table, 8);
        sViewsWithIds.put(R.id.iv_pic_rest_table, 9);
        sViewsWithIds.put(R.id.btn_del_rest_table, 10);
        sViewsWithIds.put(R.id.rl_parent_duty, 11);
        sViewsWithIds.put(R.id.iv_pic_parent_duty, 12);
        sViewsWithIds.put(R.id.btn_del_parent_duty, 13);
        sViewsWithIds.put(R.id.btn_upload, 14);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ClassTimetableBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: 0 is the root, the others are the views and included layouts mapped below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ClassTimetableBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order, so the slot numbers jump:
        // btnDelClassSchedule is slot 4, btnDelDaylight is 7 and btnDelParentDuty is 13.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            );
        // The root is a LinearLayout here; a version of the layout with another root type fails at
        // this cast.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with the dirty flag set so the first rebind runs even though nothing changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, because bit 0 is the only flag this binding has.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings zeroes the flags.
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
