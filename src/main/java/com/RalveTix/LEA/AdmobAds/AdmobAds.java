/*
 * Wraps Google Mobile Ads banner and interstitial loading, gated by the MyConstants switches, plus
 * a back-press counter kept in SharedPreferences. AdmobInterstitialRequest puts a new interstitial
 * in a static field and reloads it after each close or click. ShowInterstitialAds shows that ad
 * when it is loaded or requests another one. BackPressedCtrlAdmob lets the first two back presses
 * just increment the stored counter and finish the activity. The third press clears the counter,
 * shows a loaded ad, and then runs AdsMusicMethod, which backs out while music plays or stops the
 * service and finishes.
 */
package com.RalveTix.LEA.AdmobAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.FrameLayout;

import com.RalveTix.LEA.MyConstants;
import com.RalveTix.LEA.Services.MusicPlayService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAds {
    /**
     * One interstitial shared by every caller; it stays null until the first request made while
     * SHOW_INTERSTITIAL is on.
     */
    public static InterstitialAd interstitialAd;
    public static int backPressCount;
    public static final String KEY_RATE_CTRL = "KEY_RATE_CTRL";
    /**
     * Preference key under which the back-press counter is stored.
     */
    public static final String KEY_INT = "KEY_ADMOB";
    public static final String KEY_RATE = "KEY_RATE";

    /**
     * Sets the unit ID and size, adds the view to the container and starts loading. Only load
     * failures do anything, and they are logged.
     */
    public static void AdmobBanner(AdView adView, FrameLayout container){
        if(MyConstants.SHOW_BANNER){
            adView.setAdUnitId(MyConstants.BANNER_ID);
            adView.setAdSize(AdSize.SMART_BANNER);
            container.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("BANNER_FAIL_ADMOB", AdmobErrorCode(errorCode));
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }
    // İnterstitial Requestini bu method yapar.
    public static void AdmobInterstitialRequest(final Activity activity) {
        if (MyConstants.SHOW_INTERSTITIAL) {
            // Each call builds a new instance and replaces the previous one, along with its
            // listener.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(MyConstants.INTERSTITIAL_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
                @Override
                public void onAdClosed() {
                    // Requesting again on close and on click keeps a fresh ad ready for the next
                    // show.
                    AdmobInterstitialRequest(activity);
                    super.onAdClosed();
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("INTERSTITIAL_FAIL_ADMOB", AdmobErrorCode(errorCode));
                    super.onAdFailedToLoad(errorCode);
                }
                @Override
                public void onAdClicked() {
                    AdmobInterstitialRequest(activity);
                    super.onAdClicked();
                }
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }
    // Kaç kere BackPressed basıldığına bakarak admob reklamını gösteren ve music'i öldüren method
    public static void BackPressedCtrlAdmob(final Activity activity){
        // The counter survives restarts, so the threshold counts back presses across launches:
        // stored 0 and 1 finish, and stored 2 triggers the ad path.
        if(GetSharedPrefForAdmob(activity) >= 2) {
            ClearSharedPrefForAdmob(activity);
            // interstitialAd is null when interstitials are switched off and none was requested.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // This replaces the listener set in AdmobInterstitialRequest, so closing this ad
                // runs only AdsMusicMethod and no new ad is requested.
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        AdsMusicMethod(activity);
                        super.onAdClosed();
                    }
                });
            } else if (!MyConstants.SHOW_INTERSTITIAL) {
                AdsMusicMethod(activity);
            } else {
                AdsMusicMethod(activity);
            }
        } else {
            // The stored value is read again rather than trusted from the static field, which
            // starts at 0 in a new process.
            backPressCount = GetSharedPrefForAdmob(activity);
            backPressCount++;
            PutSharedPrefForAdmob(activity, backPressCount);
            activity.finish();
        }
    }
    // Put Admob Sayacı
    public static void PutSharedPrefForAdmob(Activity activity, int put){
        // The preferences file is named after the package plus "sharedAdmob.xml"; commit writes
        // synchronously, so the count is saved before finish() runs.
        SharedPreferences adMob = activity.getSharedPreferences(activity.getPackageName() + "sharedAdmob.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = adMob.edit();
        editor.putInt(KEY_INT, put);
        editor.commit();

    }
    // Put Admob Sayacı NULL ise 0, NULL değilse İNT VALUE değer return etsin
    public static int GetSharedPrefForAdmob(Activity activity){
        SharedPreferences adMob = activity.getSharedPreferences(activity.getPackageName() + "sharedAdmob.xml", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet, which sends the first press to the counting
        // branch.
        return adMob.getInt(KEY_INT, 0);
    }
    // Put Admob Sayacı Clear..
    public static void ClearSharedPrefForAdmob(Activity activity){
        SharedPreferences adMob = activity.getSharedPreferences(activity.getPackageName() + "sharedAdmob.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = adMob.edit();
        // Clear removes every key in this preferences file, and here that is only the counter.
        editor.clear();
        editor.commit();
    }
    // Müzik çalıyorsa geri gider, çalmıyorsa servisi durdurup activity'i kapatır
    public static void AdsMusicMethod(Activity activity){
        // While the player exists and is playing, the activity backs out so the service keeps
        // playing. A stopped player means the service is stopped before finishing.
        if (MusicPlayService.player != null) { // Player null değilse
            if(MusicPlayService.player.isPlaying()) // Ve player çalışıyorsa
                activity.onBackPressed();
            else {
                activity.stopService(new Intent(activity,MusicPlayService.class)); // Ama musiqa durubsa
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }
    // Admob Reklamlarını Gösteren Method
    public static void ShowInterstitialAds(Activity activity) {
        // An ad that has not loaded yet is replaced by a new request rather than waited for, and
        // nothing is shown on this call.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                AdmobInterstitialRequest(activity);
            }
        } else {
            AdmobInterstitialRequest(activity);
        }
    }
    
    /**
     * Maps the four AdRequest error codes to Turkish log text; any other code gets its number.
     */
    public static String AdmobErrorCode(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Reklam birimleriniz yeni olduğu için reklam gösterilemiyor. \n Hata Kodu: 0 - ERROR_CODE_INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Reklam birimlerinizi hatalı girdiniz için reklam gösterilemiyor. \n Hata Kodu: 1 - ERROR_CODE_INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Ağ bağlantısı olmadığı için reklam gösterilemiyor. \n Hata Kodu: 2 - ERROR_CODE_NETWORK_ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "Admob şuanda size reklam veremiyor. \n Hata Kodu: 3 - ERROR_CODE_NO_FILL";
            default:
                // Log.d throws on a null message, so an unmapped code still gets text.
                return "Reklam gösterilemiyor. \n Hata Kodu: " + errorCode;
        }
    }
}
