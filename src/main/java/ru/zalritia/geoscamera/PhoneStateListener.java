package ru.zalritia.geoscamera;

import android.telephony.ServiceState;

import ru.zalritia.geoscamera.free.R;

/**
 * Shows whether the phone is in service.
 */
class PhoneStateListener extends android.telephony.PhoneStateListener {
	private final CameraActivity a;
	private ServiceState serviceState;

	PhoneStateListener(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		this.serviceState = serviceState;
		updateStateView();
	}

	void updateStateView() {
		boolean inService = serviceState != null && serviceState.getState() == ServiceState.STATE_IN_SERVICE;
		a.cellStateView.setImageResource(inService ? R.drawable.ic_cell_on : R.drawable.ic_cell_off);
	}
}
