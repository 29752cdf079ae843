/*
 * Keeps the latest phone service state and sets the camera screen's cell icon to on only while
 * that state is in service.
 */
package ru.zalritia.geoscamera;

import android.telephony.ServiceState;

import ru.zalritia.geoscamera.free.R;

/**
 * Shows whether the phone is in service.
 */
class PhoneStateListener extends android.telephony.PhoneStateListener {
	private final CameraActivity activity;
	private ServiceState serviceState;

	PhoneStateListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		this.serviceState = serviceState;
		updateStateView();
	}

	void updateStateView() {
		// Before any callback arrives the state is null, so updateStateView called early shows the
		// off icon.
		boolean inService = serviceState != null && serviceState.getState() == ServiceState.STATE_IN_SERVICE;
		activity.cellStateView.setImageResource(inService ? R.drawable.ic_cell_on : R.drawable.ic_cell_off);
	}
}
