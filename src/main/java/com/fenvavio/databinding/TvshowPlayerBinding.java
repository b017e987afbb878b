/*
 * Gives typed access to the twenty-five views of the tvshow_player layout. These include a
 * ProgressBar, two SeekBars, a ListView, an IjkVideoView and the layouts, images and texts around
 * them. No model variable or bindable property is declared, so the class only stores references.
 * The protected constructor sets the final fields once, in parameter order. The static inflate and
 * bind methods pass the tvshow_player layout id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind and cast the result. The overloads without a component argument use
 * DataBindingUtil.getDefaultComponent.
 */
package com.fenvavio.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TvshowPlayerBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ProgressBar appVideoBar;
    @NonNull
    public final android.widget.RelativeLayout appVideoBox;
    @NonNull
    public final android.widget.LinearLayout appVideoLoading;
    @NonNull
    public final android.widget.LinearLayout appVideoNetTie;
    @NonNull
    public final android.widget.TextView appVideoNetTieIcon;
    @NonNull
    public final android.widget.LinearLayout appVideoReplay;
    @NonNull
    public final android.widget.ImageView appVideoReplayIcon;
    @NonNull
    public final android.widget.TextView appVideoSpeed;
    @NonNull
    public final android.widget.TextView appVideoStatusText;
    @NonNull
    public final android.widget.ImageView ivBg;
    @NonNull
    public final android.widget.ImageView ivTrumb;
    @NonNull
    public final android.widget.LinearLayout llBg;
    @NonNull
    public final android.widget.LinearLayout lyTvshowTopbar;
    @NonNull
    public final android.widget.ImageView playIcon;
    @NonNull
    public final android.widget.ImageView screenStatusImg;
    /**
     * Both SeekBars are exposed as plain widgets. Any listener or range must be set by the caller,
     * because this class attaches none.
     */
    @NonNull
    public final android.widget.SeekBar simplePlayerBrightnessController;
    @NonNull
    public final android.widget.LinearLayout simplePlayerBrightnessControllerContainer;
    @NonNull
    public final android.widget.LinearLayout simplePlayerSelectStreamContainer;
    /**
     * The ListView gets no adapter here, so the caller must supply one before it can show items.
     */
    @NonNull
    public final android.widget.ListView simplePlayerSelectStreamsList;
    @NonNull
    public final android.widget.LinearLayout simplePlayerSettingsContainer;
    @NonNull
    public final android.widget.SeekBar simplePlayerVolumeController;
    @NonNull
    public final android.widget.LinearLayout simplePlayerVolumeControllerContainer;
    @NonNull
    public final android.widget.TextView txtPrompt;
    @NonNull
    public final android.widget.RelativeLayout videoControllerLayout;
    /**
     * Typed as IjkVideoView from the com.dou361.ijkplayer library, so player calls can be made on
     * it without a cast.
     */
    @NonNull
    public final com.dou361.ijkplayer.widget.IjkVideoView videoView;

    /**
     * Takes twenty-five views in the same order as the fields. A subclass must pass them in this
     * order, because several share a type and a swap between two LinearLayouts or two TextViews
     * would still compile.
     */
    protected TvshowPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar appVideoBar
        , android.widget.RelativeLayout appVideoBox
        , android.widget.LinearLayout appVideoLoading
        , android.widget.LinearLayout appVideoNetTie
        , android.widget.TextView appVideoNetTieIcon
        , android.widget.LinearLayout appVideoReplay
        , android.widget.ImageView appVideoReplayIcon
        , android.widget.TextView appVideoSpeed
        , android.widget.TextView appVideoStatusText
        , android.widget.ImageView ivBg
        , android.widget.ImageView ivTrumb
        , android.widget.LinearLayout llBg
        , android.widget.LinearLayout lyTvshowTopbar
        , android.widget.ImageView playIcon
        , android.widget.ImageView screenStatusImg
        , android.widget.SeekBar simplePlayerBrightnessController
        , android.widget.LinearLayout simplePlayerBrightnessControllerContainer
        , android.widget.LinearLayout simplePlayerSelectStreamContainer
        , android.widget.ListView simplePlayerSelectStreamsList
        , android.widget.LinearLayout simplePlayerSettingsContainer
        , android.widget.SeekBar simplePlayerVolumeController
        , android.widget.LinearLayout simplePlayerVolumeControllerContainer
        , android.widget.TextView txtPrompt
        , android.widget.RelativeLayout videoControllerLayout
        , com.dou361.ijkplayer.widget.IjkVideoView videoView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appVideoBar = appVideoBar;
        this.appVideoBox = appVideoBox;
        this.appVideoLoading = appVideoLoading;
        this.appVideoNetTie = appVideoNetTie;
        this.appVideoNetTieIcon = appVideoNetTieIcon;
        this.appVideoReplay = appVideoReplay;
        this.appVideoReplayIcon = appVideoReplayIcon;
        this.appVideoSpeed = appVideoSpeed;
        this.appVideoStatusText = appVideoStatusText;
        this.ivBg = ivBg;
        this.ivTrumb = ivTrumb;
        this.llBg = llBg;
        this.lyTvshowTopbar = lyTvshowTopbar;
        this.playIcon = playIcon;
        this.screenStatusImg = screenStatusImg;
        this.simplePlayerBrightnessController = simplePlayerBrightnessController;
        this.simplePlayerBrightnessControllerContainer = simplePlayerBrightnessControllerContainer;
        this.simplePlayerSelectStreamContainer = simplePlayerSelectStreamContainer;
        this.simplePlayerSelectStreamsList = simplePlayerSelectStreamsList;
        this.simplePlayerSettingsContainer = simplePlayerSettingsContainer;
        this.simplePlayerVolumeController = simplePlayerVolumeController;
        this.simplePlayerVolumeControllerContainer = simplePlayerVolumeControllerContainer;
        this.txtPrompt = txtPrompt;
        this.videoControllerLayout = videoControllerLayout;
        this.videoView = videoView;
    }
    @NonNull
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Hands the component argument to inflateInternal unchanged and casts the result to this
        // type for the tvshow_player layout.
        return (TvshowPlayerBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_player, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (TvshowPlayerBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.fenvavio.R.layout.tvshow_player, null, false, bindingComponent);
    }
    /**
     * Attaches a binding to a view tree already inflated from tvshow_player, instead of inflating
     * a new one.
     */
    public static TvshowPlayerBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TvshowPlayerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (TvshowPlayerBinding)bind(bindingComponent, view, com.fenvavio.R.layout.tvshow_player);
    }
}
