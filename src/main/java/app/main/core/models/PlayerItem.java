package app.main.core.models;

/**
 * A player row: the name and the file name of the face image.
 */
public class PlayerItem {
    private final String title;
    private final String imageName;

    /**
     * Both values are stored as given. Nothing here resolves the image name.
     */
    public PlayerItem(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }
}
