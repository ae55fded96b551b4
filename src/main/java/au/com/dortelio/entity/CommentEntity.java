/*
 * Holds the comment's text and the writer's name as plain strings; nothing here ties userName to a
 * user id.
 */
package au.com.dortelio.entity;

/** A comment on a market item: its text and who wrote it. */
public class CommentEntity extends BaseEntity {
    private String comment;
    private String userName;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
