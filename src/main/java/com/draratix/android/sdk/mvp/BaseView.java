package com.draratix.android.sdk.mvp;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, d1 = "\0\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0006\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002R\u0018\u0010\u0003\u001a\u00028\0X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\b", d2 = {"Lcom/draratix/android/sdk/mvp/BaseView;", "T", "", "presenter", "getPresenter", "()Ljava/lang/Object;", "setPresenter", "(Ljava/lang/Object;)V", "DraraTix-Mobile-Android-SDK_release"}, k = 1, mv = {1, 1, 9})
public abstract interface BaseView<T>
{
  public abstract T getPresenter();
  
  public abstract void setPresenter(T presenter);
}
