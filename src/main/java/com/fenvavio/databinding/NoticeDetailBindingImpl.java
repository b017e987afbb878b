/*
 * Concrete binding for the notice detail screen: it locates all 21 views once, keeps a bitmask of
 * which adapters changed, and on each rebind passes only the changed adapters to their grid or
 * lists. Each setter writes its field, sets one bit under the instance lock, reports the property
 * and requests a rebind. executeBindings then takes and clears the mask under the same lock and
 * applies it. The mask is shared between the setters, invalidateAll, hasPendingBindings and the
 * rebind pass, which is why each of them reads or writes it inside synchronized(this).
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

public class NoticeDetailBindingImpl extends NoticeDetailBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array for views that have no bound expression.
        // Slots 1 to 3 (gwImg, lvAttach, lvRecord) are absent because those views carry
        // expressions and mapBindings finds them by their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_header, 4);
        sViewsWithIds.put(R.id.sl_notice_detail, 5);
        sViewsWithIds.put(R.id.txt_title, 6);
        sViewsWithIds.put(R.id.txt_sender, 7);
        sViewsWithIds.put(R.id.txt_send_time, 8);
        sViewsWithIds.put(R.id.txt_send_to, 9);
        sViewsWithIds.put(R.id.txt_content, 10);
        sViewsWithIds.put(R.id.ly_voice, 11);
        sViewsWithIds.put(R.id.iv_voice, 12);
        sViewsWithIds.put(R.id.txt_voice_duration, 13);
        sViewsWithIds.put(R.id.txt_record, 14);
        sViewsWithIds.put(R.id.line, 15);
        sViewsWithIds.put(R.id.line1, 16);
        sViewsWithIds.put(R.id.hsc_class, 17);
        sViewsWithIds.put(R.id.gv_class, 18);
        sViewsWithIds.put(R.id.txt_prompt, 19);
        sViewsWithIds.put(R.id.line2, 20);
    }
    /**
     * Root RelativeLayout in slot 0; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public NoticeDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills an array of 21 entries, one for each slot 0 to 20
        // used by sViewsWithIds and by the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private NoticeDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.GridView) bindings[18]
            , (com.renlelin.animation.MyGridView) bindings[1]
            , (android.widget.HorizontalScrollView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[20]
            , (com.renlelin.animation.MyListView) bindings[2]
            , (com.renlelin.animation.MyListView) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[4]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            );
        // Resets the tags mapBindings read from the expression views and from the root; setRootTag
        // then stores this binding on root so that bind() can find it later.
        this.gwImg.setTag(null);
        this.lvAttach.setTag(null);
        this.lvRecord.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with flag 0x8, which is part of every mask in executeBindings, so the first pass
        // applies all three adapters, including null ones.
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
        if (3 == variableId) {
            setAttachAdapter((android.widget.BaseAdapter) variable);
        }
        else if (1 == variableId) {
            setAdapter((android.widget.BaseAdapter) variable);
        }
        else if (13 == variableId) {
            setRecordAdapter((android.widget.BaseAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttachAdapter(@Nullable android.widget.BaseAdapter AttachAdapter) {
        this.mAttachAdapter = AttachAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
    public void setRecordAdapter(@Nullable android.widget.BaseAdapter RecordAdapter) {
        this.mRecordAdapter = RecordAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.widget.BaseAdapter attachAdapter = mAttachAdapter;
        android.widget.BaseAdapter adapter = mAdapter;
        android.widget.BaseAdapter recordAdapter = mRecordAdapter;
        // Each test pairs one adapter bit with 0x8. Example: after only setAdapter, dirtyFlags is
        // 0x2. Then 0x2 & 0x9 and 0x2 & 0xc are 0, while 0x2 & 0xa is 0x2, so only gwImg receives
        // its adapter.
        if ((dirtyFlags & 0x9L) != 0) {

            this.lvAttach.setAdapter(attachAdapter);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.gwImg.setAdapter(adapter);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.lvRecord.setAdapter(recordAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attachAdapter
        flag 1 (0x2L): adapter
        flag 2 (0x4L): recordAdapter
        flag 3 (0x8L): null
    flag mapping end*/
}
