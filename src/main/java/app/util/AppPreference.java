/*
 * Defines a fixed set of named stored settings, each pairing a storage key with a typed default
 * that the base class reads and writes. Because the constructor is private, these constants are
 * the only instances. The type of each default (String, Boolean, Integer or Long) decides which
 * typed accessor the base class uses.
 */
package app.util;

public class AppPreference extends Preference {

    public static final AppPreference className = new AppPreference("class_name", "");
    public static final AppPreference wasCustomizeActive = new AppPreference("was_customize_active", false);
    public static final AppPreference firstRun = new AppPreference("first_run", true);
    public static final AppPreference notificationCustomizeSetup = new AppPreference("notification_customize_setup", false);
    public static final AppPreference rate = new AppPreference("rate", 0);
    public static final AppPreference userNoRun = new AppPreference("user_no_run", 0);
    public static final AppPreference userInitialTime = new AppPreference("user_initial_time", -1L);
    public static final AppPreference userNoDay = new AppPreference("user_no_day", -1);
    public static final AppPreference userNoImpression = new AppPreference("user_no_impression", -1);
    public static final AppPreference choseToHideAd = new AppPreference("chose_to_hide_ad", false);
    /**
     * gdprConsentOn and gdprConsentOff share the key "gdpr_consent", so they read and write the
     * same stored entry. They differ only in the default returned before anything has been stored.
     */
    public static final AppPreference gdprConsentOn = new AppPreference("gdpr_consent", true);
    public static final AppPreference gdprConsentOff = new AppPreference("gdpr_consent", false);
    public static final AppPreference rateDialogNever = new AppPreference("rate_dialog_never", false);
    public static final AppPreference rateDialogLastDay = new AppPreference("rate_dialog_last_day", 0);
	public static final AppPreference staticDecorations = new AppPreference("static_decorations", false);

	private AppPreference(String key, Object defaultValue) {
		super(key, defaultValue);
	}

}
