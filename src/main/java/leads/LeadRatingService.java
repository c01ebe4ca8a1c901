package leads;

/**
 * Holds the LeadRatingServiceProvider entry point that the singleton component implements. Nothing
 * in the tree reads through it, so it declares no accessor.
 */
public interface LeadRatingService {
    interface LeadRatingServiceProvider {
    }
}
