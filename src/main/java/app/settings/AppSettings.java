package app.settings;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class AppSettings extends GeneratedMessageLite<AppSettings, AppSettingsBuilder> implements MessageLiteOrBuilder {
    private static final AppSettings DEFAULT_INSTANCE;
    private int bitField;
    private SessionInfo session;
    private int sessionTimeout;
    private SettingsOptions options;
    private int flags;
    private String value = "";
    private int retryLimit = 1000;
    private int pollInterval = 1000;
    private int maxSize = 1000;

    // Dispatches the generated-message operations by their 1-based method id.
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object argument, Object extraArgument) {
        switch (method.ordinal()) {
            case 0: {
                return Byte.valueOf((byte) 1);
            }
            case 1: {
                return null;
            }
            case 2: {
                return newMessageInfo(
                        AppSettings.DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", "", "", "", "", AppSettingsEnumVerifier.INSTANCE, "", AppSettingsEnumVerifier.INSTANCE, "", AppSettingsEnumVerifier.INSTANCE});
            }
            case 3: {
                return new AppSettings();
            }
            case 4: {
                return new AppSettingsBuilder(null);
            }
            case 5: {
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
        options.getClass();
        appSettings.options = options;
        appSettings.bitField |= 8;
    }

    static {
        DEFAULT_INSTANCE = new AppSettings();
        GeneratedMessageLite.registerDefaultInstance(AppSettings.class, AppSettings.DEFAULT_INSTANCE);
    }
}
