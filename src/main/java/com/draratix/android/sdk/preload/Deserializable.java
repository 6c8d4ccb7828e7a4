package com.draratix.android.sdk.preload;

import kotlin.Metadata;

import org.json.JSONException;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\ba\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\u001d\u0010\u0003\u001a\u00028\u00002\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a2\u0006\u0002\u0010\b\u00a8\u0006\t", d2 = {"Lcom/draratix/android/sdk/preload/Deserializable;", "T", "", "deserialize", "jsonString", "", "cacheManager", "Lcom/draratix/android/sdk/preload/CacheControllerIf;", "(Ljava/lang/String;Lcom/draratix/android/sdk/preload/CacheControllerIf;)Ljava/lang/Object;", "DraraTix-Mobile-Android-SDK_release"}, k = 1, mv = {1, 1, 16})
public interface Deserializable<T> {
  
  T deserialize(String jsonString, CacheControllerIf cacheManager) throws JSONException;
}
