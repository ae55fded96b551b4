package app.settings;

/** The options field of {@link AppSettings}. */
public final class SettingsOptions {
}
