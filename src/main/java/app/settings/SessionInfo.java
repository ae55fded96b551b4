package app.settings;

/** The session field of {@link AppSettings}. */
public final class SessionInfo {
}
