package launcher10.win10;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The app's start screen. Its button opens the home screen; after coming back from there
 * (HomeActivity.onBackPressed sets firstfb) the button first shows the Facebook interstitial.
 */
public class MainActivity extends AppCompatActivity {
    private showfb showFbAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showFbAd = new showfb(this);
        findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firstfb is static, so once HomeActivity.onBackPressed sets it, it stays true for
                // the rest of the process. The home screen starts whether or not the interstitial
                // shows.
                if (HomeActivity.firstfb) {
                    showFbAd.showFBInterstitial();
                }
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This requests an interstitial on every resume, so one can be ready when the button is
        // pressed after coming back.
        showFbAd.loadFBInterstitialAd();
    }
}
