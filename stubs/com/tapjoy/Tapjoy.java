// Stand-in for the Tapjoy SDK (no registry serves it): the user cohort variable that the store
// sets after an inventory query. It sends nothing, as no Tapjoy server is reached.
package com.tapjoy;

public class Tapjoy {
    public static void setUserCohortVariable(int index, String value) {
    }
}
