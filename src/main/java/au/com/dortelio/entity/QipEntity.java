package au.com.dortelio.entity;

/** The centre's quality improvement plan. */
public class QipEntity extends BaseEntity {
}
