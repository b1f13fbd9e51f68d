package launcher10.win10;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the system's package added / removed broadcasts on to HomeActivity's receiver as
 * APP_INSTALL / APP_UNINSTALL, so the start menu list is rescanned.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. Only the action is passed on, not the package in the
        // broadcast's data.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(HomeActivity.APP_INSTALL));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(HomeActivity.APP_UNINSTALL));
        }
    }
}
