/*
 * Looks up the product behind a demo product id, or null, with a default fetch policy.
 */
package app.result

import app.product.data.RealmProduct

interface DemoProductRepository {
    suspend fun getForDemoProductId(demoProductId: String, fetchPolicy: FetchPolicy = FetchPolicy.DEFAULT): RealmProduct?
}
