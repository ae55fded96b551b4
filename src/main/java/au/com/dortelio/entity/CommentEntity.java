package au.com.dortelio.entity;

/** A comment on a market item. */
public class CommentEntity extends BaseEntity {
}
