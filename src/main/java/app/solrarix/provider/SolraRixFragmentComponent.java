package app.solrarix.provider;

public interface SolraRixFragmentComponent {
    void inject(SolraRixFragment fragment);
}
