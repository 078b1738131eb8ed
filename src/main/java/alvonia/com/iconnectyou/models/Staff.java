package alvonia.com.iconnectyou.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * A staff member who can take over a conversation. The photo arrives as base64 text and is
 * decoded on demand.
 */
public class Staff {
    private int id;
    private String firstName;
    private String lastName;
    private String description;
    private String profileImage;

    public Staff(int id, String firstName, String lastName, String description, String profileImage) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.description = description;
        this.profileImage = profileImage;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null when no photo is stored or the text does not decode to an image.
     */
    public Bitmap getProfileBase64Image() {
        if (profileImage == null || profileImage.isEmpty() || profileImage.equalsIgnoreCase("null"))
            return null;
        try {
            byte[] bytes = Base64.decode(profileImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
