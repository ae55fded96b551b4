package au.com.dortelio.entity;

/** A diary entry or newsletter with its document. */
public class DiaryEntity extends BaseEntity {
    private String document;

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }
}
