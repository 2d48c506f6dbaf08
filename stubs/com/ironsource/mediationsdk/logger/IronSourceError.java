// Stand-in for the ironSource mediation SDK (an ad service is not rebuilt here): only the members
// IronSourceAdsEngine calls, with plain behaviour that lets the engine run.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /**
     * Only a message is kept here, whereas the SDK's IronSourceError also carries an error code.
     */
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
