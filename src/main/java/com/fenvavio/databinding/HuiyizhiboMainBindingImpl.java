/*
 * Binds the views of the huiyizhibo_main layout to the fields of HuiyizhiboMainBinding. A static
 * id-to-slot table drives a single view lookup in the public constructor. The private constructor
 * casts each slot and passes the views to the parent in field order, then marks the binding dirty.
 * There are no variables or observed fields, so the dirty-flag cycle only records a pending
 * rebind, and executeBindings clears it without writing to any view.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

public class HuiyizhiboMainBindingImpl extends HuiyizhiboMainBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.huiyi_detaile_layout, 1);
        sViewsWithIds.put(R.id.zhibo_tatle, 2);
        sViewsWithIds.put(R.id.zhibo_name, 3);
        sViewsWithIds.put(R.id.zhibo_time, 4);
        sViewsWithIds.put(R.id.zhibo_num, 5);
        sViewsWithIds.put(R.id.zhibo_namelist, 6);
        sViewsWithIds.put(R.id.iv_open, 7);
        sViewsWithIds.put(R.id.horizontal_lv, 8);
        sViewsWithIds.put(R.id.horizontal_lv2, 9);
        sViewsWithIds.put(R.id.result_time, 10);
        sViewsWithIds.put(R.id.result_xl, 11);
        sViewsWithIds.put(R.id.result_grade_layout, 12);
        sViewsWithIds.put(R.id.result_grade, 13);
        sViewsWithIds.put(R.id.result_grade_img, 14);
        sViewsWithIds.put(R.id.grade_subject_layout, 15);
        sViewsWithIds.put(R.id.grade_subject, 16);
        sViewsWithIds.put(R.id.no_ke, 17);
        sViewsWithIds.put(R.id.sliderLv, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HuiyizhiboMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings searches the tree under root once and stores each view with a listed id at
        // its slot. The private constructor then reads every view from that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private HuiyizhiboMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are ordered by parent field, not by slot. For example, gradeSubject is slot
        // 16, horizontalLv is slot 8, and horizontalLv2 (slot 9) is cast to LinearLayout. A cast
        // that disagrees with the real view type throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.renlelin.animation.MyGridView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (com.dalrilio.boutique.HorizontalListView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.renlelin.animation.SilderListView2) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then lets setRootTag attach this binding to root so it can be
        // looked up from that view. invalidateAll comes last so the rebind is requested after all
        // fields are set.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier value with the single bit 0x1 and then asks for a rebind,
                // so calling it twice before the rebind still leaves exactly one pending pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings use to
            // write them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and keeps nothing, so calling it never changes what
        // the views show.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was told there are 0 observed fields, so every change notification falls to
        // default and returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and resets the flags in one locked step, so a rebind requested during the pass
            // sets the flag again and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
