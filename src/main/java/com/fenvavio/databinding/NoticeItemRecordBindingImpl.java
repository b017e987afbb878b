/*
 * Fills the record row from a NoticeModel: readerName goes to txtReaderName, readtime to txtSize
 * and state to txtAttachName, and the readed flag goes to NoticeModel.setFont for txtAttachName.
 * Each observed property has its own bit in mDirtyFlags, so a property change refreshes only the
 * views that use it. Replacing the model (0x1) or calling invalidateAll (0x10) refreshes all four.
 * Bits are set under the object lock, and executeBindings takes them and clears them together.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelin.bean.NoticeModel;

public class NoticeItemRecordBindingImpl extends NoticeItemRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;

    public NoticeItemRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root LinearLayout, 1 is txtReaderName, 2 is txtAttachName and 3 is
        // txtSize; the super call below follows the abstract constructor's parameter order, not
        // slot order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NoticeItemRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtAttachName.setTag(null);
        this.txtReaderName.setTag(null);
        this.txtSize.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit and is included in all four masks in
                // executeBindings.
                mDirtyFlags = 0x10L;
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
        // Only id 22 binds the model; other ids return false.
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
        // Switches observation to the new model so its property notifications arrive at
        // onFieldChange as local field 0.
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
        // Maps observed field ids to bits: 0 to 0x1, which refreshes every view, 15 to 0x2, 11 to
        // 0x4 and 21 to 0x8; unrecognised ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        String noticeModelState = null;
        boolean noticeModelReaded = false;
        String noticeModelReadtime = null;
        String noticeModelReaderName = null;
        NoticeModel noticeModel = mNoticeModel;

        // 0x1f is the union of all five bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {
                // A getter runs only if its view is written below and the model is non-null;
                // otherwise the default null or false is used. Example: field id 15 leaves
                // dirtyFlags at 0x2, which matches only 0x13, so only getReaderName runs and only
                // txtReaderName changes.
                if ((dirtyFlags & 0x19L) != 0 && noticeModel != null) {
                    // read noticeModel.state
                    noticeModelState = noticeModel.getState();
                }
                if ((dirtyFlags & 0x11L) != 0 && noticeModel != null) {
                    // read noticeModel.readtime
                    noticeModelReadtime = noticeModel.getReadtime();
                }
                if ((dirtyFlags & 0x13L) != 0 && noticeModel != null) {
                    // read noticeModel.readerName
                    noticeModelReaderName = noticeModel.getReaderName();
                }
                if ((dirtyFlags & 0x15L) != 0 && noticeModel != null) {
                    // read noticeModel.readed
                    noticeModelReaded = noticeModel.isReaded();
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Bit 0x4 (field id 11) reaches only this setFont call; with a null model, false is
            // passed.
            NoticeModel.setFont(this.txtAttachName, noticeModelReaded);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Bit 0x8 (field id 21) reaches only this call, which writes state into txtAttachName.
            TextViewBindingAdapter.setText(this.txtAttachName, noticeModelState);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.txtReaderName, noticeModelReaderName);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Readtime is rewritten only on 0x1 or 0x10, because no observed field id has a bit of
            // its own inside 0x11.
            TextViewBindingAdapter.setText(this.txtSize, noticeModelReadtime);
        }
    }
    /**
     * The initializer runs before the constructor body, so invalidateAll leaves only 0x10 set.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
