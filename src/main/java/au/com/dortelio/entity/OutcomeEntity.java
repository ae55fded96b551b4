package au.com.dortelio.entity;

/** A custom tag (learning outcome) for uploads. */
public class OutcomeEntity extends BaseEntity {
}
