package au.com.dortelio.entity;

/** The centre's configuration, read from the centre endpoint. */
public class ConfigEntity extends BaseEntity {
}
