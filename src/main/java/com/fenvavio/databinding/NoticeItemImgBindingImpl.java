/*
 * Binds a NoticeModel to a layout whose root LinearLayout holds one ImageView, and loads the
 * model's url into that image through NoticeDetailActivity.setImageUrl. setNoticeModel and change
 * callbacks from the model set bits in mDirtyFlags under the object lock. executeBindings, run
 * after requestRebind, takes and clears those bits and applies the image in one pass. The
 * constructor calls invalidateAll, so the first rebind always sets the image.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlelin.bean.NoticeModel;
import com.dalrilio.NoticeDetailActivity;

public class NoticeItemImgBindingImpl extends NoticeItemImgBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;

    public NoticeItemImgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array: slot 0 is the root LinearLayout and slot 1 is the
        // ImageView passed to the superclass as btnTask.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NoticeItemImgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot; updateRegistration uses slot 0 for the model.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            );
        this.btnTask.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means a full refresh and lies inside the 0x7 mask in executeBindings, so
                // the image is rebound even when no model is set.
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
        // Only variable id 22 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (22 == variableId) {
            setNoticeModel((NoticeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNoticeModel(@Nullable NoticeModel NoticeModel) {
        // Moves the change listener from any previous model to this one, or drops it for null, so
        // later notifications arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, NoticeModel);
        this.mNoticeModel = NoticeModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNoticeModel((NoticeModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoticeModel(NoticeModel NoticeModel, int fieldId) {
        // Field id 0 sets the same bit as replacing the model, and field id 10 sets 0x2; any other
        // id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 10) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NoticeModel noticeModel = mNoticeModel;
        String noticeModelUrl = null;

        if ((dirtyFlags & 0x7L) != 0) {
                // With a null model the url stays null, and null is still passed to setImageUrl.
                if (noticeModel != null) {
                    // read noticeModel.url
                    noticeModelUrl = noticeModel.getUrl();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            NoticeDetailActivity.setImageUrl(this.btnTask, noticeModelUrl);
        }
    }
    /**
     * The field initializer runs before the constructor body, so invalidateAll replaces this
     * all-ones value with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
