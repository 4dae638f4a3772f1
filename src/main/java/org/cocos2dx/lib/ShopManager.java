/*
 * Wraps the Google Play in-app billing service (API version 3) for one product. onCreate binds the
 * service, and each connection reads the owned purchases into _itmeResponseList and then fires the
 * native callback. getIsItemPurchases answers only from that cached list. onBuyItem starts the
 * purchase flow, and onActivityResult turns the result into a dialog and reloads purchases on
 * success. _activity and handler are static, so dialogs and binding use whichever activity called
 * onCreate last.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManager {

	private static Activity _activity;
	private static final int RECHARGE_FAIL = 0;    
	private static final int RECHARGE_SUCCESS = 1;
	private static final int PURCHASE_FAIL = 2;
	
    public IInAppBillingService mService = null;
	public ArrayList<JSONObject> _itmeResponseList = new ArrayList<JSONObject>();
    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class. The
     * static show methods only post a message, so callers on any thread get their dialog on that
     * looper.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == PURCHASE_FAIL) {
        		new AlertDialog.Builder(_activity)
            	.setTitle("Purchase Failed!")
            	.setMessage("In-app billing unavailable.")
            	.setPositiveButton("OK" ,null)
            	.show();
			}else if(msg.what == RECHARGE_FAIL){
    			 new AlertDialog.Builder(_activity)
                 .setTitle("Purchase Failed!")
                 .setMessage("Please try again later.")
                 .setPositiveButton("OK" ,null)
                 .show();
			}
           else if(msg.what == RECHARGE_SUCCESS){
        	   new AlertDialog.Builder(_activity)
                  .setTitle("")
                  .setMessage("Purchase success!")
                  .setPositiveButton("OK" ,null)
                  .show();
			}
            super.handleMessage(msg);
        }
    };
	
    public void onCreate(Activity obj){
		_activity = obj;
		onBindService();    	
	}
    
    public void onDestroy(){
    	onUnbindService();
    }
    
	ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       mService = null;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, IBinder service) {
	       // Purchases are read on every (re)connection, so callback fires again each time the
	       // service comes back and returns code 0.
	       mService = IInAppBillingService.Stub.asInterface(service);
	   	try {
	   		onGetPurchases();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	       
	   }
	};
    
    private void onBindService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        _activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
    
    private void onUnbindService(){
    	// mService being non-null is the only binding check, so after onServiceDisconnected the
    	// unbind is skipped.
    	if (mService != null) {
            _activity.unbindService(mServiceConn);
         }    
    }

    // 读取已购买的商品记录，成功后通知native端
    public void onGetPurchases() throws RemoteException, JSONException {
        _itmeResponseList.clear();
        // Passes an empty continuation token and reads only the INAPP_PURCHASE_DATA_LIST of this
        // one response.
        Bundle ownedItems = mService.getPurchases(3, _activity.getPackageName(), "inapp", "");
        int responseCode = ownedItems.getInt("RESPONSE_CODE");
        if (responseCode == 0) {
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (String thisResponse : purchaseDataList) {
                // A malformed entry throws JSONException out of this method, leaving the list
                // partly filled and skipping callback.
                JSONObject object = new JSONObject(thisResponse);             
            	_itmeResponseList.add(object);
            }
        } else {
            // On a non-zero code the list stays cleared and callback is not fired, so every item
            // then reads as not purchased.
            return;
        }
    	callback();
    }
    
   
    // 本地商品有没有购买记录
    public boolean getIsItemPurchases(String id) {
        boolean isItemPurchases = false;
        for (JSONObject object : _itmeResponseList) {
            try {
                // Entries without a productId are logged and skipped rather than ending the scan.
                String productId = object.getString("productId");
                if (productId.equals(id)) {
                	isItemPurchases = true;
                	break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isItemPurchases;
    }
    
    // 检查Google play是否已安装，然后启动购买页面
    public void onBuyItem() throws RemoteException, IntentSender.SendIntentException, JSONException {
		if (!onInstalAPK()) {
			showPurchaseFail();			
		}else{
			// When unbound, this call only rebinds. The purchase screen opens only on a later
			// onBuyItem call after the connection is up.
			if (mService == null) {
				onBindService();
			}else {
				Bundle buyIntentBundle = mService.getBuyIntent(3, _activity.getPackageName(), "com.obvetro.princessalon.everything", "inapp", "");
				int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
				// Any non-zero code returns silently, with no dialog.
				if (responseCode == 0) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// Request code 1001 is fixed. onActivityResult checks neither it nor
					// resultCode, only the RESPONSE_CODE extra.
					_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
				}
			}
		}
    }
    
    public boolean onInstalAPK() {
    	boolean isExsitPlay = false;
		PackageManager manager = _activity.getPackageManager();
		// Scans every installed package and logs each name until the Play Store package is found.
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String packName = pinfo.get(i).packageName;
				Log.d("info", "-->" + packName);
				if (packName.equals("com.android.vending")) {
					isExsitPlay = true;
					break;
				}
			}
		}   	
     return isExsitPlay;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            int responseCode;
            // A missing RESPONSE_CODE counts as 0. Integer and Long values are both accepted, so
            // Long 0 becomes 0 and shows success. Any other type becomes -1 and shows the failure
            // dialog. A null data intent shows nothing.
            Object code = data.getExtras().get("RESPONSE_CODE");
            if (code == null) {
                responseCode = 0;
            } else if (code instanceof Integer) {
                responseCode = (Integer) code;
            } else if (code instanceof Long) {
                responseCode = ((Long) code).intValue();
            } else {
                responseCode = -1;
            }
            if (responseCode == 0) {
                // The success dialog is posted before purchases are reloaded, so it appears even
                // if the reload then fails.
                showRechargeSuccess();
                try {
					onGetPurchases();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else {
            	showRechargeFail();
            }
        }
    }
    
    public static void showRechargeFail(){
        Message msg = new Message();
        msg.what = RECHARGE_FAIL;
        // The handler reads only what, so obj has no effect on the dialog.
        msg.obj ="show message";
        handler.sendMessage(msg);
    }
    
    public static void showRechargeSuccess(){
        Message msg = new Message();
        msg.what = RECHARGE_SUCCESS;
        msg.obj ="show message";
        handler.sendMessage(msg);
    }
    
    public static void showPurchaseFail(){
        Message msg = new Message();
        msg.what = PURCHASE_FAIL;
        msg.obj ="show message";
        handler.sendMessage(msg);
    }
    
    /**
     * Implemented natively. It is invoked only after a successful getPurchases has rebuilt
     * _itmeResponseList.
     */
    public static native void callback();
    
}
