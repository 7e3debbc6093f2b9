package net.weltedor.vaya.features.account;

/**
 * Receives the account and avatar state reported by the AvatarUploader. Each listener overrides
 * the events it acts on; the others do nothing.
 */
public interface AccountStateListener {

    /** A refresh finished with a warning. */
    default void onWarning(String reason) {
    }

    /** A refresh of the account state finished. */
    default void onComplete() {
    }

    /** A refresh failed. */
    default void onError(String reason) {
    }

    /** The stored state of one account (login) changed. */
    default void onAccountUpdated(String login) {
    }

    /** All stored avatar stamps were dropped. */
    default void onAccountsReset() {
    }

    /** A new avatar of the login was downloaded. */
    default void onAvatarDownloaded(String login) {
    }

    /** The avatar of the login changed. */
    default void onAvatarChanged(String login) {
    }

    /** The thumbnail of the login's avatar changed. */
    default void onAvatarThumbnailChanged(String login) {
    }
}
