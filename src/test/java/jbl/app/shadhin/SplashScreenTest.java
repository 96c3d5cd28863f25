package jbl.app.shadhin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void ekycSplashShowsVersionThenOpensBankModel() {
        StandInTestSupport.pointAppAtStandIn();
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Version: 2.1.2", ((TextView) a.findViewById(R.id.versionNoSplash)).getText().toString());
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
        // Nothing has started before this point; the 3 s idle runs the delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("bd.com.leads.verifid.BankModelActivity", next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
