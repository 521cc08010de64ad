package pl.torsalix;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FlagStore;

/**
 * Activity for supporting the app.
 *
 * This activity contains button to view a rewarded advert, buttons for
 * rating and sharing the application and a bank account number that can
 * be copied to clipboard.
 */
public final class SupportActivity extends AppCompatActivity
        implements RewardedVideoAdListener {

    /** AdMob rewarded advert object */
    private RewardedVideoAd rewardedAd;

    /**
     * Set by onRewarded and read when the ad closes to choose the button text.
     */
    private boolean rewardGranted = false;

    /** State dependent button for viewing rewarded advert */
    private Button watchAdButton;

    /**
     * Load a rewarded advert.
     */
    private void loadRewardedAd() {
        String id = getString(R.string.admob_rewarded_id);
        // Called only from onCreate, so after an ad closes no new one is loaded and the button
        // stays disabled for the rest of this activity.
        rewardedAd.loadAd(id,
                new AdRequest.Builder().build());
    }

    /**
     * Show dialog asking the user if they want to watch the ad.
     */
    private void showWatchAdDialog() {
        AlertDialog.Builder builder =  new AlertDialog.Builder(this);
        builder.setTitle(R.string.ad_dialog_title);
        builder.setMessage(R.string.ad_dialog_message);

        builder.setPositiveButton(R.string.ad_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reachable only through the button, which is enabled only after
                // onRewardedVideoAdLoaded.
                rewardedAd.show();
            }
        });

        // A null listener means "No" only dismisses the dialog.
        builder.setNegativeButton(R.string.ad_dialog_no, null);

        builder.create().show();
    }

    /* Implementation of AdMob rewarded advert listeners */

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing after a reward shows thanks, while closing early shows that no ad is available.
        // The button is disabled either way because no other ad is loaded.
        if(rewardGranted)
            watchAdButton.setText(R.string.about_thankYou);
        else
            watchAdButton.setText(R.string.about_adUnavailable);
        watchAdButton.setEnabled(false);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        watchAdButton.setText(R.string.about_adAvailable);
        watchAdButton.setEnabled(true);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load leaves the button disabled with the unavailable text, and loading is not
        // retried.
        watchAdButton.setText(R.string.about_adUnavailable);
        watchAdButton.setEnabled(false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onDestroy() {
        /* The rewarded advert is shared, so it must not keep this activity */
        rewardedAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets layout of activity */
        setContentView(R.layout.activity_support);

        /* Sets application's logo as title */
        DialogUtils.setToolbarTitle(this);

        /* Changes behaviour of screen */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(2);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);


        /* Prepare buttons for viewing adverts */
        watchAdButton = findViewById(R.id.aboutWatchAd);
        // Stays disabled until onRewardedVideoAdLoaded enables it, so the dialog cannot offer an
        // ad that has not loaded.
        watchAdButton.setEnabled(false);

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchAdDialog();
            }
        });

        /* Initialise AdMob advert network */
        MobileAds.initialize(this, getString(R.string.admob_id));

        /* Load rewarded advert */
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // watchAdButton is assigned above before the listener is registered and loading starts,
        // because the callbacks update it.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        // Captured by the anonymous listeners below, where this would refer to the listener
        // itself.
        final Context context = this;

        findViewById(R.id.supportRate)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.openStorePage(context);
                    }
                });
        findViewById(R.id.supportShare)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.shareApp(context);
                    }
                });

        /* Prepare button for copying bank account number to user's clipboard */
        TextView bankNum = findViewById(R.id.aboutBank);

        /* Assign to button listener that waits for click */
        bankNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /* Gets instance of user's clipboard */
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(CLIPBOARD_SERVICE);

                /* Prepares text entry to add to clipboard */
                String text = getString(R.string.about_bankNum);
                // The account number serves as both the clip label and its content.
                ClipData clip = ClipData.newPlainText(text, text);

                /* Adds text to clipboard */
                try {
                    // Any exception here, including one from a null clipboard service, skips the
                    // toast, so the toast appears only after a successful copy.
                    clipboard.setPrimaryClip(clip);

                    /* If that succeeded, show a notification */
                    String result = getString(R.string.misc_copiedToClipboard);
                    Toast toast = Toast.makeText(context, result, Toast.LENGTH_SHORT);
                    toast.show();
                }
                /* If not, just ignore that */
                catch(Exception exception) {

                }
            }
        });
    }
}
