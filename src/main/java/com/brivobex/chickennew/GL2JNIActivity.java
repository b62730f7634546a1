/*
 * Runs a native game inside an Android activity and links it to the platform through a polling
 * loop. A Timer fires every 250 ms and switches to the UI thread. There it reads request codes the
 * native side has set through GL2JNILib (back key, ad and store-page actions), clears each one and
 * carries it out. Results go back the same way, as codes written with adActionSet. The loop acts
 * only between onResume and onPause, and it re-reads the network state every 40 ticks rather than
 * on every tick. The interstitial ad is built on the first load request, and a listener reports
 * how each load turned out.
 */
package com.brivobex.chickennew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GL2JNIActivity extends Activity {
	/**
	 * Tag for every Log.wtf call here; each of those calls runs only when debugMode is true.
	 */
	private static final String TAG = "GL2JNIView";
	// Timer
	TimerTask updateTask;
	Timer timer;
	// Logging Flag
	boolean debugMode = false;
	// Test device id, used for ad requests in debug mode only
	String testDevice = "";
	// True when the device locale's country is in the ad consent region
	boolean euConsent = false;
	// AdMob interstitial ad unit id
	String adMobGoogleId = "ca-app-pub-0000000000000000/0000000000";

	// Store pages opened for GameA Page and GameB Page
	String gameAPage = "market://details?id=com.example.chessgame";
	String gameBPage = "market://details?id=com.example.solitairecardgames";

	// True until the interstitial ad is created
	boolean adMobInit = true;
	// Set to 0 once an interstitial has been loaded
	int interstitialLoadedMode = -1;
	// GL2JNIView
	GL2JNIView mView;
	// Ad
	private InterstitialAd interstitialAd;
	/**
	 * Gate for the tick loop: set true in onResume and false in onPause, so no native query runs
	 * while the game is paused.
	 */
	boolean GL2JNILibReady = false;

	// Interesting case, use lazy checking timer count!
	boolean networkAvailable = false;
	/**
	 * Ticks left before the next connectivity check; it starts at 0, so the first live tick checks
	 * at once.
	 */
	int networkAvailableCheckCountdown = 0;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (debugMode) {
			Log.wtf(TAG, "onCreate");
		}
		// Init Interstitial
		initInterstitial();
		mView = new GL2JNIView(getApplication());
		setContentView(mView);

		// Each tick runs on this Timer's own background thread.
		timer = new Timer("GameTickTask");
		updateTask = new TimerTask() {
			@Override
			public void run() {
				// The Timer thread is not the UI thread, so posting here keeps native calls,
				// startActivity and the ad SDK calls on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (GL2JNILibReady) {
							if (GL2JNILib.backKeyAction() == 1) {
								finish();
							}
							// Interesting case, use lazy network checking timer count!
							if (networkAvailableCheckCountdown <= 0) {
								// With a 250 ms period, resetting to 40 and decrementing once per
								// tick puts the next check 40 ticks (10 s) later: tick 1 sees 0,
								// sets 40 and drops to 39, and tick 41 sees 0 again.
								networkAvailableCheckCountdown = 40;
								networkAvailable = isNetworkAvailable();
								if (networkAvailable) {
									GL2JNILib.networkAvailableSet(1);
								} else {
									GL2JNILib.networkAvailableSet(0);
								}
							}
							networkAvailableCheckCountdown--;
							// Check ad action: low byte is the action, second byte its parameter
							int adAction = GL2JNILib.adAction();
							// Example: 0x0001 gives action 1 with parameter 0, which loads an ad;
							// 0x0101 gives action 1 with parameter 1, which loadInterstitial
							// ignores because it acts only on mode 0.
							int adActionParam = (adAction & 0xff00) >> 8;
							adAction = adAction & 0xff;
							// Each request is cleared before it is handled, so it runs once; when
							// offline it is dropped, not kept for later.
							if (adAction == 1) {
								// Interstitial Load
								GL2JNILib.adActionSet(0);
								if (networkAvailable) {
									loadInterstitial(adActionParam);
								}
							}
							if (adAction == 2) {
								// Interstitial Show
								GL2JNILib.adActionSet(0);
								if (networkAvailable) {
									showInterstitial();
								}
							}
							// Review Action
							int reviewAction = GL2JNILib.reviewAction();
							// Store actions use the same clear-then-act pattern: 1 opens this
							// app's own page, 2 and 3 open the two other game pages.
							if (reviewAction == 1) {
								GL2JNILib.reviewActionSet(0);
								if (networkAvailable) {
									rateAndReview();
								}
							}
							if (reviewAction == 2) {
								GL2JNILib.reviewActionSet(0);
								if (networkAvailable) {
									gameAPageView();
								}
							}
							if (reviewAction == 3) {
								GL2JNILib.reviewActionSet(0);
								if (networkAvailable) {
									gameBPageView();
								}
							}
						}
					}
				});
			}
		};

		// First tick after 1 ms, then one every 250 ms for the life of the activity.
		timer.schedule(updateTask, 1, 250);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends its thread once any running task finishes; purge drops
		// cancelled tasks from its queue.
		updateTask.cancel();
		timer.cancel();
		timer.purge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();

		// Resume project
		GL2JNILibReady = true;
		GL2JNILib.pause(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();

		// Pause project
		GL2JNILibReady = false;
		// The flag is cleared before the native side is paused, so a tick already queued on the UI
		// thread runs after this and skips every native call.
		GL2JNILib.pause(1);
		GL2JNILib.deInit();
	}

	public void onBackPressed() {
		// super is not called, so Back does not close the activity here; the native side records
		// the press, and the tick loop calls finish() once backKeyAction returns 1.
		GL2JNILib.backKeySet();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that case counts
		// as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public void rateAndReview() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses this app's own package name, so the store opens its listing.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		// If no installed app handles market: URIs, the exception is swallowed and nothing opens;
		// the two page views below work the same way.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void gameAPageView() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(gameAPage));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void gameBPageView() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(gameBPage));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void initInterstitial() {
		// The Play Services result is only logged; ad setup goes on either way.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			if (debugMode) {
				Log.wtf(TAG, "Play Services Version id: " + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE);
			}
		} else {
			if (debugMode) {
				Log.wtf(TAG, "Google Play Services not installed");
			}
		}
		adMobInit = true;
		GL2JNILib.adActionSet(-1);

		// The country comes from the device locale, not from location.
		String localeString = getApplicationContext().getResources().getConfiguration().locale.getCountry();
		euConsent = false;
		// Each test is a separate if, so their order does not matter; a country not in the list
		// leaves euConsent false.
		if (localeString.equals("AL")) euConsent = true;

		if (localeString.equals("AD")) euConsent = true;

		if (localeString.equals("AM")) euConsent = true;

		if (localeString.equals("AT")) euConsent = true;

		if (localeString.equals("BY")) euConsent = true;

		if (localeString.equals("BE")) euConsent = true;

		if (localeString.equals("BA")) euConsent = true;

		if (localeString.equals("BG")) euConsent = true;

		if (localeString.equals("CH")) euConsent = true;

		if (localeString.equals("CY")) euConsent = true;

		if (localeString.equals("CZ")) euConsent = true;

		if (localeString.equals("DE")) euConsent = true;

		if (localeString.equals("DK")) euConsent = true;

		if (localeString.equals("EE")) euConsent = true;

		if (localeString.equals("ES")) euConsent = true;

		if (localeString.equals("FO")) euConsent = true;

		if (localeString.equals("FI")) euConsent = true;

		if (localeString.equals("FR")) euConsent = true;

		if (localeString.equals("GB")) euConsent = true;

		if (localeString.equals("GE")) euConsent = true;

		if (localeString.equals("GI")) euConsent = true;

		if (localeString.equals("GR")) euConsent = true;

		if (localeString.equals("HU")) euConsent = true;

		if (localeString.equals("HR")) euConsent = true;

		if (localeString.equals("IE")) euConsent = true;

		if (localeString.equals("IS")) euConsent = true;

		if (localeString.equals("IT")) euConsent = true;

		if (localeString.equals("LT")) euConsent = true;

		if (localeString.equals("LU")) euConsent = true;

		if (localeString.equals("LV")) euConsent = true;

		if (localeString.equals("MC")) euConsent = true;

		if (localeString.equals("MK")) euConsent = true;

		if (localeString.equals("MT")) euConsent = true;

		if (localeString.equals("NO")) euConsent = true;

		if (localeString.equals("NL")) euConsent = true;

		if (localeString.equals("PL")) euConsent = true;

		if (localeString.equals("PT")) euConsent = true;

		if (localeString.equals("RO")) euConsent = true;

		if (localeString.equals("RU")) euConsent = true;

		if (localeString.equals("SE")) euConsent = true;

		if (localeString.equals("SI")) euConsent = true;

		if (localeString.equals("SK")) euConsent = true;

		if (localeString.equals("SM")) euConsent = true;

		if (localeString.equals("TR")) euConsent = true;

		if (localeString.equals("UA")) euConsent = true;

		if (localeString.equals("VA")) euConsent = true;

		if (euConsent) {
			GL2JNILib.adActionSet(0x7e); // Inside consent region
		} else {
			GL2JNILib.adActionSet(0x7f); // Outside consent region
		}
	}

	public void loadInterstitial(int loadMode) {
		AdRequest.Builder adRequest;
		if (networkAvailable) {
			// Google interstitial initialization
			if (loadMode == 0) {
				// The ad object is built once, on the first mode-0 request; showInterstitial
				// relies on adMobInit being false to know interstitialAd exists.
				if (adMobInit) {
					adMobInit = false;
					if (debugMode) Log.wtf(TAG, "Init AdMob Interstitial Start");
					interstitialAd = new InterstitialAd(this);
					interstitialAd.setAdUnitId(adMobGoogleId);
					interstitialAd.setAdListener(new InterstitialAdListener());
					if (debugMode) Log.wtf(TAG, "Init AdMob Interstitial End");
				}
				// No new request is sent while an ad is loaded and not yet shown, so a repeated
				// load action does nothing.
				if (!interstitialAd.isLoaded()) {
					if (debugMode) Log.wtf(TAG, "Load Interstitial Start");
					if (euConsent) {
						Bundle extras = new Bundle();
						// npa 1 to get nonpersonal ads
						extras.putString("npa", "1");
						adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
					} else {
						adRequest = new AdRequest.Builder();
					}
					// The test device is added only in debug mode; release requests never carry
					// it.
					if (debugMode)
						adRequest.addTestDevice(testDevice);
					interstitialAd.loadAd(adRequest.build());
					if (debugMode) Log.wtf(TAG, "Load Interstitial End");
				}
			}
		}
	}

	public void showInterstitial() {
		if (networkAvailable) {
			// Show Google interstitial
			if (interstitialLoadedMode == 0) {
				if (!adMobInit) {
					if (interstitialAd.isLoaded()) {
						if (debugMode)
							Log.wtf(TAG, "Show AdMob Interstitial Start");
						interstitialAd.show();
						// Reports the show to the native side as code 2.
						GL2JNILib.adActionSet(2);
						if (debugMode)
							Log.wtf(TAG, "Show AdMob Interstitial End");
					}
				}
			}
		}
	}

	/**
	 * A single listener is attached when the ad is built, so its error count lasts as long as the
	 * ad object does.
	 */
	private class InterstitialAdListener extends AdListener {
		/**
		 * Number of internal errors seen so far; only the first one leads to the retry code.
		 */
		int internalError = 0;

		// Interstitial
		@Override
		public void onAdLoaded() {
			if (interstitialAd.isLoaded()) {
				if (debugMode) Log.wtf(TAG, "AdMob Interstitial Loaded");
				interstitialLoadedMode = 0;
				// Reports a successful load as code 1.
				GL2JNILib.adActionSet(1);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
				// Something happened internally; for instance, an invalid response was received from the ad server.
				if (debugMode) Log.wtf(TAG, "Failed to receive ad: ERROR_CODE_INTERNAL_ERROR");
				// Example: three internal errors in a row send 3, then 4, then 4; the debug log
				// calls the first one a retry.
				if (internalError == 0) {
					// Retry
					if (debugMode) Log.wtf(TAG, "Retrying loading ad again, once....");
					GL2JNILib.adActionSet(3);
				} else {
					GL2JNILib.adActionSet(4);
				}
				internalError++;
			} else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
				// The ad request was invalid; for instance, the ad unit ID was incorrect.
				if (debugMode) Log.wtf(TAG, "Failed to receive ad: ERROR_CODE_INVALID_REQUEST");
				GL2JNILib.adActionSet(4);
			} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
				// The ad request was unsuccessful because the network was unavailable.
				if (debugMode) Log.wtf(TAG, "Failed to receive ad: ERROR_CODE_NETWORK_ERROR");
				GL2JNILib.adActionSet(4);
			} else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
				// The ad request was successful, but no ad was returned due to lack of ad inventory.
				if (debugMode) Log.wtf(TAG, "Failed to receive ad: ERROR_CODE_NO_FILL");
				GL2JNILib.adActionSet(4);
			} else {
				if (debugMode) Log.wtf(TAG, "Failed to receive ad: UNKNOWN");
				// Unknown error codes report 4 like the other failures.
				GL2JNILib.adActionSet(4);
			}
		}

		/**
		 * Opening, closing and leaving the app send nothing to the native side; it hears of a show
		 * only through the code sent in showInterstitial.
		 */
		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}

	}
}
