package au.com.dortelio.entity;

/** A checklist entry. */
public class ChecklistEntity extends BaseEntity {
}
