/*
 * Runtime exception carrying an optional message about demo products.
 */
package pelnenex.access

class DemoProductException(
    message: String?
) : RuntimeException(message)
