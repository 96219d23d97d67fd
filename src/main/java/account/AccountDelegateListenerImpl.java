package account;

/**
 * The app's account listener, made once when the application starts. Nothing in the app reads it
 * yet: the account SDK that would call it back is not part of the build.
 */
public class AccountDelegateListenerImpl {
    private static AccountDelegateListenerImpl instance;

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new AccountDelegateListenerImpl();
        }
    }
}
