/*
 * Abstract binding for the direct_seeding layout that exposes sixteen of its views as final
 * fields. These are a LinearLayout, a header view, a list view, a grid view, and three groups of
 * one RelativeLayout, one TextView and two ImageViews each, for grade, subject and type. No
 * bindable variables are declared, so the class only hands out view references. The inflate and
 * bind factories build or attach an instance for that layout through ViewDataBinding, and the
 * shorter overloads use DataBindingUtil's default component.
 */
package com.fenvavio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavio.R;

public abstract class DirectSeedingBinding extends ViewDataBinding {
  /**
   * The field shares the simple name of its type: in an expression the name resolves to this
   * field, while in a declaration it still names the widget class.
   */
  @NonNull
  public final LinearLayout LinearLayout;
  @NonNull
  public final View mainHeader;
  @NonNull
  public final TextView seedingGrade;
  @NonNull
  public final RelativeLayout seedingGradeLayout;
  @NonNull
  public final ImageView seedingGradePoint;
  @NonNull
  public final ImageView seedingGradeState;
  @NonNull
  public final com.renlelin.animation.MyGridView seedingGridview;
  @NonNull
  public final com.renlelin.animation.SilderListView2 seedingLv;
  @NonNull
  public final TextView seedingSubject;
  @NonNull
  public final RelativeLayout seedingSubjectLayout;
  @NonNull
  public final ImageView seedingSubjectPoint;
  @NonNull
  public final ImageView seedingSubjectState;
  @NonNull
  public final TextView seedingType;
  @NonNull
  public final RelativeLayout seedingTypeLayout;
  @NonNull
  public final ImageView seedingTypePoint;
  @NonNull
  public final ImageView seedingTypeState;

  /**
   * Takes the views in declaration order and stores each argument as it is; _localFieldCount goes
   * to ViewDataBinding as the number of observable slots.
   */
  protected DirectSeedingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout LinearLayout, View mainHeader, TextView seedingGrade,
      RelativeLayout seedingGradeLayout, ImageView seedingGradePoint, ImageView seedingGradeState,
      com.renlelin.animation.MyGridView seedingGridview, com.renlelin.animation.SilderListView2 seedingLv,
      TextView seedingSubject, RelativeLayout seedingSubjectLayout, ImageView seedingSubjectPoint,
      ImageView seedingSubjectState, TextView seedingType, RelativeLayout seedingTypeLayout,
      ImageView seedingTypePoint, ImageView seedingTypeState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LinearLayout = LinearLayout;
    this.mainHeader = mainHeader;
    this.seedingGrade = seedingGrade;
    this.seedingGradeLayout = seedingGradeLayout;
    this.seedingGradePoint = seedingGradePoint;
    this.seedingGradeState = seedingGradeState;
    this.seedingGridview = seedingGridview;
    this.seedingLv = seedingLv;
    this.seedingSubject = seedingSubject;
    this.seedingSubjectLayout = seedingSubjectLayout;
    this.seedingSubjectPoint = seedingSubjectPoint;
    this.seedingSubjectState = seedingSubjectState;
    this.seedingType = seedingType;
    this.seedingTypeLayout = seedingTypeLayout;
    this.seedingTypePoint = seedingTypePoint;
    this.seedingTypeState = seedingTypeState;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root; with false, root is used only
   * for layout parameters.
   */
  @NonNull
  public static DirectSeedingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DirectSeedingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DirectSeedingBinding)android.databinding.ViewDataBinding.<DirectSeedingBinding>inflateInternal(inflater, R.layout.direct_seeding, root, attachToRoot, bindingComponent);
  }

  /**
   * The layout is inflated with no parent and no attachment, so the caller must add the returned
   * root view.
   */
  @NonNull
  public static DirectSeedingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DirectSeedingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DirectSeedingBinding)android.databinding.ViewDataBinding.<DirectSeedingBinding>inflateInternal(inflater, R.layout.direct_seeding, null, false, bindingComponent);
  }

  /**
   * The view must be the root of a direct_seeding layout, since the result is cast to this type.
   */
  public static DirectSeedingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DirectSeedingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (DirectSeedingBinding)bind(bindingComponent, view, R.layout.direct_seeding);
  }
}
