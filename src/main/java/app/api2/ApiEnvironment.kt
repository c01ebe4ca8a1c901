/*
 * Lists the backend environments, each pairing an Amplify API name with the GraphQL endpoint URL
 * it serves.
 */
package app.api2

enum class ApiEnvironment(val apiName: String, val graphQLEndpoint: String) {
    DEV(
        "cdkApi-dev",
        "https://api-dev.example/graphql"
    ),
    INT(
        "cdkApi-int",
        "https://api-int.example/graphql"
    ),
    STAGING(
        "cdkApi-staging",
        "https://api-staging.example/graphql"
    ),
    LIVE(
        "cdkApi-live",
        "https://api-live.example/graphql"
    )
}
