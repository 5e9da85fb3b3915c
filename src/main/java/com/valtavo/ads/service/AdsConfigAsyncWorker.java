/*
 * A WorkManager ListenableWorker whose constructor only passes the context and worker parameters
 * to the superclass; startWork builds no work and returns null.
 */
package com.valtavo.ads.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

public class AdsConfigAsyncWorker extends ListenableWorker {

	public AdsConfigAsyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Nullable
	@Override
	public ListenableFuture<Result> startWork() {
		return null;
	}
}
