/*
 * Runtime-kept qualifier marking the shared four-thread pool and its Executor view in
 * LibraryModule.
 */
package com.melnenix.android.base.injection.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface GeneralPurpose {
}
