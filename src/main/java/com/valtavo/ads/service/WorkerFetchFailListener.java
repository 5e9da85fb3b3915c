package com.valtavo.ads.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.valtavo.ads.log.AdLog;

/**
 * Only logs the elapsed time; the worker then asks for a retry.
 */
class WorkerFetchFailListener implements OnFailureListener {

	final AdsConfigUpdateWorker worker;

	WorkerFetchFailListener(AdsConfigUpdateWorker worker) {
		this.worker = worker;
	}

	@Override
	public void onFailure(@NonNull Exception e) {
		AdLog.logDebug("firebase请求出错， 已耗时 = " + (System.currentTimeMillis() - worker.firebaseStartTime) / 1000.0f + "s");
	}
}
