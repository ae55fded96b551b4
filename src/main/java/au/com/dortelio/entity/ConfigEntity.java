/*
 * Read-only once built: with no setters and no constructor arguments, its fields can only be
 * filled by reflection, such as a JSON converter.
 */
package au.com.dortelio.entity;

import java.util.Map;

/**
 * The centre's configuration, read from the centre endpoint: its name, alias and location, and its
 * feature flags under the preference names the app reads them by (PREF_CONFIG_*).
 */
public class ConfigEntity extends BaseEntity {
    private String name;
    private String alias;
    private String location;
    /**
     * Values are typed Object, so each reader must cast to the type it expects.
     */
    private Map<String, Object> config;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getLocation() {
        return location;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
