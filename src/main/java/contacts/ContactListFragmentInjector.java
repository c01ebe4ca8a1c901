package contacts;

/**
 * Listed by the generated fragment component; injects the communication centre's contact list.
 */
public interface ContactListFragmentInjector {
    void injectContactList(networking.contactlist.NetworkingContactListFragment fragment);
}
