package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

/**
 * Listed by the generated fragment component: the edit page's member injection, which
 * EditFragmentComponent declares.
 */
public interface EditMeetingFragmentInjector extends EditFragmentComponent {
}
