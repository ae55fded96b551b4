package au.com.dortelio.entity;

/** A staff reflection. */
public class ReflectionEntity extends BaseEntity {
}
