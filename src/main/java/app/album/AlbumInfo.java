package app.album;

/**
 * One album of an album list page (reply 4151). cover is the photo id shown as the album's thumbnail
 * (-1 for none) and privacy the view level 1..4 of PrivacySettingScreen.
 */
public final class AlbumInfo {
    public int id;
    public String name;
    public short photoCount;
    public int cover;
    public byte privacy;

    public AlbumInfo(int id, String name, short photoCount, int cover, byte privacy) {
        this.id = id;
        this.name = name;
        this.photoCount = photoCount;
        this.cover = cover;
        this.privacy = privacy;
    }
}
