/*
 * Builds the app-wide state once per process. onCreate relaxes the main-thread policy and then
 * runs initData, initCalligraphy and initAds in that order. initData turns a hex literal into the
 * backend base URL, which a system property can override. It then creates the Preferences and
 * FileStore objects, loads the cached posts and populars from the store, counts the launch and
 * sets the link pattern. initAds starts the ad SDK and analytics, assigns remote config and starts
 * its asynchronous fetch, and then sets up the interstitial ad, which only appears when the remote
 * config flag allows it. Other components read these fields through the throwing getters.
 */
package co.lanteren.repost;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import co.lanteren.repost.likee.downloader.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.network.api.FileStore;
import app.network.api.Preferences;
import app.network.api.RepostClient;
import app.network.api.UtilsKt;

import app.util.AdUnitIds;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.nio.charset.Charset;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.github.inflationx.viewpump.ViewPump;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONArray;

/**
 * Holds app-wide state created in onCreate. Each getter below either returns its field or ends in
 * Intrinsics.throwUninitializedPropertyAccessException and then a thrown NullPointerException, so none returns null. Calling one before its field
 * is assigned fails.
 */
public final class BApplication extends Application {

    /*
        Field And Property

     */

    public RepostClient requester;
    public FileStore database;
    public Preferences preference;
    public RewardedAd rewardedAd;
    public FirebaseAnalytics firebaseAnalytics;
    public InterstitialAd interstitialAd;
    public FirebaseRemoteConfig remoteConfig;
    public boolean isInitialized = false;
    /**
     * Set only after the interstitial is first created and asked to load, so later
     * loadInterstitialAd calls reuse that one ad instead of building a new one.
     */
    public boolean isInterstitialLoaded = false;
    public long lastUpdate;
    public JSONArray populars;
    public JSONArray posts;
    public String regexUrls;
    /**
     * Backend base URL, taken either from the system property or from the decoded hex bytes in
     * initData.
     */
    public String decodedString;
    public boolean postsChanged;

    public final FileStore getDatabase() {
        FileStore fileStore = database;
        if (fileStore != null) {
            return fileStore;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("database");
            throw null;
        }
    }

    /*
        Override Method

     */

    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached first, because MultiDex.install reads the
        // application's files through it.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /*
        Public Method

     */

    public final FirebaseAnalytics getFirebaseAnalytics() {
        FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            return firebaseAnalytics;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseAnalytics");
            throw null;
        }
    }

    public final InterstitialAd getInterstitialAd() {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            return interstitialAd;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
            throw null;
        }
    }

    public final FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        if (remoteConfig != null) {
            return remoteConfig;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mRemoteConfig");
            throw null;
        }
    }

    public final JSONArray getPopulars() {
        JSONArray jsonArray = this.populars;
        if (jsonArray != null) {
            return jsonArray;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("populars");
            throw null;
        }
    }

    public final JSONArray getPosts() {
        JSONArray jsonArray = this.posts;
        if (jsonArray != null) {
            return jsonArray;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("posts");
            throw null;
        }
    }

    public final Preferences getPreference() {
        Preferences preferences = this.preference;
        if (preferences != null) {
            return preferences;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preference");
            throw null;
        }
    }

    public final String getRegexUrls() {
        String str = this.regexUrls;
        if (str != null) {
            return str;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("regexUrls");
            throw null;
        }
    }

    public final RepostClient getRequester() {
        RepostClient repostClient = this.requester;
        if (repostClient != null) {
            return repostClient;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("requester");
            throw null;
        }
    }

    public final void initData() {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // getBytes uses the default charset, but the literal holds only ASCII hex digits, so each
        // character becomes exactly one byte.
        byte[] bytes = "68747470733a2f2f7874796c652e68796265722e636f2f6170692f7632".getBytes();

        // Every two hex digits form one byte
        byte[] result = new byte[bytes.length / 2];
        for (int i = 0; i < bytes.length; i += 2) {
            int firstDigit = Character.digit(bytes[i], 16);
            int lastDigit = Character.digit(bytes[i + 1], 16);
            // The high digit is shifted into the upper four bits and the low digit is added. For
            // example, the pair "4a" gives 4 << 4 = 64, plus 10, which is 74.
            result[i / 2] = (byte) ((firstDigit << 4) + lastDigit);
        }

        Charset charset = Charsets.UTF_8;
        // The system property "repost.baseUrl" points the app at another backend (one on
        // this machine); unset, the decoded URL is kept.
        this.decodedString = System.getProperty("repost.baseUrl", new String(result, charset));

        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // preference must be assigned before getPreference is called at the end of this method, or
        // that getter throws.
        this.preference = new Preferences(applicationContext);

        Context applicationContext2 = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext2, "applicationContext");
        this.database = new FileStore(applicationContext2);

        // The dataset loads must follow the assignment of database, because getDatabase throws
        // while the field is null. posts goes through the default-argument helper, and populars
        // reads the named cache file.
        this.posts = FileStore.loadDatasetDefault(getDatabase(), null, 1);
        this.populars = getDatabase().loadDataset("populars.cache");

        getPreference().incrementLaunchCount();
        // The pattern matches "http" or "https", then "://", an optional run of any text, the
        // fixed host word, any text, a slash and any path.
        this.regexUrls = "http(s|)://(.*|)likee.*/.*";
    }

    public final void initCalligraphy() {
        try {
            ViewPump.Companion viewPump = ViewPump.Companion;
            ViewPump.Builder builder = ViewPump.builder();
            // Builds a Calligraphy interceptor that applies the bundled font file as the default
            // and reads per-view font paths from R.attr.fontPath. ViewPump then runs it during
            // view inflation.
            builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Gilroy-Regular.otf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            ));
            viewPump.init(builder.build());
        } catch (Exception e) {
            String str = e.toString();
            Log.e("INIT-Calligraphy", str);
        }
    }

    public final void initAds() {
        // Starts the Mobile Ads SDK with the app id from AdUnitIds before any ad object is created
        // in loadInterstitialAd.
        MobileAds.initialize(getApplicationContext(), AdUnitIds.getAppId());

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAnalytics.getInstance(this)");
        this.firebaseAnalytics = instance;

        // Order matters. fetchRemoteConfig assigns remoteConfig, and loadInterstitialAd reads it,
        // ending in Intrinsics.throwUninitializedPropertyAccessException if it is still null. The fetch finishes later, so loadInterstitialAd runs
        // before any fetched values arrive.
        fetchRemoteConfigDefault$default(this, null, 1);
        loadInterstitialAdDefault$default(this, null, 1);

    }

    // Always loads the ad without a close callback
    public static void loadInterstitialAdDefault$default(BApplication bApplication, Function0 callback, int flags) {
        int mask = flags & 1;
        bApplication.loadInterstitialAd(null);
    }

    public final void loadInterstitialAd(final Function0<Unit> callback) {
        FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        if (remoteConfig != null) {
            // When the "show_interstitial_ad" flag is false, the method returns without creating
            // an ad or setting a listener.
            if (remoteConfig.getBoolean("show_interstitial_ad")) {
                if (!this.isInterstitialLoaded) {
                    this.interstitialAd = new InterstitialAd(getApplicationContext());
                    InterstitialAd interstitialAd = this.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId());
                        InterstitialAd interstitialAd2 = this.interstitialAd;
                        if (interstitialAd2 != null) {
                            interstitialAd2.loadAd(new AdRequest.Builder().build());
                            // The flag is set right after loadAd is requested, not after the ad
                            // finishes loading. A failed load therefore still blocks a new
                            // InterstitialAd on later calls.
                            this.isInterstitialLoaded = true;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                        throw null;
                    }
                }
                InterstitialAd interstitialAd3 = this.interstitialAd;
                if (interstitialAd3 != null) {
                    // A new listener is set on every call while the flag is true. It replaces the
                    // previous one, so only the latest caller's callback runs on close.
                    interstitialAd3.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            getFirebaseAnalytics().logEvent("interstitial_clicked", new Bundle());
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Reloading on close prepares the same ad object for its next showing.
                            // The caller's callback runs only after that reload has been
                            // requested.
                            getInterstitialAd().loadAd(new AdRequest.Builder().build());
                            Function0<Unit> function = callback;
                            if (function != null) {
                                Unit unit = function.invoke();
                            }
                        }
                    });
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                throw null;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRemoteConfig");
        throw null;
    }

    // Always fetches without a completion callback
    public static void fetchRemoteConfigDefault$default(BApplication bApplication, Function0 callback, int flags) {
        int mask = flags & 1;
        bApplication.fetchRemoteConfig(null);
    }

    /**
     * remoteConfig is assigned before the try. An exception inside still leaves it non-null, so
     * loadInterstitialAd will not end in Intrinsics.throwUninitializedPropertyAccessException.
     */
    public final void fetchRemoteConfig(final Function0<Unit> callback) {
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseRemoteConfig.getInstance()");
        // The instance is stored before any settings are applied, so both the getter and
        // loadInterstitialAd find a non-null field as soon as this line has run.
        this.remoteConfig = instance;
        try {
            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            builder.setDeveloperModeEnabled(false);
            // 60 * 60 is 3600 seconds, so a cached config less than an hour old is used instead of
            // a new network fetch.
            builder.setMinimumFetchIntervalInSeconds(60 * 60);

            FirebaseRemoteConfigSettings settings = builder.build();
            Intrinsics.checkExpressionValueIsNotNull(settings, "FirebaseRemoteConfigSett…\n                .build()");

            FirebaseRemoteConfig defaultsConfig = this.remoteConfig;
            if (defaultsConfig != null) {
                // The in-app defaults come from the XML resource and cover any key that has not
                // yet been fetched.
                defaultsConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                FirebaseRemoteConfig settingsConfig = this.remoteConfig;
                if (settingsConfig != null) {
                    settingsConfig.setConfigSettingsAsync(settings);
                    FirebaseRemoteConfig fetchConfig = this.remoteConfig;
                    if (fetchConfig != null) {
                        fetchConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public final void onComplete(Task<Boolean> task) {
                                if (task != null) {
                                    // The callback runs only when the task succeeds, and only
                                    // after getRemoteConfig().activate(). On failure nothing is called
                                    // back.
                                    if (task.isSuccessful()) {
                                        getRemoteConfig().activate();
                                        Function0<Unit> function = callback;
                                        if (function != null) {
                                            Unit unit = function.invoke();
                                        }
                                    }
                                } else {
                                    Intrinsics.checkNotNullParameter(task, "task");
                                    throw null;
                                }
                            }
                        });
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mRemoteConfig");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mRemoteConfig");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mRemoteConfig");
            throw null;
        } catch (Exception e) {
            // Exceptions are only logged with the "REMOTE-CONFIG" tag. The callback is not run in
            // that case.
            UtilsKt.printStackTrace(e, "REMOTE-CONFIG");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // permitAll disables every StrictMode thread check, so the file loads in initData and any
        // other disk or network work on the main thread go unflagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // initData must run first, because it creates the objects the rest of the app reads.
        // initAds comes last and depends only on the application context.
        initData();
        initCalligraphy();
        initAds();
    }
}
