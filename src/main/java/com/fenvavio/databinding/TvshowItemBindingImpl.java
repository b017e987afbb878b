/*
 * Implements the tvshow_item binding: it locates the layout's views, watches the current
 * TVShowModel and copies the model's values into those views. setTvShowModel and model-change
 * callbacks set bit 0x1 in mDirtyFlags, invalidateAll sets bit 0x2, and each of these paths
 * requests a rebind. executeBindings later takes and clears the flags under the object's lock.
 * When either bit is set, it reads every model getter once and makes all eleven view updates.
 * Access to mDirtyFlags is synchronized on this, so a flag set during a pass is not lost.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renlelin.bean.TVShowModel;
import com.fenvavio.R;

public class TvshowItemBindingImpl extends TvshowItemBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the two containers that carry ids but no expressions into slots 10 and 11 of the
        // bindings array. Slots 0 to 9 hold the root and the nine text views, which the
        // constructor reads by index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ly_current_show, 10);
        sViewsWithIds.put(R.id.ly_history_show, 11);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TvshowItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 12-slot array, which the private constructor then
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TvshowItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observable slot, index 0, and setTvShowModel
        // registers the model there. Each bindings index must match the view's slot; for example,
        // slot 1 goes to txtCurrentTvName and slot 4 to txtTiem.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tags used during mapping frees each view's tag for app code. setRootTag
        // then marks the root so it can be traced back to this binding.
        this.mboundView0.setTag(null);
        this.txtAudience.setTag(null);
        this.txtCurrentSchool.setTag(null);
        this.txtCurrentTvName.setTag(null);
        this.txtDuration.setTag(null);
        this.txtHistoryState.setTag(null);
        this.txtHost.setTag(null);
        this.txtSchoolName.setTag(null);
        this.txtState.setTag(null);
        this.txtTiem.setTag(null);
        setRootTag(root);
        // Queues the first pass, so the views reflect the model state (null at first) even if no
        // model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the catch-all flag. It passes the 0x3 test in executeBindings, so
                // every view is rewritten.
                mDirtyFlags = 0x2L;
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
        // 12 is the binding id of tvShowModel
        if (12 == variableId) {
            setTvShowModel((TVShowModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTvShowModel(@Nullable TVShowModel TvShowModel) {
        // Registers the new model in observable slot 0 in place of the previous one, so only
        // changes from the current model reach onFieldChange.
        updateRegistration(0, TvShowModel);
        this.mTvShowModel = TvShowModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that property 12 changed, then schedules the rebind that
        // reads the new model.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only observable slot 0 exists, so any other slot id returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeTvShowModel((TVShowModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTvShowModel(TVShowModel TvShowModel, int fieldId) {
        // Only field id 0 marks the model dirty and returns true. A change reported under any
        // other property id returns false, and the views wait for the next flagged pass.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside one lock means a model change that arrives mid-pass
        // sets a fresh bit and causes another pass, instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // data binding expressions
        java.lang.String tvShowModelUsername = null;
        int tvShowModelShowSchoolName = 0;
        java.lang.String tvShowModelBegintime = null;
        java.lang.String tvShowModelTitle = null;
        java.lang.String tvShowModelDuration = null;
        java.lang.String tvShowModelStatus = null;
        java.lang.String tvShowModelSchoolName = null;
        TVShowModel tvShowModel = mTvShowModel;

        // The mask 0x3 covers both the model bit and the invalidate bit. Example: after only
        // setTvShowModel, dirtyFlags is 0x1, and 0x1 & 0x3 is 1, so the views are refreshed.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model, every string stays null and the visibility stays 0, which is
                // View.VISIBLE. The texts are cleared and both school views are shown.
                if (tvShowModel != null) {
                    // read tvShowModel.username
                    tvShowModelUsername = tvShowModel.getUsername();
                    // read tvShowModel.showSchoolName
                    tvShowModelShowSchoolName = tvShowModel.getShowSchoolName();
                    // read tvShowModel.begintime
                    tvShowModelBegintime = tvShowModel.getBegintime();
                    // read tvShowModel.title
                    tvShowModelTitle = tvShowModel.getTitle();
                    // read tvShowModel.duration
                    tvShowModelDuration = tvShowModel.getDuration();
                    // read tvShowModel.status
                    tvShowModelStatus = tvShowModel.getStatus();
                    // read tvShowModel.schoolName
                    tvShowModelSchoolName = tvShowModel.getSchoolName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Username feeds two views, status feeds two, and school name feeds two.
            // showSchoolName sets the visibility of both school views and is passed to
            // setVisibility unchanged, so it must be a View visibility constant.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtAudience, tvShowModelUsername);
            this.txtCurrentSchool.setVisibility(tvShowModelShowSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtCurrentSchool, tvShowModelSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtCurrentTvName, tvShowModelTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtDuration, tvShowModelDuration);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtHistoryState, tvShowModelStatus);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtHost, tvShowModelUsername);
            this.txtSchoolName.setVisibility(tvShowModelShowSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtSchoolName, tvShowModelSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtState, tvShowModelStatus);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtTiem, tvShowModelBegintime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tvShowModel
        flag 1 (0x2L): null
    flag mapping end*/
}
