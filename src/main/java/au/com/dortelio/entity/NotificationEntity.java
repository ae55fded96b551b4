package au.com.dortelio.entity;

/** A staff notification. */
public class NotificationEntity extends BaseEntity {
}
