// Part of the API stand-in (stands in for the app's backend, see ApiServer): who an idToken
// belongs to, as the sign-in service (the Firebase Auth stand-in) tells it.
package apistandin;

public class Identity {

    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    public Identity(String uid, String email, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
