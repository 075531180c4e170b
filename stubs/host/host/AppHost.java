// The host start of the app, not a test: Robolectric standing in for a device. Run: mvn -q -B test-compile exec:exec [-Dhost.backend=off]
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import co.lanteren.repost.activities.*;
import co.lanteren.repost.likee.downloader.R;
import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppHost {
    /** Robolectric's native graphics (pictures): x86_64 only on Linux; elsewhere screens are printed only */
    static final boolean PICTURES = System.getProperty("os.arch").matches("amd64|x86_64");
    static int shot;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.graphicsMode", PICTURES ? "NATIVE" : "LEGACY");
        String base = System.getProperty("repost.baseUrl", "");
        if (base.isEmpty()) {
            int port;
            if ("off".equals(System.getProperty("host.backend"))) { // a free port where nothing answers yet
                try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
                System.setProperty("host.port", "" + port);
            } else port = backend(0);
            System.setProperty("repost.baseUrl", base = "http://127.0.0.1:" + port + "/api");
        }
        File[] old = new File("target/screens").listFiles();
        if (old != null) for (File f : old) f.delete();
        System.out.println("backend " + base + (PICTURES ? ", pictures in target/screens/" : ", no pictures on " + System.getProperty("os.arch")));
        Result r = new JUnitCore().run(AppHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static int backend(int port) throws Exception {
        return (int) Class.forName("StandInBackend").getMethod("start", int.class, java.nio.file.Path.class)
                .invoke(null, port, Paths.get("stubs/backend/catalogue.json"));
    }

    @Test
    public void launch() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityController<StartupActivity> start = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity s = start.get();
        View error = s.findViewById(R.id.activity_startup_error_layout);
        if (error.getVisibility() != View.VISIBLE) show("startup", s);
        await(() -> s.isFinishing() || error.getVisibility() == View.VISIBLE);
        if (!s.isFinishing()) {
            show("startup-error", s);
            Integer port = Integer.getInteger("host.port");
            if (port == null) throw new IllegalStateException("no backend answers at " + System.getProperty("repost.baseUrl"));
            backend(port);
            System.out.println("-- backend started; clicking try again");
            s.findViewById(R.id.activity_startup_try_again_button).performClick();
            await(s::isFinishing);
        }
        Intent next = shadowOf(s).getNextStartedActivity();
        if (next == null) throw new IllegalStateException("the startup screen opened nothing");
        start.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        start.stop().destroy();
        RecyclerView list = main.get().findViewById(R.id.activity_main_public_section_items);
        await(() -> list.getChildCount() > 0);
        show("main", main.get());
        Intent tutorial = shadowOf(main.get()).getNextStartedActivity();
        if (tutorial != null && tutorial.getComponent().getClassName().equals(TutorialActivity.class.getName())) {
            main.pause();
            ActivityController<TutorialActivity> tc = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup();
            main.stop();
            show("tutorial", tc.get());
            for (int i = 0; i < 8 && !tc.get().isFinishing(); i++) { // "Next Step" to the end, as a user would
                tc.get().findViewById(R.id.activity_tutorial_button_next_step).performClick();
                await(() -> false, 2);
            }
            System.out.println("-- tutorial " + (tc.get().isFinishing() ? "finished" : "left with Back"));
            if (!tc.get().isFinishing()) tc.get().onBackPressed();
            tc.pause();
            main.restart().resume();
            tc.stop().destroy();
            await(() -> false, 30);
            show("main-again", main.get());
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads), bounded */
    static void await(BooleanSupplier done) throws InterruptedException { await(done, 500); }

    static void await(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void show(String name, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + name + ": " + a.getClass().getSimpleName());
        walk(root, "   ");
        if (PICTURES && root.getWidth() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            System.out.println("   picture " + f);
        }
    }

    static void walk(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() != View.NO_ID) id = " " + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText().toString().replace('\n', '|'));
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> ad = ((RecyclerView) v).getAdapter();
            System.out.println(indent + "RecyclerView" + id + ": " + (ad == null ? 0 : ad.getItemCount()) + " items, " + ((ViewGroup) v).getChildCount() + " laid out");
            indent += "   ";
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), indent);
    }
}
