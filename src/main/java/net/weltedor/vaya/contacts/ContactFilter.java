package net.weltedor.vaya.contacts;

/**
 * ContactsAdapter.forEachItem uses this to walk the unfiltered items until accept returns true.
 */
public interface ContactFilter {
    /**
     * Callback for filter iterator. Called for every element in the set.
     * Returned value controls iteration.
     * 
     * @param contact contact to process.
     * @return <code>true</code> to stop iterating,
     * <code>false</code> if iterator should go to next element.
     */
    public boolean accept(ContactRow contact);
}
