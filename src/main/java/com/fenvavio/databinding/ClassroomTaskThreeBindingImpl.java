/*
 * Concrete binding for classroom_task_three that puts two adapters into two grid views.
 * mapBindings fills 19 slots: the root and both grids come from slots 0 to 2, and the other
 * sixteen views come from the id table. setAdapter and setAdapter2 store the adapter, raise a
 * dirty bit and request a rebind. executeBindings then takes the bits under the lock and calls
 * setAdapter only on the grid whose bit, or the invalidate-all bit, is set. No observable slots
 * are reserved, so onFieldChange never reports a change.
 */
package com.fenvavio.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

public class ClassroomTaskThreeBindingImpl extends ClassroomTaskThreeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_header, 3);
        sViewsWithIds.put(R.id.classroom_submit, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.title_name, 6);
        sViewsWithIds.put(R.id.lly_subject, 7);
        sViewsWithIds.put(R.id.txt_subject, 8);
        sViewsWithIds.put(R.id.classroom_school, 9);
        sViewsWithIds.put(R.id.content_layout, 10);
        sViewsWithIds.put(R.id.txt_choose_prompt, 11);
        sViewsWithIds.put(R.id.classroom_topic, 12);
        sViewsWithIds.put(R.id.txt_choose, 13);
        sViewsWithIds.put(R.id.time_Layout, 14);
        sViewsWithIds.put(R.id.txt_set_time, 15);
        sViewsWithIds.put(R.id.classroom_second_edit, 16);
        sViewsWithIds.put(R.id.txt_minute, 17);
        sViewsWithIds.put(R.id.txt_prompt, 18);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ClassroomTaskThreeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ClassroomTaskThreeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of observable slots is 0. The casts must follow the superclass parameter
        // order, for example slot 2 is classroomGridview and slot 1 is subjectGridview.
        super(bindingComponent, root, 0
            , (com.renlelin.animation.MyGridView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[3]
            , (com.renlelin.animation.MyGridView) bindings[1]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            );
        this.classroomGridview.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subjectGridview.setTag(null);
        setRootTag(root);
        // The first bind runs with only 0x4 set, which matches both masks, so each grid gets its
        // current adapter (null until a setter runs).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Variable id 2 is adapter2 and id 1 is adapter; any other id returns false.
        if (2 == variableId) {
            setAdapter2((android.widget.BaseAdapter) variable);
        }
        else if (1 == variableId) {
            setAdapter((android.widget.BaseAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter2(@Nullable android.widget.BaseAdapter Adapter2) {
        // adapter2 feeds classroomGridview through flag 0x1, and adapter feeds subjectGridview
        // through flag 0x2.
        this.mAdapter2 = Adapter2;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable android.widget.BaseAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because no observable slots were reserved, so there is no field
        // change to handle.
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
        android.widget.BaseAdapter adapter2 = mAdapter2;
        android.widget.BaseAdapter adapter = mAdapter;
        // Both masks include the 0x4 invalidate bit. Example: after setAdapter alone the flags are
        // 0x2; 0x2 & 0x5 is 0, so classroomGridview is skipped, and 0x2 & 0x6 is 0x2, so
        // subjectGridview gets the new adapter.
        if ((dirtyFlags & 0x5L) != 0) {

            this.classroomGridview.setAdapter(adapter2);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.subjectGridview.setAdapter(adapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter2
        flag 1 (0x2L): adapter
        flag 2 (0x4L): null
    flag mapping end*/
}
