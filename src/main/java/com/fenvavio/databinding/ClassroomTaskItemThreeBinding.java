package com.fenvavio.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlelin.bean.TastModel;

/**
 * Binding for the classroom_task_item_three layout: one button whose text and click come from
 * the bound TastModel (variable taskModel).
 */
public abstract class ClassroomTaskItemThreeBinding extends android.databinding.ViewDataBinding {
    /**
     * Set once in the constructor. The subclass drives its text and click handling from the model.
     */
    @NonNull
    public final android.widget.Button btnTask;
    /**
     * Holds the last model given to setTaskModel; it may be null.
     */
    @Bindable
    protected TastModel mTaskModel;

    /**
     * The subclass's observed-field count is passed through unchanged.
     */
    protected ClassroomTaskItemThreeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnTask
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTask = btnTask;
    }
    /**
     * Subclasses store the model, observe it and schedule a rebind; null clears the button text.
     */
    public abstract void setTaskModel(@Nullable TastModel taskModel);
    @Nullable
    public TastModel getTaskModel() {
        // Returns null until setTaskModel is first called. This class never writes the field
        // itself.
        return mTaskModel;
    }
    @NonNull
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which stays null until one is set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true, the inflated view is also added to root.
        return (ClassroomTaskItemThreeBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.classroom_task_item_three, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // There is no parent, so the caller must add the returned root view to one.
        return (ClassroomTaskItemThreeBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.classroom_task_item_three, null, false, bindingComponent);
    }
    public static ClassroomTaskItemThreeBinding bind(@NonNull View view) {
        // The view must come from classroom_task_item_three, or the cast in bind fails.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ClassroomTaskItemThreeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an inflated classroom_task_item_three layout.
        return (ClassroomTaskItemThreeBinding)bind(bindingComponent, view, com.fenvavio.R.layout.classroom_task_item_three);
    }
}
