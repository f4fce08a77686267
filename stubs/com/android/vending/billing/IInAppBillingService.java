// Stand-in for the Play Store's in-app billing v3 service (the AIDL interface com.android.vending
// keeps): the five calls IabHelper makes; Stub.asInterface hands back the in-process Store.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends android.os.Binder implements IInAppBillingService {
		/** The binder (null under Robolectric) is ignored: the store is in this process. */
		public static IInAppBillingService asInterface(IBinder binder) {
			// Returns the one shared Store, where the generated AIDL code would wrap the binder in
			// a proxy.
			return Store.INSTANCE;
		}
	}
}
