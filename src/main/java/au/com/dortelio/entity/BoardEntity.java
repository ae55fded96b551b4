/*
 * The same class nests inside itself: boardLists and cardOnList hold further BoardEntity objects,
 * so a board carries its lists and each list its cards. boardId and listId carry the ids of other
 * boards and lists.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A staff board (with its lists), one of its lists (with its cards), or one of its cards. */
public class BoardEntity extends BaseEntity {
    private String name;
    private String boardId;
    private String listId;
    private List<UserEntity> staff;
    /**
     * Lists are kept as given, not copied, so changes to the caller's list show through the
     * getter; each is null until set.
     */
    private List<BoardEntity> cardOnList;
    private List<BoardEntity> boardLists;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public List<UserEntity> getStaff() {
        return staff;
    }

    public void setStaff(List<UserEntity> staff) {
        this.staff = staff;
    }

    public List<BoardEntity> getCardOnList() {
        return cardOnList;
    }

    public void setCardOnList(List<BoardEntity> cardOnList) {
        this.cardOnList = cardOnList;
    }

    public List<BoardEntity> getBoardLists() {
        return boardLists;
    }

    public void setBoardLists(List<BoardEntity> boardLists) {
        this.boardLists = boardLists;
    }
}
