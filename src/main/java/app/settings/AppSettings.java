/*
 * Defines a protobuf-lite settings message whose fields keep their initial values until changed.
 * The runtime reaches the class through dynamicMethod, which hands out new instances, builders,
 * the message schema and a single shared default instance. The static initializer creates that
 * default and registers it with GeneratedMessageLite. The static setters change a given instance
 * directly and record each change as a bit in bitField.
 */
package app.settings;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class AppSettings extends GeneratedMessageLite<AppSettings, AppSettingsBuilder> implements MessageLiteOrBuilder {
    private static final AppSettings DEFAULT_INSTANCE;
    /**
     * Presence bits written by the setters below: 1 marks value as set and 8 marks options as set.
     */
    private int bitField;
    private SessionInfo session;
    private int sessionTimeout;
    private SettingsOptions options;
    private int flags;
    private String value = "";
    private int retryLimit = 1000;
    private int pollInterval = 1000;
    private int maxSize = 1000;

    // Dispatches the generated-message operations by the method to invoke.
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object argument, Object extraArgument) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Returning 1 always reports the message as initialized, so the SET case has
                // nothing to store.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            case BUILD_MESSAGE_INFO: {
                return newMessageInfo(
                        AppSettings.DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", "", "", "", "", AppSettingsEnumVerifier.INSTANCE, "", AppSettingsEnumVerifier.INSTANCE, "", AppSettingsEnumVerifier.INSTANCE});
            }
            case NEW_MUTABLE_INSTANCE: {
                return new AppSettings();
            }
            case NEW_BUILDER: {
                return new AppSettingsBuilder(null);
            }
            case GET_DEFAULT_INSTANCE: {
                return AppSettings.DEFAULT_INSTANCE;
            }
            default: {
                return null;
            }
        }
    }

    public static AppSettings getDefaultInstance() {
        return AppSettings.DEFAULT_INSTANCE;
    }

    public static AppSettings defaultInstanceForType() {
        return AppSettings.DEFAULT_INSTANCE;
    }

    public static void setValue(AppSettings appSettings, String value) {
        appSettings.bitField |= 1;
        appSettings.value = value;
    }

    public static void setOptions(AppSettings appSettings, SettingsOptions options) {
        // Calling getClass() on a null options throws NullPointerException before any field is
        // written.
        options.getClass();
        appSettings.options = options;
        // The bits combine, so bitField 1 after setValue becomes 9 here.
        appSettings.bitField |= 8;
    }

    static {
        // The instance must exist before registration, and both static getters return this same
        // object.
        DEFAULT_INSTANCE = new AppSettings();
        GeneratedMessageLite.registerDefaultInstance(AppSettings.class, AppSettings.DEFAULT_INSTANCE);
    }
}
