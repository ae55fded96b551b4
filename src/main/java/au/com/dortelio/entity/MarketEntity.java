/*
 * Carries one market listing as plain bean properties with no validation: its text, price, seller
 * and media link. The viewed list is the only collection, and it is shared by reference with
 * whoever sets it.
 */
package au.com.dortelio.entity;

import java.util.List;

/** An item listed on the centre's buy, swap and sell market. */
public class MarketEntity extends BaseEntity {
    private String category;
    private String title;
    private String description;
    /**
     * Price is kept as text exactly as entered, so no number parsing, currency handling or
     * rounding happens here; "5" and "$5.00" are both stored unchanged.
     */
    private String price;
    private String userId;
    private String userName;
    private List<String> viewed;
    private String mediaurl;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getViewed() {
        return viewed;
    }

    /**
     * The list is null until set. The setter keeps the caller's list itself, not a copy, so adding
     * to the list returned by getViewed changes this listing too.
     */
    public void setViewed(List<String> viewed) {
        this.viewed = viewed;
    }

    public String getMediaurl() {
        return mediaurl;
    }

    public void setMediaurl(String mediaurl) {
        this.mediaurl = mediaurl;
    }
}
