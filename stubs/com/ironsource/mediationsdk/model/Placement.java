// Stand-in for the ironSource mediation SDK (an ad service is not rebuilt here): only the members
// IronSourceAdsEngine calls, with plain behaviour that lets the engine run.
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * Only a name is kept here, whereas the SDK's Placement also carries the reward's name and
     * amount.
     */
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
