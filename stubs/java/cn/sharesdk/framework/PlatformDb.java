// Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that is not rebuilt: the
// account a Platform holds once authorized.
package cn.sharesdk.framework;

public class PlatformDb {

    private final String userId;

    PlatformDb(String userId) {
        this.userId = userId;
    }

    /** The user's id on the platform; null while the platform is not authorized. */
    public String getUserId() {
        return userId;
    }
}
