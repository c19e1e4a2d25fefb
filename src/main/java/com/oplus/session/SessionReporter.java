/*
 * Forwards session reports to a delegate chosen on the first report: ImmediateReporter in the main
 * process, DeferredReporter in any other.
 */
package com.oplus.session;

import android.content.Context;

import com.oplus.track.model.SessionInfo;
import com.oplus.track.util.ProcessChecker;

public class SessionReporter implements SessionListener {
    private SessionListener delegate;

    private SessionReporter() {

    }

    public static SessionReporter getInstance() {
        return ReporterHolder.instance;
    }

    private void initDelegate(Context context) {
        // The delegate is chosen only once and then reused.
        if (null != delegate) return;
        delegate = ProcessChecker.isMainProcess(context)
                ? new ImmediateReporter()
                : new DeferredReporter();
    }

    @Override
    public void report(Context context, SessionInfo sessionInfo) {
        // The delegate has to exist before the report is forwarded, because it is created lazily
        // here.
        initDelegate(context);
        delegate.report(context, sessionInfo);
    }

    private static class ReporterHolder {
        private static SessionReporter instance = new SessionReporter();

        private ReporterHolder() {

        }
    }
}
