/*
 * Binds one NoticeModel to an attachment row: the icon and the name label come from attachName,
 * and the size label comes from size. It listens to the model through observer slot 0, so a change
 * to the whole model or to either property sets a bit. executeBindings then calls only the getters
 * whose bits are set. A null model leaves both strings null, and the views are given null.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class NoticeItemAttachBindingImpl extends NoticeItemAttachBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id map because all three child views carry expressions and are located from
        // their tags; the root takes slot 0.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NoticeItemAttachBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NoticeItemAttachBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves the observer slot later used by updateRegistration(0, ...).
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.ivAttach.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtAttachName.setTag(null);
        this.txtSize.setTag(null);
        setRootTag(root);
        // 0x8 is in both 0xb and 0xd, so the first pass sets the icon, the name and the size.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (22 == variableId) {
            setNoticeModel((com.renlelin.bean.NoticeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNoticeModel(@Nullable com.renlelin.bean.NoticeModel NoticeModel) {
        // Registering in slot 0 replaces any listener on the previous model, so only the current
        // model's property changes reach onFieldChange.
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
                return onChangeNoticeModel((com.renlelin.bean.NoticeModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 marks the whole model dirty (0x1). 19 sets 0x2, which executeBindings applies to
     * the icon and the name. 16 sets 0x4, which is applied to the size label. Any other id returns
     * false, so no rebind follows.
     */
    private boolean onChangeNoticeModel(com.renlelin.bean.NoticeModel NoticeModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        java.lang.String size = null;
        com.renlelin.bean.NoticeModel noticeModel = mNoticeModel;
        java.lang.String attachName = null;

        // 0xf covers every bit, so the getters are skipped entirely when nothing is dirty.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8, so getSize runs only when the model, its size, or everything is
            // dirty.
            if (((dirtyFlags & 0xdL) != 0) && (noticeModel != null)) {
                // read noticeModel.size
                size = noticeModel.getSize();
            }
            if (((dirtyFlags & 0xbL) != 0) && (noticeModel != null)) {
                // read noticeModel.attachName
                attachName = noticeModel.getAttachName();
            }
        }
        // Example: the model reports fieldId 19, so dirtyFlags is 0x2. 0x2 & 0xb is nonzero, so
        // the icon and the name update; 0x2 & 0xd is 0, so the size label is left alone.
        if ((dirtyFlags & 0xbL) != 0) {

            // The static NoticeModel.setImgSrc gets the same attachName as the text view, so the
            // icon and the name always refresh together.
            com.renlelin.bean.NoticeModel.setImgSrc(this.ivAttach, attachName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtAttachName, attachName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtSize, size);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noticeModel
        flag 1 (0x2L): noticeModel.attachName
        flag 2 (0x4L): noticeModel.size
        flag 3 (0x8L): null
    flag mapping end*/
}
