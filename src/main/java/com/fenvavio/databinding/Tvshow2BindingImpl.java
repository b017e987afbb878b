/*
 * Builds the tvshow2 binding from the inflated tree and keeps it in step with its two included
 * bindings. mapBindings fills five slots: the root, lyCourseDetail, the two included bindings and
 * lyFragment. setContainedBinding then links each child to this binding. invalidateAll,
 * hasPendingBindings and executeBindings each pass through to both children, so a parent rebind
 * also refreshes them.
 */
package com.fenvavio.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

/**
 * Has no variables. Both included layouts sit in lyCourseDetail (tagged binding_1) and are bound
 * by their own bindings, which this one runs as part of its pass.
 */
public class Tvshow2BindingImpl extends Tvshow2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table has one entry per slot, 5, matching the size given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The includes sit inside slot 1, the course detail container; the tvshow_main binding
        // lands in slot 2 and huiyizhibo_main in slot 3.
        sIncludes.setIncludes(1, new String[] {"tvshow_main", "huiyizhibo_main"},
            new int[] {2, 3},
            new int[] {R.layout.tvshow_main, R.layout.huiyizhibo_main});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ly_fragment, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public Tvshow2BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: 0 is the root, the others are the views and included layouts mapped below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private Tvshow2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.fenvavio.databinding.HuiyizhiboMainBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (com.fenvavio.databinding.TvshowMainBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // lyCourseDetail carries a binding tag because it holds includes, so its tag is cleared
        // like the root's.
        this.lyCourseDetail.setTag(null);
        this.mboundView0.setTag(null);
        // Links the child to this binding, so the child's rebind requests are forwarded here.
        setContainedBinding(this.tvshowMain);
        setContainedBinding(this.huiyizhiboMain);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The children are invalidated before this binding schedules its pass, so that pass finds
        // them dirty.
        tvshowMain.invalidateAll();
        huiyizhiboMain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Only reached when this binding's flags are clear; either child still waiting counts as
        // pending.
        if (tvshowMain.hasPendingBindings()) {
            return true;
        }
        if (huiyizhiboMain.hasPendingBindings()) {
            return true;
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
        // Runs each child's pending bindings inside this pass, tvshow_main first.
        executeBindingsOn(tvshowMain);
        executeBindingsOn(huiyizhiboMain);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
