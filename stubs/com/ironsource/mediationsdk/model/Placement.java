// Stand-in for IronSource mediation SDK's com.ironsource.mediationsdk.model.Placement: the rewarded placement
// played (the adapter reads nothing from it).
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
