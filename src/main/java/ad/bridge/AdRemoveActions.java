/*
 * Builds deferred remove callbacks for custom-layout and native ads. Each factory captures a
 * listener and an ad, and onRemove runs only when the returned object is invoked.
 */
package ad.bridge;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;
import com.five_corp.ad.internal.q_2;

public abstract class AdRemoveActions {

    public static q_2 createCustomLayoutRemover(
            final FiveAdCustomLayoutEventListener listener, final FiveAdCustomLayout ad) {
        return () -> listener.onRemove(ad);
    }

    public static q_2 createNativeRemover(
            final FiveAdNativeEventListener listener, final FiveAdNative ad) {
        return () -> listener.onRemove(ad);
    }
}
