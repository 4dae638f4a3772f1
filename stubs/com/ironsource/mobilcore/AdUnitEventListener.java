package com.ironsource.mobilcore;

import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER;

/** Stand-in for the mobileCore ad SDK's listener of ad unit events. */
public interface AdUnitEventListener {

	enum EVENT_TYPE { AD_UNIT_INIT_SUCCEEDED, AD_UNIT_READY, AD_UNIT_SHOW, AD_UNIT_DISMISSED }

	void onAdUnitEvent(AD_UNITS adUnit, EVENT_TYPE eventType, AD_UNIT_TRIGGER... trigger);
}
