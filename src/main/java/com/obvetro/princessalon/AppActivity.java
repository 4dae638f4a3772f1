/*
 * Creates an ad manager and a shop manager on each onCreate and keeps them in static fields, so a
 * new instance replaces those of an earlier one; results of activities this one starts are handed
 * on to the shop.
 */
package com.obvetro.princessalon;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.MobileCoreManager;
import org.cocos2dx.lib.ShopManager;

// 游戏主界面：启动广告与商店，native端通过静态成员调用
public class AppActivity extends Cocos2dxActivity {

	public static MobileCoreManager mobileCoreManager;
	public static ShopManager shopManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobileCoreManager = new MobileCoreManager();
		mobileCoreManager.__onCreate(this);
		shopManager = new ShopManager();
		shopManager.onCreate(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shopManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The shop is shut before super.onDestroy(), while the activity it was given in onCreate
		// is still alive.
		shopManager.onDestroy();
		super.onDestroy();
	}
}
