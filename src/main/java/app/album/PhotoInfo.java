package app.album;

/**
 * One photo as a photo list (reply 4152) or the photo detail (reply 4153) gives it. detail is empty in
 * a list; createdAt is in seconds since 1970.
 */
public final class PhotoInfo {
    public int photoId;
    public int ownerId;
    public String ownerName;
    public int createdAt;
    public String title;
    public String description;
    public String detail;
    public byte status;

    public PhotoInfo(int photoId, int ownerId, String ownerName, int createdAt, String title,
            String description, String detail, byte status) {
        this.photoId = photoId;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.createdAt = createdAt;
        this.title = title;
        this.description = description;
        this.detail = detail;
        this.status = status;
    }
}
