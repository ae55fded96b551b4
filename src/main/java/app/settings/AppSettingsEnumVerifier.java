/*
 * Shared verifier that accepts every int, so no enum number is rejected as out of range.
 */
package app.settings;

import com.google.protobuf.Internal;

/** Checks the enum fields of {@link AppSettings}; their numbers are kept as they come, as open enums are. */
public final class AppSettingsEnumVerifier implements Internal.EnumVerifier {
    public static final AppSettingsEnumVerifier INSTANCE = new AppSettingsEnumVerifier();

    @Override
    public boolean isInRange(int number) {
        return true;
    }
}
