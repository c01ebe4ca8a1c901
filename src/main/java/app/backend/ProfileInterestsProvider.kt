/*
 * Turns the stored profile into tag strings: "interest#" plus each interest, then "feuqanswer#"
 * plus each answer's option id.
 */
package app.backend

import javax.inject.Inject

/**
 * Provides all user interests and answers of the stored profile
 */
class ProfileInterestsProvider @Inject constructor(
    private val userProfileHelper: UserProfileRepository
): InterestsProvider {
    override fun get(): List<String> {
        // With no stored profile the result is empty. The profile is read fresh on every call.
        val userProfile = userProfileHelper.getProfile() ?: return emptyList()

        // All interests come before all answers, and duplicates are kept.
        return buildList {
            userProfile.interests.forEach {
                add("interest#${it}")
            }
            userProfile.answers.forEach {
                add("feuqanswer#${it.userAnswerOptionId}")
            }
        }
    }

}
