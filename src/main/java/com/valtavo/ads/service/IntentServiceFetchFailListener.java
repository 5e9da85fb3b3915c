/*
 * Logs how long a failed Firebase fetch took; it stops nothing, so AdIntentService's handler poll
 * still moves on to the CDN.
 */
package com.valtavo.ads.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.valtavo.ads.log.AdLog;

class IntentServiceFetchFailListener implements OnFailureListener {

	final AdIntentService service;

	IntentServiceFetchFailListener(AdIntentService service) {
		this.service = service;
	}

	@Override
	public void onFailure(@NonNull Exception e) {
		AdLog.logDebug("firebase请求出错， 已耗时 = " + (System.currentTimeMillis() - service.firebaseStartTime) / 1000.0f + "s");
	}
}
