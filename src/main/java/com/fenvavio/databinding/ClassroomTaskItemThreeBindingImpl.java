/*
 * Keeps one button in step with a TastModel: the button's text comes from the model's getText()
 * and its clicks go to the model's btnClick. Setters and change callbacks only raise bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the parts of the view that each bit affects. The model is registered in
 * observer slot 0, so its property changes arrive through onFieldChange.
 */
package com.fenvavio.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ClassroomTaskItemThreeBindingImpl extends ClassroomTaskItemThreeBinding  {

    /**
     * Both tables are null, so mapBindings finds the two bound views without any id lookup.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * One listener object is created on first need and reused for each later model through
     * setValue.
     */
    private com.fenvavio.databinding.ClassroomTaskItemThreeBindingImpl.OnClickListenerImpl mTaskModelBtnClickAndroidViewViewOnClickListener;

    public ClassroomTaskItemThreeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two binding slots are used: slot 0 is the root layout and slot 1 is the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ClassroomTaskItemThreeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, which matches the single registration made in
        // setTaskModel.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            );
        // The binding tags are cleared once the views have been mapped.
        this.btnTask.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initial bind sets flag 0x4, so the first executeBindings refreshes both the text and
        // the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, because 0x4 alone already selects every
                // binding.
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
        // Only variable id 7 is handled; any other id returns false so the caller knows it was not
        // taken.
        if (7 == variableId) {
            setTaskModel((com.renlelin.bean.TastModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTaskModel(@Nullable com.renlelin.bean.TastModel TaskModel) {
        // Observation slot 0 moves to the new model before the model is stored, so this model's
        // later property changes reach onFieldChange.
        updateRegistration(0, TaskModel);
        this.mTaskModel = TaskModel;
        synchronized(this) {
            // Flag 0x1 refreshes both the text and the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTaskModel((com.renlelin.bean.TastModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTaskModel(com.renlelin.bean.TastModel TaskModel, int fieldId) {
        // A fieldId of 0 means the whole model changed and marks 0x1, while 20 marks only the text
        // flag 0x2; any other field is reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a change that lands during the bind
        // sets fresh bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String taskModelText = null;
        com.renlelin.bean.TastModel taskModel = mTaskModel;
        android.view.View.OnClickListener taskModelBtnClickAndroidViewViewOnClickListenerGetClassroomTaskActivityClickHandlerAndroidViewViewOnClickListener = null;

        // The 0x7 mask covers every flag, so any change re-reads the text. Example: a text-only
        // change gives 0x2, which passes 0x7 but fails 0x5, so the text is set and the listener is
        // left alone.
        if ((dirtyFlags & 0x7L) != 0) {



                if (taskModel != null) {
                    // read taskModel.text
                    taskModelText = taskModel.getText();
                }
        if ((dirtyFlags & 0x5L) != 0) {

                    // The listener is rebuilt only when the model is replaced or everything is
                    // invalidated; with a null model it stays null, and setOnClickListener then
                    // removes it.
                    if (taskModel != null) {
                        // read taskModel::btnClick
                        taskModelBtnClickAndroidViewViewOnClickListenerGetClassroomTaskActivityClickHandlerAndroidViewViewOnClickListener = (((mTaskModelBtnClickAndroidViewViewOnClickListener == null) ? (mTaskModelBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mTaskModelBtnClickAndroidViewViewOnClickListener).setValue(taskModel));
                    }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnTask, taskModelText);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnTask.setOnClickListener(taskModelBtnClickAndroidViewViewOnClickListenerGetClassroomTaskActivityClickHandlerAndroidViewViewOnClickListener);
        }
    }
    // forwards clicks to the bound model's btnClick
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.renlelin.bean.TastModel value;
        /**
         * Returns null for a null model so the caller sets no listener; otherwise it returns this
         * same instance.
         */
        public OnClickListenerImpl setValue(com.renlelin.bean.TastModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.btnClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): taskModel
        flag 1 (0x2L): taskModel.text
        flag 2 (0x4L): null
    flag mapping end*/
}
