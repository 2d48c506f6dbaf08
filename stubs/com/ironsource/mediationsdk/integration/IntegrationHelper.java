// Stand-in for the ironSource mediation SDK (an ad service is not rebuilt here): only the members
// IronSourceAdsEngine calls, with plain behaviour that lets the engine run.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    /**
     * Only logs a line here, whereas the SDK's version checks the integration and logs what it
     * finds.
     */
    public static void validateIntegration(Activity activity) {
        Log.d("IronSourceStandIn", "validateIntegration: nothing to check in the stand-in");
    }
}
