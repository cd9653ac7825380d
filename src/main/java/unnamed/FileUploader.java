package unnamed;

/**
 * Picture upload of the appeal, field-work and blessing screens: the same multipart upload as
 * {@link AvatarUploader} (type 1 normal files, 0 IM files, 2 the company logo).
 */
public class FileUploader extends AvatarUploader {

    private static FileUploader instance;

    public static FileUploader getIns() {
        if (instance == null) {
            instance = new FileUploader();
        }
        return instance;
    }
}
