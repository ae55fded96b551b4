package au.com.dortelio.entity;

/** The tags offered when uploading media. */
public class UploadTagEntity extends BaseEntity {
}
