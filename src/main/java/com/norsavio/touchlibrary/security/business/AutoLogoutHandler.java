/*
 * Base activity that logs the user out after a period without touch or key input. Each interaction
 * records a timestamp and re-arms a single delayed check on the main looper. The check either
 * calls the controller's autoLogout or schedules itself for the time that is left. Checks stop in
 * onPause and run again in onResume, so time spent in the background still counts toward the
 * limit.
 */
package com.norsavio.touchlibrary.security.business;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;

public abstract class AutoLogoutHandler extends AppCompatActivity {
    /**
     * Bound to the main looper so that checkIdle, and so autoLogout, always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uses elapsedRealtime, which keeps counting during deep sleep and ignores wall-clock changes.
     */
    private long lastInteraction = SystemClock.elapsedRealtime();
    private final Runnable logoutCheck = this::checkIdle;

    /**
     * The controller's value is in minutes; for example, 5 becomes 300,000 ms. With no controller
     * the result is Long.MAX_VALUE, which in practice never expires.
     */
    protected long idleTimeoutMillis() {
        AppBaseController app = AppBaseController.get();
        return app == null ? Long.MAX_VALUE : app.getAutoLogoutTime() * 60_000L;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteraction = SystemClock.elapsedRealtime();
        schedule();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIdle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending checks while the activity is not in front. onResume re-checks at once, so
        // an idle period that ended in the background still triggers logout.
        handler.removeCallbacks(logoutCheck);
    }

    private void schedule() {
        // Removing the old callback first keeps exactly one check pending, however often the user
        // interacts.
        handler.removeCallbacks(logoutCheck);
        // This is the time remaining until the limit. For example, with a 300,000 ms limit and the
        // last input 120,000 ms ago, the check fires in 180,000 ms. A negative value is clamped to
        // 0, so the check runs immediately.
        long left = idleTimeoutMillis() - (SystemClock.elapsedRealtime() - lastInteraction);
        handler.postDelayed(logoutCheck, Math.max(0, left));
    }

    private void checkIdle() {
        AppBaseController app = AppBaseController.get();
        // Returns without rescheduling, so a finishing activity or a missing controller ends the
        // check loop until the next interaction or resume.
        if (app == null || isFinishing()) return;
        if (SystemClock.elapsedRealtime() - lastInteraction >= idleTimeoutMillis()) {
            if (app.isUserLogin()) {
                // No further check is scheduled once logout starts.
                handler.removeCallbacks(logoutCheck);
                app.autoLogout(this);
                return;
            }
            // Signed out past the idle time: wait a whole idle period again.
            lastInteraction = SystemClock.elapsedRealtime();
        }
        schedule();
    }
}
