/*
 * Runs a game as one Android activity. On creation it unpacks bundled data files, records the
 * display size, loads sound effects, builds a Scene view and lays a rotated banner ad layer over
 * it. While the activity is resumed, a Handler runnable redraws the view about every 10 ms and
 * keeps globalTime as the milliseconds since the loop started. On stop it saves progress to
 * preferences, recycles the game's bitmaps, releases the media player and finishes the activity.
 */
package anti.mini.free;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import anti.mini.Sounds;
import anti.mini.Vibrator;
import anti.mini.free.views.Scene;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MiniWars extends Activity {

	/**
	 * The view that the loop invalidates; setView sets it to the scene and onStop clears it.
	 */
	public View view;

	public int width;
	public int height;

	public Sounds sounds;
	public Vibrator vibrator;
	public Scene scene;

	/**
	 * onResume sets this so the next tick restarts the clock, and that tick clears it once it has
	 * taken initialTime.
	 */
	public boolean measureInitialTime;
	public long initialTime;
	/**
	 * Milliseconds since the first tick after the latest resume; for example, initialTime 10000
	 * and a current time of 10250 give 250. It starts at 0 and restarts near 0 after each pause
	 * and resume.
	 */
	public long globalTime;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * runner runs where invalidate is allowed.
	 */
	private Handler handler = new Handler();

	public Scroller mScroller;

	public boolean inTitle = false;
	public boolean movePanel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// This runs before super.onCreate and before any sound or scene setup. Failures are caught
		// inside, so creation goes on even when extraction fails.
		extractAssets();

		super.onCreate(savedInstanceState);

		// Raw pixel size of the default display, read once at creation and not updated later here.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		width = display.getWidth();
		height = display.getHeight();

		// Each raw sound resource is loaded once here, before the scene is built.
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

		scene = new Scene(this);
		vibrator = new Vibrator(this);
		globalTime = 0;

		mScroller = new Scroller(this);

		// setView must come after Scene construction because it installs that scene as the content
		// view.
		setView(scene);

	}

	/**
	 * Self-rescheduling render loop. Each run invalidates the view, updates globalTime and queues
	 * itself again 10 ms later, so it redraws at most about 100 times a second, and less often
	 * when a frame runs long.
	 */
	private Runnable runner = new Runnable() {

		@Override
		public void run() {

			if (measureInitialTime) {

				initialTime = System.currentTimeMillis();
				measureInitialTime = false;
			}

			// invalidate only queues a redraw; the scene draws later on the same thread.
			view.invalidate();

			globalTime = System.currentTimeMillis() - initialTime;
			// This repost keeps the loop alive; onPause ends the loop with removeCallbacks.
			handler.postDelayed(this, 10);
		}
	};

	public AdView mAdView;
	public LinearLayout relativeLayout;

	/**
	 * Sets the scene as the content view, then uses addContentView to lay a full-size LinearLayout
	 * holding the banner ad over it, so the ad draws on top of the game.
	 */
	private void setView(Scene scene) {
		view = scene;
		// Focus goes to the scene so that key events reach it.
		view.requestFocus();
		setContentView(scene);

		mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		mAdView.loadAd(adRequest);

		relativeLayout = new LinearLayout(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		relativeLayout.addView(mAdView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// BOTTOM gravity pins the ad to the layout's bottom edge before the rotation turns the
		// whole layer.
		relativeLayout.setGravity(Gravity.BOTTOM);
		relativeLayout.setLayoutParams(lp);
		// The layer turns 90 degrees about its centre, and the scroll offset then shifts its
		// content by 39% of the screen width; for a width of 480 that is (int) 187.2 = 187 pixels.
		relativeLayout.setRotation(90);
		relativeLayout.setScrollY((int) (width * 0.39));
		addContentView(relativeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause alternate, so runner is posted once per resume and removed before
		// the next one.
		measureInitialTime = true;
		handler.post(runner);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lifecycle calls this before onStop, so the runner has stopped before onStop sets
		// view to null.
		handler.removeCallbacks(runner);
	}

	/**
	 * finish makes the system run onPause, onStop and onDestroy in turn, and onStop does the
	 * saving and cleanup.
	 */
	public void endGame() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Progress is saved only when levelNumber is above zero. Each putInt is committed on its
		// own, so each value is written synchronously before the next.
		if (scene.game.levels.levelNumber > 0) {
			scene.game.prefEditor.putInt("level",
					scene.game.levels.levelNumber).commit();
			scene.game.prefEditor.putInt("credits",
					scene.game.economy.credits).commit();
			scene.game.prefEditor.putInt("energy", scene.game.economy.energy)
					.commit();
			scene.game.prefEditor.putInt("energy1Level",
					scene.game.energy1UpgradeLevel).commit();
			scene.game.prefEditor.putInt("energy2Level",
					scene.game.energy2UpgradeLevel).commit();
			scene.game.prefEditor.putInt("healthLevel",
					scene.game.healthUpgradeLevel).commit();
			scene.game.prefEditor.putInt("moneyLevel",
					scene.game.moneyUpgradeLevel).commit();
		}

		// Each bitmap is recycled and its field set to null. A recycled bitmap can't be drawn, so
		// nothing may draw from these fields afterwards. Every field except screenshot is recycled
		// without a null check, so each must be non-null at this point.
		scene.game.base.recycle();
		scene.game.base = null;
		scene.game.baseHit.recycle();
		scene.game.baseHit = null;
		scene.game.blankButton.recycle();
		scene.game.blankButton = null;
		scene.game.blood1.recycle();
		scene.game.blood1 = null;
		scene.game.blood2.recycle();
		scene.game.blood2 = null;
		scene.game.blood3.recycle();
		scene.game.blood3 = null;
		scene.game.bulletBitmap.recycle();
		scene.game.bulletBitmap = null;
		scene.game.button.recycle();
		scene.game.button = null;
		scene.game.disabledButton.recycle();
		scene.game.disabledButton = null;
		scene.game.enemyBaseBitmap.recycle();
		scene.game.enemyBaseBitmap = null;
		scene.game.enemyBaseHit.recycle();
		scene.game.enemyBaseHit = null;
		scene.game.enemyBulletBitmap.recycle();
		scene.game.enemyBulletBitmap = null;
		scene.game.enemyFlash.recycle();
		scene.game.enemyFlash = null;
		scene.game.enemyGate1.recycle();
		scene.game.enemyGate1 = null;
		scene.game.enemyGate2.recycle();
		scene.game.enemyGate2 = null;
		scene.game.enemyGate3.recycle();
		scene.game.enemyGate3 = null;
		scene.game.enemyGate4.recycle();
		scene.game.enemyGate4 = null;
		scene.game.enemyGate5.recycle();
		scene.game.enemyGate5 = null;
		scene.game.enemyGate6.recycle();
		scene.game.enemyGate6 = null;
		scene.game.enemyGate7.recycle();
		scene.game.enemyGate7 = null;
		scene.game.enemyGate8.recycle();
		scene.game.enemyGate8 = null;
		scene.game.enemyGateHit.recycle();
		scene.game.enemyGateHit = null;
		scene.game.enemyGuns.recycle();
		scene.game.enemyGuns = null;
		scene.game.enemyGuns2.recycle();
		scene.game.enemyGuns2 = null;
		scene.game.enemyInfantryDeath.recycle();
		scene.game.enemyInfantryDeath = null;
		scene.game.enemyRocketSprite.recycle();
		scene.game.enemyRocketSprite = null;
		scene.game.enemyTankFlash.recycle();
		scene.game.enemyTankFlash = null;
		scene.game.enemyTankShell.recycle();
		scene.game.enemyTankShell = null;
		scene.game.explosion1.recycle();
		scene.game.explosion1 = null;
		scene.game.explosion2.recycle();
		scene.game.explosion2 = null;
		scene.game.flash.recycle();
		scene.game.flash = null;
		scene.game.grass.recycle();
		scene.game.grass = null;
		scene.game.guns.recycle();
		scene.game.guns = null;
		scene.game.guns2.recycle();
		scene.game.guns2 = null;
		scene.game.infantryButton.recycle();
		scene.game.infantryButton = null;
		scene.game.infantryDeath.recycle();
		scene.game.infantryDeath = null;
		scene.game.infantrySprite.recycle();
		scene.game.infantrySprite = null;
		scene.game.lightInfantryButton.recycle();
		scene.game.lightInfantryButton = null;
		scene.game.lightInfantrySprite.recycle();
		scene.game.lightInfantrySprite = null;
		scene.game.logo.recycle();
		scene.game.logo = null;
		scene.game.mountains.recycle();
		scene.game.mountains = null;
		scene.game.pistoleerButton.recycle();
		scene.game.pistoleerButton = null;
		scene.game.pistoleerSprite.recycle();
		scene.game.pistoleerSprite = null;
		scene.game.playerGate1.recycle();
		scene.game.playerGate1 = null;
		scene.game.playerGate2.recycle();
		scene.game.playerGate2 = null;
		scene.game.playerGate3.recycle();
		scene.game.playerGate3 = null;
		scene.game.playerGate4.recycle();
		scene.game.playerGate4 = null;
		scene.game.playerGate5.recycle();
		scene.game.playerGate5 = null;
		scene.game.playerGate6.recycle();
		scene.game.playerGate6 = null;
		scene.game.playerGate7.recycle();
		scene.game.playerGate7 = null;
		scene.game.playerGate8.recycle();
		scene.game.playerGate8 = null;
		scene.game.playerGateHit.recycle();
		scene.game.playerGateHit = null;
		scene.game.pressedEnergy1Button.recycle();
		scene.game.pressedEnergy1Button = null;
		scene.game.pressedEnergy2Button.recycle();
		scene.game.pressedEnergy2Button = null;
		scene.game.pressedHealthButton.recycle();
		scene.game.pressedHealthButton = null;
		scene.game.pressedInfantryButton.recycle();
		scene.game.pressedInfantryButton = null;
		scene.game.pressedLightInfantryButton.recycle();
		scene.game.pressedLightInfantryButton = null;
		scene.game.pressedMoneyButton.recycle();
		scene.game.pressedMoneyButton = null;
		scene.game.pressedPistoleerButton.recycle();
		scene.game.pressedPistoleerButton = null;
		scene.game.pressedRocketInfantryButton.recycle();
		scene.game.pressedRocketInfantryButton = null;
		scene.game.pressedSniperButton.recycle();
		scene.game.pressedSniperButton = null;
		scene.game.pressedTankButton.recycle();
		scene.game.pressedTankButton = null;
		scene.game.rocketInfantryButton.recycle();
		scene.game.rocketInfantryButton = null;
		scene.game.rocketInfantrySprite.recycle();
		scene.game.rocketInfantrySprite = null;
		scene.game.rocketSprite.recycle();
		scene.game.rocketSprite = null;
		// screenshot is the one bitmap that may be absent, so it alone is checked.
		if (scene.game.screenshot != null) {
			scene.game.screenshot.recycle();
			scene.game.screenshot = null;
		}
		scene.game.sky.recycle();
		scene.game.sky = null;
		scene.game.smoke.recycle();
		scene.game.smoke = null;
		scene.game.sniperButton.recycle();
		scene.game.sniperButton = null;
		scene.game.sniperSprite.recycle();
		scene.game.sniperSprite = null;
		scene.game.tankButton.recycle();
		scene.game.tankButton = null;
		scene.game.tankFlash.recycle();
		scene.game.tankFlash = null;
		scene.game.tankShell.recycle();
		scene.game.tankShell = null;
		scene.game.tankSprite.recycle();
		scene.game.tankSprite = null;

		// The media player is stopped and released only if one exists; a released player can't be
		// used again.
		if (scene.game.mp != null) {
			scene.game.mp.stop();
			scene.game.mp.release();
		}

		// Drops the activity's references to the scene; the activity finishes right after, and the
		// loop has already been removed.
		scene = null;
		view = null;

		finish();

	}

	// Unpacks the bundled "data" zip asset into the app's data directory,
	// skipping entries that already exist.
	private void extractAssets() {
		// With these values outPath becomes "/data/data/" + package name + "/"; for a package p
		// that is "/data/data/p/".
		String ANDROID_ASSET_DIR = "/";
		String ANDROID_DATA_DIR = "data";
		String ANDROID_DATA_ZIP = "data";
		String packageName = this.getPackageName();
		AssetManager assetManager = this.getAssets();
		int BUFFER = 2048;

		String outPath = ANDROID_ASSET_DIR + ANDROID_DATA_DIR + File.separator
				+ ANDROID_DATA_DIR + File.separator + packageName
				+ File.separator;

		try {
			InputStream inputStream = assetManager.open(ANDROID_DATA_ZIP);
			ZipInputStream zis = new ZipInputStream((inputStream));
			ZipEntry ze = null;

			// getNextEntry moves the stream to the next entry, so the reads below return only that
			// entry's bytes and -1 at its end.
			while ((ze = zis.getNextEntry()) != null) {
				String fileName = ze.getName();

				File file = new File(outPath + fileName);
				// Any path that already exists, file or folder, is left as it is, so a later run
				// never overwrites files that were changed since.
				if (!(file.exists())) {
					if (ze.isDirectory()) {
						if (!file.exists()) {
							file.mkdirs();
						}
					} else {
						// A file entry's parent folder must already exist, either from an earlier
						// directory entry or from an earlier run. Otherwise FileOutputStream
						// throws, and the catch below ends extraction of the remaining entries.
						byte data[] = new byte[BUFFER];
						int count;
						FileOutputStream fout = new FileOutputStream(file);
						BufferedOutputStream dest = new BufferedOutputStream(
								fout, BUFFER);

						// Copies in chunks of up to 2048 bytes; count can be smaller than BUFFER,
						// so only count bytes are written.
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
						dest.close();
					}
				}
			}

			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
