/*
 * Manages one Facebook interstitial ad on behalf of a given activity. loadFBInterstitialAd must
 * run before showFBInterstitial can display anything; after that, each dismissal loads the next ad
 * into the same object. Load errors are shown as a toast and logged, and show-time exceptions are
 * logged.
 */
package launcher10.win10;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class showfb {

    private InterstitialAd interstitialAdFB;
    private Activity activity;

    public showfb(Activity mainActivity) {
        activity = mainActivity;
    }

    public void loadFBInterstitialAd() {

        // The ad from the previous load is released before a new one replaces it.
        if (interstitialAdFB != null)
            interstitialAdFB.destroy();
        // The ad placement id comes from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading here readies the next ad, so later show calls work without calling
                // loadFBInterstitialAd again.
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Each failed load shows a toast with the error message.
                Toast.makeText(activity, "error" + adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                Log.e("error", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    public void showFBInterstitial() {

        try {

            // Before any load, or while an ad is still loading, this does nothing and does not
            // retry.
            if (interstitialAdFB != null) {
                if (interstitialAdFB.isAdLoaded()) {
                    interstitialAdFB.show();
                }
            }
        } catch (Exception ex) {

            // Log.e throws on a null message, so a null getMessage is logged as "null".
            Log.e("ex.getMessage()", "" + ex.getMessage());
        }


    }

}
