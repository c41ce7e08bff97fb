package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import glide.GlideRequests;

/**
 * 本应用的 Glide 模块（Glide 注解处理器为 glide 包生成的那一个）：Glide 启动时按这个类名反射加载它，
 * 由它让 Glide.with(...) 返回 {@link GlideRequests}，GlideHelper 的强制转换才成立。
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // 不再读取 AndroidManifest 中旧式的 GlideModule
    return false;
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return GlideRequests::new;
  }
}
