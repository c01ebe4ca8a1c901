/*
 * Static provider that builds a BuyTicketStripeResource through StripeModule.Companion from a
 * Retrofit.Builder, a string and a Topic, passing all three through unchanged.
 */
package di.stripe;

import de.elmenex.messeapp.core.legacy.feature.stripe.data.api.BuyTicketStripeResource;

import app.res.Topic;
import dagger.internal.Preconditions;
import e8.e;

import retrofit2.Retrofit;

public final class StripeResourceModule implements e {
    public static BuyTicketStripeResource provideBuyTicketStripeResource(Retrofit.Builder builder, String str, Topic topic) {
        // checkNotNullFromProvides throws a NullPointerException if the companion returns null, so
        // callers never receive null.
        return Preconditions.checkNotNullFromProvides(StripeModule.Companion.provideBuyTicketStripeResource(builder, str, topic));
    }
}
