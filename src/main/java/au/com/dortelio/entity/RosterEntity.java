package au.com.dortelio.entity;

/** A staff roster entry. */
public class RosterEntity extends BaseEntity {
}
