/*
 * Keeps resource ids in public static fields that are not final, so any code can reassign them.
 * Each numbered field starts at the literal value in its name. The named fields copy navigation
 * graph ids from R.navigation when the class loads.
 */
package app.res;

public final class ColorResourceIds {
    public static int id2131820545 = 2131820545;
    public static int id2131820546 = 2131820546;
    public static int id2131820547 = 2131820547;
    public static int id2131820548 = 2131820548;
    public static int id2131820549 = 2131820549;
    public static int id2131820550 = 2131820550;
    public static int id2131820551 = 2131820551;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int accountActivation = R.navigation.account_activation;
    public static int accountActivationInfo = R.navigation.account_activation_info;
    /**
     * navGraph takes the id of the debug_menu graph.
     */
    public static int navGraph = R.navigation.debug_menu;
    public static int optInConsent = R.navigation.opt_in_consent;
    public static int onboarding = R.navigation.onboarding;
    public static int matchInterests = R.navigation.match_interests;
}
