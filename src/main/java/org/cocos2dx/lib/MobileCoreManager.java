/*
 * Drives a MobileCore Stickeez ad tied to the GAME_LEVEL_END_WIN trigger. __onCreate must run
 * first: it stores the activity, registers the event listener and initialises the SDK, after which
 * the listener loads the ad on init success and reloads it after every dismissal. onShow and
 * onHide only set the isShow and isHide flags and call the SDK; the listener reads those flags
 * later. A show request made while no ad is ready therefore stays pending and is fulfilled when
 * AD_UNIT_READY arrives.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER;
import com.ironsource.mobilcore.MobileCore.EStickeezPosition;
import com.ironsource.mobilcore.MobileCore.LOG_TYPE;

import java.util.Random;

public class MobileCoreManager {

	private static Activity _activity;
	private final String DEV_HASH = "YOUR_MOBILECORE_DEV_HASH";
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	private boolean isShow = false;// 是否要显示
	private boolean isHide = false;// 是否已经隐藏

	public MobileCoreManager() {
	}

	public void __onCreate(Activity obj) {
		_activity = obj;

		// The listener is registered before MobileCore.init so that the AD_UNIT_INIT_SUCCEEDED
		// event, which starts the first load, is not missed.
		MobileCore.setAdUnitEventListener(new AdUnitEventListener()
		{

			@Override
			public void onAdUnitEvent(AD_UNITS adUnit,
					EVENT_TYPE eventType, AD_UNIT_TRIGGER... trigger)
			{
			 
	           	if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED){
	        	   MobileCore.loadAdUnit(AD_UNITS.STICKEEZ, AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN);
	               Log.i(TAG, "AD_UNIT_INIT_SUCCEEDED...");
	           	}else
	           		if (adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_READY ) {
	           			 
	           			Log.i(TAG, "AD_UNIT_READY...");
		           		for (final AD_UNIT_TRIGGER myTrigger : trigger) {
							if (myTrigger.equals(AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN)) {
			       
		           				Log.i(TAG, "AD_UNIT_READY222...");
		           				isHide = false;
		           				// The ad is shown here only if onShow ran while no ad was ready.
		           				// isShow stays true until onHide runs or a dismissal that did not
		           				// follow onHide clears it.
		           				if (isShow) {
		           					Log.i(TAG, "AD_UNIT_READY333...");
									MobileCore.showStickee(_activity, AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN);
		           				}	
							}		
			           	}
					}
	           	else
	          		if (adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_DISMISSED ) {
	        	   		for (final AD_UNIT_TRIGGER myTrigger : trigger) {
							if(myTrigger.equals(AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN)){
								// After onHide, isHide stays true until the next READY or SHOW
								// event, so this dismissal keeps isShow. If onShow was called in
								// between, the reload below shows the ad again on READY.
								if (!isHide) {
									isShow = false;
								}
								Log.i(TAG, "AD_UNIT_DISMISSED...");
		        	   			MobileCore.loadAdUnit(AD_UNITS.STICKEEZ, AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN);								
							}		
	        	   		}
					}
	           	else if (adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_SHOW) {
	           		isHide = false;
				}
           	
		}});
		//init advertisement，create STICKEEZ AdUnit
		MobileCore.init(_activity, DEV_HASH, LOG_TYPE.DEBUG, AD_UNITS.STICKEEZ);
	}
	
	public void onShow() {

		Log.i(TAG, "isStickeeReady...");
		isShow = true;
		
		//是否有广告
		 if (MobileCore.isStickeeReady(AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN)) {
			//随机设置广告出现的位置
			int id = new Random().nextInt(4) + 1;
			// nextInt(4)+1 yields 1 to 4, so a draw of 3 places the ad bottom left and the default
			// branch is never taken.
			switch (id) {
			case 1:
				MobileCore.setStickeezPosition(EStickeezPosition.MIDDLE_LEFT);
				break;
			case 2:
				MobileCore.setStickeezPosition(EStickeezPosition.MIDDLE_RIGHT);
			break;
			case 3:
				MobileCore.setStickeezPosition(EStickeezPosition.BOTTOM_LEFT);
			break;
			case 4:
				MobileCore.setStickeezPosition(EStickeezPosition.BOTTOM_RIGHT);
			break;

			default:
				break;
			}
			Log.i(TAG, "showStickee...");
         	MobileCore.showStickee(_activity, AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN);
		 }
	}
	
	public void onHide() {
		Log.i(TAG, "hideStickee...");
		// Clearing isShow here stops a later AD_UNIT_READY from showing the ad again.
		isShow = false;
		isHide = true;
		MobileCore.hideStickee();
	}
}
