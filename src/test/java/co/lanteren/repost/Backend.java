package co.lanteren.repost;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend (stubs/backend) on loopback once and points the app at it, before
 * Robolectric creates the application.
 */
public class Backend {
    public static String base;

    @BeforeClass
    public static synchronized void start() throws Exception {
        if (base == null) {
            Object port = Class.forName("StandInBackend").getMethod("start", int.class, java.nio.file.Path.class)
                    .invoke(null, 0, Paths.get("stubs/backend/catalogue.json"));
            base = "http://127.0.0.1:" + port + "/api";
        }
        System.setProperty("repost.baseUrl", base);
    }

    /** A device has an ANDROID_ID, which the app's username is made from: a new one, a new account */
    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new java.util.Random().nextLong()));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads) */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
