/*
 * Implements the tvshow_player binding. mapBindings fills 25 slots: slot 0 is the root, and slots
 * 1 to 24 come from sViewsWithIds by view id. The private constructor passes the slots, cast to
 * their widget types, into TvshowPlayerBinding's fields. The root itself becomes the appVideoBox
 * field, so there is no separate mboundView0. No expression is bound, so the dirty-flag methods
 * only set, test and clear one bit. The constructor's invalidateAll schedules a first, empty pass.
 */
package com.fenvavio.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvavio.R;

/**
 * Has no variables or observed fields. The root is appVideoBox; every other view is mapped by id
 * and driven from code.
 */
public class TvshowPlayerBindingImpl extends TvshowPlayerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot. A slot number changed here must also change in
        // the matching cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 1);
        sViewsWithIds.put(R.id.ll_bg, 2);
        sViewsWithIds.put(R.id.iv_bg, 3);
        sViewsWithIds.put(R.id.iv_trumb, 4);
        sViewsWithIds.put(R.id.play_icon, 5);
        sViewsWithIds.put(R.id.ly_tvshow_topbar, 6);
        sViewsWithIds.put(R.id.txt_prompt, 7);
        sViewsWithIds.put(R.id.app_video_loading, 8);
        sViewsWithIds.put(R.id.app_video_bar, 9);
        sViewsWithIds.put(R.id.app_video_speed, 10);
        sViewsWithIds.put(R.id.app_video_replay, 11);
        sViewsWithIds.put(R.id.app_video_replay_icon, 12);
        sViewsWithIds.put(R.id.app_video_status_text, 13);
        sViewsWithIds.put(R.id.app_video_netTie, 14);
        sViewsWithIds.put(R.id.app_video_netTie_icon, 15);
        sViewsWithIds.put(R.id.video_controller_layout, 16);
        sViewsWithIds.put(R.id.screen_status_img, 17);
        sViewsWithIds.put(R.id.simple_player_settings_container, 18);
        sViewsWithIds.put(R.id.simple_player_volume_controller_container, 19);
        sViewsWithIds.put(R.id.simple_player_volume_controller, 20);
        sViewsWithIds.put(R.id.simple_player_brightness_controller_container, 21);
        sViewsWithIds.put(R.id.simple_player_brightness_controller, 22);
        sViewsWithIds.put(R.id.simple_player_select_stream_container, 23);
        sViewsWithIds.put(R.id.simple_player_select_streams_list, 24);
    }

    public TvshowPlayerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots: 0 is the root, the others are the views and included layouts mapped below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private TvshowPlayerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not slot order. For
        // example, the first is slot 9 (app_video_bar, a ProgressBar) and the second is slot 0,
        // the root RelativeLayout. Passing a slot in the wrong place fails with a
        // ClassCastException where the widget types differ, or silently swaps views where they
        // match.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.SeekBar) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ListView) bindings[24]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.SeekBar) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[16]
            , (com.dou361.ijkplayer.widget.IjkVideoView) bindings[1]
            );
        // The root is found by tag rather than by id, so its tag is cleared here; id'd views carry
        // no binding tag.
        this.appVideoBox.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        setRootTag(root);
        // Leaves bit 0 set and requests a rebind, so hasPendingBindings is true until the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 exists in the mapping below.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Tested under the same lock that executeBindings uses to clear the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
            // Returns true for any variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the entire pass, since no view takes a bound value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
