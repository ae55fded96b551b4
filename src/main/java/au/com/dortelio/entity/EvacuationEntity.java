package au.com.dortelio.entity;

/** The centre's evacuation details. */
public class EvacuationEntity extends BaseEntity {
}
