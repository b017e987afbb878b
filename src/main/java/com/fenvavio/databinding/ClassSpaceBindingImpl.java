/*
 * Concrete binding for class_space. One mapBindings pass fills a 23-slot array: slot 0 is the root
 * RelativeLayout and slots 1 to 22 come from the id map. The constructor then casts every slot
 * into the parent's fields. No variables or observable fields are bound, so mDirtyFlags only marks
 * a pending rebind. invalidateAll sets it and requests the pass, executeBindings clears it under
 * the lock, and hasPendingBindings reports whether it is still set.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvavio.R;

public class ClassSpaceBindingImpl extends ClassSpaceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_header, 1);
        sViewsWithIds.put(R.id.update_photo, 2);
        sViewsWithIds.put(R.id.rl_test, 3);
        sViewsWithIds.put(R.id.iv_camera, 4);
        sViewsWithIds.put(R.id.ly_navigation, 5);
        sViewsWithIds.put(R.id.ly_class_act, 6);
        sViewsWithIds.put(R.id.image1_white, 7);
        sViewsWithIds.put(R.id.image1_top, 8);
        sViewsWithIds.put(R.id.image1, 9);
        sViewsWithIds.put(R.id.txt_cls_activity, 10);
        sViewsWithIds.put(R.id.ly_class_timetable, 11);
        sViewsWithIds.put(R.id.image2_white, 12);
        sViewsWithIds.put(R.id.image2_top, 13);
        sViewsWithIds.put(R.id.image2, 14);
        sViewsWithIds.put(R.id.txt_cls_timetable, 15);
        sViewsWithIds.put(R.id.ly_classmate_spa, 16);
        sViewsWithIds.put(R.id.image3_top, 17);
        sViewsWithIds.put(R.id.image3, 18);
        sViewsWithIds.put(R.id.image3_white, 19);
        sViewsWithIds.put(R.id.txt_classmate_spa, 20);
        sViewsWithIds.put(R.id.viewPager, 21);
        sViewsWithIds.put(R.id.line1, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ClassSpaceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the root in slot 0 plus the 22 views with ids in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ClassSpaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unpacks slots into the parent's alphabetical parameter order. image1 and image2 come as
        // 9, 8, 7 and 14, 13, 12, but image3 comes as 18, 17, 19, because its ids sit in a
        // different order in the map.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[22]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[2]
            , (com.renlelin.animation.MyViewPager) bindings[21]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then marks the root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit suffices with no variables. The rebind request may run later, so
                // the flag stays set until then.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means dirty, including the all-ones value mDirtyFlags starts with.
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
        // Empty switch: no observable fields exist, so no change is handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags under the lock ends the pending state. The pass updates no view.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
