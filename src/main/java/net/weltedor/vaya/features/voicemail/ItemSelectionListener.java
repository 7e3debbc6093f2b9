package net.weltedor.vaya.features.voicemail;

/**
 * Callback that receives the message id of a selected voicemail list row.
 */
public interface ItemSelectionListener {
    public void onItemSelected(final String mid);
}
