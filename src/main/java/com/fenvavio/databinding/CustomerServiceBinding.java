/*
 * Abstract binding for the customer_service layout that exposes five of its views as final fields
 * and declares no bindable variables. The inflate and bind factories create or attach an instance
 * for that layout through ViewDataBinding. The short overloads use DataBindingUtil's default
 * component.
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
import android.widget.TextView;

import com.fenvavio.R;

public abstract class CustomerServiceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;
  @NonNull
  public final LinearLayout lyService1;
  @NonNull
  public final View mainHeader;
  @NonNull
  public final TextView txtService1;
  @NonNull
  public final TextView txtService2;

  /**
   * Receives views already found in the inflated layout and stores them unchanged; the subclass
   * passes 0 observable slots.
   */
  protected CustomerServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, LinearLayout lyService1, View mainHeader, TextView txtService1,
      TextView txtService2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.lyService1 = lyService1;
    this.mainHeader = mainHeader;
    this.txtService1 = txtService1;
    this.txtService2 = txtService2;
  }

  @NonNull
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (CustomerServiceBinding)android.databinding.ViewDataBinding.<CustomerServiceBinding>inflateInternal(inflater, R.layout.customer_service, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (CustomerServiceBinding)android.databinding.ViewDataBinding.<CustomerServiceBinding>inflateInternal(inflater, R.layout.customer_service, null, false, bindingComponent);
  }

  /**
   * The view must come from customer_service, because the result is cast to this type.
   */
  public static CustomerServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomerServiceBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (CustomerServiceBinding)bind(bindingComponent, view, R.layout.customer_service);
  }
}
