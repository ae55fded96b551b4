package au.com.dortelio.entity;

/** A curriculum program's details. */
public class ProgramEntity extends BaseEntity {
}
