/*
 * Hosts the game: onCreate reads the display size, loads the sound effects, and builds the Scene
 * whose game object holds the economy, preferences editor, music player and cooldown flags. It
 * also starts Google in-app billing and wraps the scene in a RelativeLayout that becomes the
 * content view on resume. A credit purchase starts with launchPurchaseFlow, returns through
 * onActivityResult to IabHelper, and is consumed with consumeAsync. Only a successful consume adds
 * credits and saves them. The lifecycle methods show or remove a banner ad window, pause or resume
 * music, and on destroy persist progress and release billing and the player.
 */
package anti.mini.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import anti.mini.Sounds;
import anti.mini.Vibrator;
import anti.mini.free.views.Scene;
import anti.mini.util.IabHelper;
import anti.mini.util.IabResult;
import anti.mini.util.Inventory;
import anti.mini.util.Purchase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MiniWarsActivity extends Activity {

    /**
     * Its game object is read throughout this class, so it must exist before billing callbacks or
     * onResume run.
     */
    public Scene scene;
    public View view;
    public Vibrator vibrator;
    /**
     * Pixel size of the display; Timing derives button height from width, and addAdView places the
     * banner using height.
     */
    public int width;
    public int height;
    public AdView mAdView;
    public InterstitialAd interstitial;
    public RelativeLayout relativeLayout; /* layout holding the scene view */
    public Sounds sounds;
    /**
     * Shared clock that Timing reads for cooldowns; it is zeroed in onCreate.
     */
    public long globalTime;
    public long initialTime;
    public boolean measureInitialTime;

    /**
     * Created with the activity on the main thread, so posted runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    /* Base64 encoded RSA public key used by "In App Billing" */
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

/* google "in app billing" globals */
    private static final String SKU_250_CREDITS = "1";
    /**
     * These SKUs are paired with request codes 10001 and 10003 in the purchase flows below.
     */
    private static final String SKU_999_CREDITS = "3";
    private IabHelper mHelper;

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        sounds = new Sounds(this);
        sounds.load(R.raw.gun);
        sounds.load(R.raw.colt);
        sounds.load(R.raw.gateopen3);
        sounds.load(R.raw.gateclose3);
        sounds.load(R.raw.button);
        sounds.load(R.raw.exp);
        sounds.load(R.raw.rich1);
        sounds.load(R.raw.rich2);
        sounds.load(R.raw.rich3);
        sounds.load(R.raw.rich4);
        sounds.load(R.raw.death);
        sounds.load(R.raw.missile);
        sounds.load(R.raw.go);
        sounds.load(R.raw.sure);
        sounds.load(R.raw.target);
        sounds.load(R.raw.roger);
        sounds.load(R.raw.noproblem);
        sounds.load(R.raw.affirmative);

        // Built before setView and before billing setup completes, because both the consume
        // listener and onResume dereference scene.game.
        scene = new Scene(this);
        vibrator = new Vibrator(this);

        globalTime = 0;


        /** Setting up Google "In App Billing" */
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous; only on success is the inventory queried, so previously bought
        // but unconsumed credits get granted.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    Log.e("MINIWARS", "Google In App Billing could not be started");
                } else {
                    /* querying inventory to see if items have not been consumed as of yet */
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
        // Runs right after startSetup returns, without waiting for billing to finish.
        setView(scene);
    }
    
    /** "In App Billing" */

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // The 250-credit item is checked first and the 999 one only when the first is absent, so
        // one query consumes at most one item.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Purchase smallCredits = inventory.getPurchase(SKU_250_CREDITS);

            if (smallCredits != null) {
                mHelper.consumeAsync(inventory.getPurchase(SKU_250_CREDITS), mConsumeFinishedListener);
            } else {

                Purchase largeCredits = inventory.getPurchase(SKU_999_CREDITS);

                if (largeCredits != null) {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_999_CREDITS), mConsumeFinishedListener);
                }
            }
        }
    };

    /**
     * The request code and an empty developer payload go with the launch; the result returns
     * through onActivityResult.
     */
    public void startPurchaseFlow250Credits() {
        mHelper.launchPurchaseFlow(this, SKU_250_CREDITS, 10001, mPurchaseFinishedListener, "");
    }

    public void startPurchaseFlow999Credits() {
        mHelper.launchPurchaseFlow(this, SKU_999_CREDITS, 10003, mPurchaseFinishedListener, "");
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // mHelper is nulled in onDestroy, so callbacks arriving after that return here.
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            // No credits are granted at this point; they are added only when consumption succeeds
            // in mConsumeFinishedListener.
            if (purchase.getSku().equals(SKU_250_CREDITS)) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            if (purchase.getSku().equals(SKU_999_CREDITS)) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (mHelper == null) return;

            // A failed consume adds nothing. On success, a balance of 100 plus the large pack
            // gives 1099.
            if (result.isSuccess()) {
                if (purchase.getSku().equals(SKU_250_CREDITS)) {
                    scene.game.economy.credits += 250;
                }

                if (purchase.getSku().equals(SKU_999_CREDITS)) {
                    scene.game.economy.credits += 999;
                }
                // Committed right away, so the new balance survives even if onDestroy never saves.
                scene.game.prefEditor.putInt("credits", scene.game.economy.credits).commit();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the purchase result to IabHelper so it can match request codes 10001 or 10003 and
        // call mPurchaseFinishedListener.
        if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The scene is treated as a normal view and put onto a relative layout.
     */
    private void setView(Scene scene) {

        // Focus goes to the scene so it receives key events.
        view = scene;
        view.requestFocus();

        // Built here but only shown when onResume calls setContentView.
        relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(scene);

        /* initializing the interstitial ad object */
        requestInterstitial();        /* load an ad */
        // Checks once, 2.5 s later; if the ad hasn't loaded by then, nothing is shown.
        showInterstitialIfReady();   /* check to see if it's finished and then show the thing */
    }

    /** Google Ads Framework Functions */
    public void addAdView(final double amount) {
        // Posted so that WindowManager calls happen on the handler's thread, whatever thread calls
        // this.
        handler.post(new Runnable() {
            @Override
            public void run() {

                WindowManager wm = getWindowManager();

                // Drops the previous banner window so repeated calls don't stack banners.
                if (mAdView != null) {
                    wm.removeView(mAdView);
                }

                // Create an ad.
                mAdView = new AdView(MiniWarsActivity.this);
                mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
                mAdView.setAdSize(AdSize.BANNER);

                // Layout params for AdView
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(params);

                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                windowParams.x = 0;
                // Vertical offset as a fraction of screen height; onResume's 0.43 on a 1920 px
                // screen gives 825.6, truncated to 825.
                windowParams.y = (int) (height * amount);
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

                // Not focusable and not touch-modal, so touches outside the banner and key input
                // still reach the game window.
                windowParams.flags =
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // Translucent so the uncovered parts of the window show the game beneath.
                windowParams.format = PixelFormat.TRANSLUCENT;
                windowParams.windowAnimations = 0;

                wm.addView(mAdView, windowParams);


                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();

                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Each call replaces the interstitial with a fresh object; a shown InterstitialAd can't be
     * shown again, hence the reload after showing.
     */
    public void requestInterstitial() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }


    public void showInterstitialIfReady() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                // Shown only if loaded when the delayed check runs; a new one is then requested
                // for later use.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    requestInterstitial();
                }
            }
        }, 2500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scene's next frame restarts globalTime from zero.
        measureInitialTime = true;

        // The banner appears only over the main menu or the next-level menu; addAdView posts again
        // itself, so creation happens two posts later.
        if (scene.game.drawNextLevelMenu || scene.game.drawMainMenu) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addAdView(0.43);
                }
            });
        }

        // Set on every resume so the same layout with the scene is shown again.
        setContentView(relativeLayout);

        // Restarts music only when it is enabled and not already playing, undoing onPause.
        if (scene.game.playMusic && !scene.game.mp.isPlaying()) {
            scene.game.mp.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the restart in onResume.
        scene.game.mp.pause();

        /* if the ad view is part of the activity, remove it */
        if (mAdView != null) {
            // The banner is its own window added through WindowManager, so it must be removed
            // explicitly; nulling it stops addAdView from removing it twice.
            getWindowManager().removeView(mAdView);
            mAdView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending interstitial check or banner must not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (mHelper != null) {
            // Nulling after dispose makes the billing listeners' null checks return early.
            mHelper.dispose();
            mHelper = null;
        }

        // Progress is saved only once a level above 0 is reached. When the next-level menu is
        // showing, the following level is stored, so finishing level 3 saves 4.
        if (scene.game.levels.levelNumber > 0) {
            if (scene.game.drawNextLevelMenu) {
                scene.game.prefEditor.putInt("level", scene.game.levels.levelNumber + 1).commit();
            } else {
                scene.game.prefEditor.putInt("level", scene.game.levels.levelNumber).commit();
            }
            // Each value is committed by itself.
            scene.game.prefEditor.putInt("credits", scene.game.economy.credits).commit();
            scene.game.prefEditor.putInt("energy", scene.game.economy.energy).commit();
            scene.game.prefEditor.putInt("energy1Level", scene.game.energy1UpgradeLevel).commit();
            scene.game.prefEditor.putInt("energy2Level", scene.game.energy2UpgradeLevel).commit();
            scene.game.prefEditor.putInt("healthLevel", scene.game.healthUpgradeLevel).commit();
            scene.game.prefEditor.putInt("moneyLevel", scene.game.moneyUpgradeLevel).commit();
        }

        /* make sure to clean up the media player */
        if (scene.game.mp != null) {
            // Stopped, then released to free the player's native resources.
            scene.game.mp.stop();
            scene.game.mp.release();
        }

        // References are dropped and the activity is finished.
        scene = null;
        view = null;
        finish();
    }
}
