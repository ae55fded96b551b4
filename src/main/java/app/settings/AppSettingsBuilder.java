/*
 * Protobuf lite builder that starts from the AppSettings default instance; its package-private
 * constructor ignores its argument.
 */
package app.settings;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/** Builds {@link AppSettings} messages. */
public final class AppSettingsBuilder extends GeneratedMessageLite.Builder<AppSettings, AppSettingsBuilder>
        implements MessageLiteOrBuilder {
    AppSettingsBuilder(Object unused) {
        super(AppSettings.getDefaultInstance());
    }
}
