/* Stand-in for the Android device: Robolectric creates AppController from the manifest and opens a launcher entry. */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final String[][] LAUNCHERS = {
            {"banking", "jbl.app.shadhin.SplashActivity", "jbl.app.shadhin.LoginActivityJBL"},
            {"ekyc", "jbl.app.shadhin.SplashScreen", "bd.com.leads.verifid.BankModelActivity"}};

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "banking");
        String[] launcher = null;
        for (String[] l : LAUNCHERS) if (l[0].equals(name)) launcher = l;
        if (launcher == null) throw new IllegalArgumentException("start must be banking or ekyc, not " + name);

        StandInServer server = StandInServer.start();
        callStatic("com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager", "setTouchServerUrl", server.touchUrl());
        callStatic("com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager", "setTouchReportServerUrl", server.touchReportUrl());
        callStatic("bd.com.leads.verifid.utilities.AppConfigs", "setEkycBaseUrl", server.kycUrl());
        System.out.println("[start] stand-in server: " + server.touchUrl() + " , e-KYC " + server.kycUrl());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("jbl.app.shadhin", launcher[1]);
        Activity top = launch(main);
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // Unlike a device's main looper, which runs posted work continuously, this one runs
            // queued work only when idled; each pass advances its clock by 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent next = shadowOf(top).getNextStartedActivity();
            // Android would resolve an intent with no component or show a chooser for it; here
            // such an intent is ignored, so that screen never opens.
            if (next != null && next.getComponent() != null) top = launch(next);
            if (top.getClass().getName().equals(launcher[2])) {
                for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
                break;
            }
        }
        report(top, name);
        server.stop();
    }

    static Activity launch(Intent intent) throws Exception {
        System.out.println("[start] launching " + intent.getComponent().getClassName());
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Unlike on a device, the activity that was on top is not paused or stopped when this one
        // starts.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void report(Activity a, String name) throws Exception {
        System.out.println("[start] screen on top: " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
        View decor = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            texts.add("[dialog]");
            collect(d.getWindow().getDecorView(), texts);
        }
        for (String t : texts) System.out.println("[start]   " + t);
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target", "start-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("[start] picture: " + out.getAbsolutePath());
    }

    static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText() != null ? t.getText().toString().trim() : "";
            if (s.isEmpty() && t.getHint() != null) s = "(hint) " + t.getHint();
            if (!s.isEmpty()) texts.add(v.getClass().getSimpleName() + ": " + s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    static void callStatic(String cls, String method, String arg) {
        try {
            Class<?> c = Class.forName(cls);
            Method m = c.getMethod(method, String.class);
            Object target = null;
            if (!java.lang.reflect.Modifier.isStatic(m.getModifiers())) target = c.getField("INSTANCE").get(null);
            m.invoke(target, arg);
        } catch (ReflectiveOperationException e) {
            System.out.println("[start] WARNING " + cls + "." + method + " not available yet: " + e);
        }
    }
}
