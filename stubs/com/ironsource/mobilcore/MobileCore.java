package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE;

import java.util.EnumSet;

/**
 * Stand-in for the mobileCore ad SDK: keeps the Stickeez ad's state and tells the listener on the main thread,
 * later, as the ad network would. It shows nothing on screen; each step is logged.
 */
public class MobileCore {

	public enum AD_UNITS { STICKEEZ }
	public enum AD_UNIT_TRIGGER { GAME_LEVEL_END_WIN }
	public enum EStickeezPosition { MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
	public enum LOG_TYPE { DEBUG }

	private static final String TAG = "MobileCore";
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static final EnumSet<AD_UNIT_TRIGGER> ready = EnumSet.noneOf(AD_UNIT_TRIGGER.class);
	private static AdUnitEventListener _listener;
	private static AD_UNIT_TRIGGER _shown;
	private static EStickeezPosition _position = EStickeezPosition.BOTTOM_RIGHT;

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		_listener = listener;
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		ready.clear();
		_shown = null;
		for (AD_UNITS adUnit : adUnits) {
			Log.i(TAG, "init " + adUnit);
			tell(adUnit, EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED);
		}
	}

	public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
		Log.i(TAG, "loading " + adUnit + " for " + trigger);
		main.post(() -> {
			ready.add(trigger);
			Log.i(TAG, adUnit + " loaded for " + trigger);
		});
		tell(adUnit, EVENT_TYPE.AD_UNIT_READY, trigger);
	}

	public static boolean isStickeeReady(AD_UNIT_TRIGGER trigger) {
		return ready.contains(trigger);
	}

	public static void setStickeezPosition(EStickeezPosition position) {
		_position = position;
	}

	public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
		if (!ready.remove(trigger)) {
			Log.i(TAG, "no stickee ready for " + trigger);
			return;
		}
		_shown = trigger;
		Log.i(TAG, "stickee shown at " + _position);
		tell(AD_UNITS.STICKEEZ, EVENT_TYPE.AD_UNIT_SHOW, trigger);
	}

	public static void hideStickee() {
		if (_shown == null) {
			Log.i(TAG, "no stickee shown");
			return;
		}
		Log.i(TAG, "stickee hidden");
		tell(AD_UNITS.STICKEEZ, EVENT_TYPE.AD_UNIT_DISMISSED, _shown);
		_shown = null;
	}

	private static void tell(AD_UNITS adUnit, EVENT_TYPE eventType, AD_UNIT_TRIGGER... trigger) {
		main.post(() -> {
			if (_listener != null) {
				_listener.onAdUnitEvent(adUnit, eventType, trigger);
			}
		});
	}
}
