/*
 * Declares the single injection call that BaseHiltFragment makes on its generated component.
 */
package communication;

public interface HiltInjector {
    void inject(CommunicationCenterFragment tCommunicationCenterFragment);
}
