/*
 * Answers whether the device has an active network that is connected or connecting, using the
 * connectivity system service of the context it was given; a missing service or no active network
 * both count as offline.
 */
package kids.learn.colors.toddler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks if the device is connected to the internet or not.
 */
final class NetworkChecker {
	private final Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		ConnectivityManager connectivityManager 
            = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}

		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

}
