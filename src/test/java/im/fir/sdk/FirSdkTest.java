/*
 * Checks the FIR SDK as the app starts it under test. Without a general key in the manifest, init
 * logs about general_key under FIR_SDK and leaves the default uncaught-exception handler alone.
 * CryptoUtil.validKey rejects the given 32-character key.
 */
package im.fir.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import im.fir.sdk.crash.FirCrashHandler;
import im.fir.sdk.utils.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirSdkTest {

    @Test
    public void appStartWithoutKeyReportsItAndInstallsNoCrashHandler() {
        // AppApplication.onCreate has run FirSdk.init on a manifest with no BUG_HD_SDK_GENERAL_KEY.
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIR_SDK")) {
            // Any message under the tag that mentions general_key counts.
            reported |= item.msg.contains("general_key");
        }
        assertTrue(reported);
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof FirCrashHandler);
    }

    @Test
    public void validKeyRefusesAKeyWhoseSecondHalfDoesNotMatch() {
        assertFalse(CryptoUtil.validKey("0123456789abcdef0123456789abcdef"));
    }
}
