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

import app.util.AdUnitIds;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.nio.charset.Charset;

import l.b.k.j;
import l.s.e;

import m.g.b.c.j.c;
import m.g.c.q.g_2;
import m.g.c.q.h;

import app.util.collections.f;

import org.json.JSONArray;

/**
 * Holds app-wide state created in onCreate. Each getter below either returns its field or ends in
 * f.g and then a thrown NullPointerException, so none returns null. Calling one before its field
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
    public g_2 remoteConfig;
    public boolean isInitialized = false;
    public boolean isInterstitialLoaded = false;
    public long lastUpdate;
    public JSONArray populars;
    public JSONArray posts;
    public String regexUrls;
    public String decodedString;

    /**
     * Assigned in initData. initData reads it through this getter, so the assignment has to come
     * before the dataset loads.
     */
    public final FileStore getDatabase() {
        FileStore fileStore = database;
        if (fileStore != null) {
            return fileStore;
        } else {
            f.g("database");
            throw null;
        }
    }

    /*
        Override Method

     */

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        e.f(this);
    }

    /*
        Public Method

     */

    public final FirebaseAnalytics getFirebaseAnalytics() {
        FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            return firebaseAnalytics;
        } else {
            f.g("mFirebaseAnalytics");
            throw null;
        }
    }

    public final InterstitialAd getInterstitialAd() {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            return interstitialAd;
        } else {
            f.g("mInterstitialAd");
            throw null;
        }
    }

    public final g_2 getRemoteConfig() {
        g_2 remoteConfig = this.remoteConfig;
        if (remoteConfig != null) {
            return remoteConfig;
        } else {
            f.g("mRemoteConfig");
            throw null;
        }
    }

    public final JSONArray getPopulars() {
        JSONArray jsonArray = this.populars;
        if (jsonArray != null) {
            return jsonArray;
        } else {
            f.g("populars");
            throw null;
        }
    }

    public final JSONArray getPosts() {
        JSONArray jsonArray = this.posts;
        if (jsonArray != null) {
            return jsonArray;
        } else {
            f.g("posts");
            throw null;
        }
    }

    public final Preferences getPreference() {
        Preferences preferences = this.preference;
        if (preferences != null) {
            return preferences;
        } else {
            f.g("preference");
            throw null;
        }
    }

    public final String getRegexUrls() {
        String str = this.regexUrls;
        if (str != null) {
            return str;
        } else {
            f.g("regexUrls");
            throw null;
        }
    }

    public final RepostClient getRequester() {
        RepostClient repostClient = this.requester;
        if (repostClient != null) {
            return repostClient;
        } else {
            f.g("requester");
            throw null;
        }
    }

    public final void initData() {

        j.l(true);

        byte[] bytes = "68747470733a2f2f7874796c652e68796265722e636f2f6170692f7632".getBytes();

        // Every two hex digits form one byte
        byte[] result = new byte[bytes.length / 2];
        // Reads the string as pairs of hex digits. It needs an even length, or bytes[i + 1] runs
        // past the end, and every character must be a hex digit. For example, the pair '4','1'
        // gives (4 << 4) + 1 = 65.
        for (int i = 0; i < bytes.length; i += 2) {
            int firstDigit = Character.digit(bytes[i], 16);
            int lastDigit = Character.digit(bytes[i + 1], 16);
            result[i / 2] = (byte) ((firstDigit << 4) + lastDigit);
        }

        Charset charset = r.p.a.a;
        this.decodedString = new String(result, charset);

        Context applicationContext = getApplicationContext();
        f.b(applicationContext, "applicationContext");
        this.preference = new Preferences(applicationContext);

        Context applicationContext2 = getApplicationContext();
        f.b(applicationContext2, "applicationContext");
        this.database = new FileStore(applicationContext2);

        // Both datasets come from the same FileStore, so database must already be set here. posts
        // uses the store's default name and populars uses "populars.cache".
        this.posts = FileStore.loadDataset$default(getDatabase(), null, 1);
        this.populars = getDatabase().loadDataset("populars.cache");

        // Runs once per initData call, which onCreate makes once per process start.
        getPreference().incrementLaunchCount();
        // Accepts http or https, any text before "likee", then at least one "/" with any path
        // after it.
        this.regexUrls = "http(s|)://(.*|)likee.*/.*";
    }

    /**
     * Errors are logged and not rethrown, so a font setup failure never stops onCreate.
     */
    public final void initCalligraphy() {
        try {
            p.a.a.a.f.b viewPump = p.a.a.a.f.g;
            p.a.a.a.f.a builder = p.a.a.a.f.g.a();
            builder.a(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Gilroy-Regular.otf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            ));
            viewPump.c(builder.b());
        } catch (Exception e) {
            String str = e.toString();
            Log.e("INIT-Calligraphy", str);
        }
    }

    public final void initAds() {
        MobileAds.initialize(getApplicationContext(), AdUnitIds.getAppId());

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        f.b(instance, "FirebaseAnalytics.getInstance(this)");
        this.firebaseAnalytics = instance;

        // Order matters. fetchRemoteConfig assigns remoteConfig, and showInterstitialAd reads it,
        // ending in f.g if it is still null. The fetch finishes later, so showInterstitialAd runs
        // before any fetched values arrive.
        fetchRemoteConfigDefault$default(this, null, 1);
        showInterstitialAdDefault$default(this, null, 1);

    }

    // Always shows the ad without a close callback
    public static void showInterstitialAdDefault$default(BApplication bApplication, r.l.b.a callback, int flags) {
        int mask = flags & 1;
        bApplication.showInterstitialAd(null);
    }

    /**
     * Does nothing unless the "show_interstitial_ad" check passes. The ad is created and loaded
     * only on the first qualifying call. Every call replaces the listener, so only the latest
     * callback runs on close. This method loads and wires the ad but does not display it.
     */
    public final void showInterstitialAd(final r.l.b.a<r.f> callback) {
        g_2 remoteConfig = this.remoteConfig;
        if (remoteConfig != null) {
            if (remoteConfig.c("show_interstitial_ad")) {
                if (!this.isInterstitialLoaded) {
                    this.interstitialAd = new InterstitialAd(getApplicationContext());
                    InterstitialAd interstitialAd = this.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId());
                        InterstitialAd interstitialAd2 = this.interstitialAd;
                        if (interstitialAd2 != null) {
                            interstitialAd2.loadAd(new AdRequest.Builder().build());
                            // Set once the load is requested, not when it completes. Later calls
                            // therefore reuse the same ad object instead of creating a new one.
                            this.isInterstitialLoaded = true;
                        } else {
                            f.g("mInterstitialAd");
                            throw null;
                        }
                    } else {
                        f.g("mInterstitialAd");
                        throw null;
                    }
                }
                InterstitialAd interstitialAd3 = this.interstitialAd;
                if (interstitialAd3 != null) {
                    interstitialAd3.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            getFirebaseAnalytics().a("interstitial_clicked", new Bundle());
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Reloads on close so the same ad object has a fresh ad for the next
                            // display.
                            getInterstitialAd().loadAd(new AdRequest.Builder().build());
                            r.l.b.a<r.f> function = callback;
                            if (function != null) {
                                r.f unit = function.a();
                            }
                        }
                    });
                    return;
                }
                f.g("mInterstitialAd");
                throw null;
            }
            return;
        }
        f.g("mRemoteConfig");
        throw null;
    }

    // Always fetches without a completion callback
    public static void fetchRemoteConfigDefault$default(BApplication bApplication, r.l.b.a callback, int flags) {
        int mask = flags & 1;
        bApplication.fetchRemoteConfig(null);
    }

    /**
     * remoteConfig is assigned before the try. An exception inside still leaves it non-null, so
     * showInterstitialAd will not end in f.g.
     */
    public final void fetchRemoteConfig(final r.l.b.a<r.f> callback) {
        g_2 instance = g_2.d();
        f.b(instance, "FirebaseRemoteConfig.getInstance()");
        this.remoteConfig = instance;
        try {
            h.b builder = new h.b();
            builder.b(false);
            builder.c(60 * 60);

            h settings = builder.a();
            f.b(settings, "FirebaseRemoteConfigSett…\n                .build()");

            g_2 defaultsConfig = this.remoteConfig;
            if (defaultsConfig != null) {
                // Defaults come from the XML resource and are applied before the settings and the
                // fetch.
                defaultsConfig.g(R.xml.remote_config_defaults);
                g_2 settingsConfig = this.remoteConfig;
                if (settingsConfig != null) {
                    settingsConfig.f(settings);
                    g_2 fetchConfig = this.remoteConfig;
                    if (fetchConfig != null) {
                        fetchConfig.b().b(new c<Boolean>() {
                            @Override
                            public final void a(m.g.b.c.j.g_2<Boolean> task) {
                                if (task != null) {
                                    // The callback runs only when the task succeeds, and only
                                    // after getRemoteConfig().a(). On failure nothing is called
                                    // back.
                                    if (task.l()) {
                                        getRemoteConfig().a();
                                        r.l.b.a<r.f> function = callback;
                                        if (function != null) {
                                            r.f unit = function.a();
                                        }
                                    }
                                } else {
                                    f.f("task");
                                    throw null;
                                }
                            }
                        });
                        return;
                    }
                    f.g("mRemoteConfig");
                    throw null;
                }
                f.g("mRemoteConfig");
                throw null;
            }
            f.g("mRemoteConfig");
            throw null;
        } catch (Exception e) {
            m.a.b.a.a.w(e, "REMOTE-CONFIG");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // permitAll turns off StrictMode thread checks, so the file reads in initData on the main
        // thread raise no penalty.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        initData();
        initCalligraphy();
        initAds();
    }
}
