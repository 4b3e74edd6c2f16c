package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.PreferenceStore;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quotes.QuotesServer;

/**
 * The app as Robolectric starts it (MyApp first), pointed at a fresh quotes server on this machine,
 * with remote config's in-app defaults in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected QuotesServer server;

    @Before
    public void startServer() throws Exception {
        server = new QuotesServer();
        PreferenceStore.putString(PreferenceStore.SERVER_URL_KEY, server.url());
        idleUntil(() -> FirebaseRemoteConfig.getInstance().getLong("interstitial_interval") > 0);
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper, while the network and background threads answer, until it holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
