/*
 * Pairs one child record with the child's parents, both as UserEntity objects; the parents list is
 * stored as given, so it may be null or empty.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A child's details with the child's parents. */
public class ChildDetailEntity extends BaseEntity {
    private UserEntity child;
    private List<UserEntity> parents;

    public UserEntity getChild() {
        return child;
    }

    public void setChild(UserEntity child) {
        this.child = child;
    }

    public List<UserEntity> getParents() {
        return parents;
    }

    public void setParents(List<UserEntity> parents) {
        this.parents = parents;
    }
}
