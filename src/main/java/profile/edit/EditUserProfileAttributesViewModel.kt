/*
 * Loads the profile questions once, when the view model is created, and exposes them as an
 * observable list. The injected query runs in a coroutine tied to the view model's lifetime. Each
 * result is mapped into an edit attribute and the whole list is posted to the LiveData. That
 * LiveData starts as an empty list, so observers see nothing until loading completes.
 */
package profile.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.profile.edit.EditUserProfileAttribute
import app.legacy.usecase.RootInterestsQuery
import app.viewmodel2.BaseViewModel
import javax.inject.Inject

internal class EditUserProfileAttributesViewModel @Inject constructor(
    getUserQuestions: RootInterestsQuery,
) : BaseViewModel<Nothing>() {
    private val userQuestions: RootInterestsQuery = getUserQuestions
    private val questions = MutableLiveData<List<EditUserProfileAttribute>>(emptyList())

    init {
        viewModelScope.launch {
            val interests = userQuestions.getInterestsSortedByOrder()
            // postValue may be called from any thread; the posted list replaces the initial empty
            // one, and a null question text becomes an empty title.
            questions.postValue(
                interests.map {
                    EditUserProfileAttribute(
                        id = it.id,
                        title = it.questionText.orEmpty(),
                        answerOptions = it.answerOptions?.filter { it.isHidden.not() } ?: emptyList(),
                        allowUserDefinedAnswerOption = it.allowUserDefinedAnswerOption,
                        minAnswerCount = it.minAnswers,
                        maxAnswerCount = it.maxAnswers,
                        orderNumber = it.orderNumber,
                    )
                }
            )
        }
    }

    fun getQuestions(): LiveData<List<EditUserProfileAttribute>> = questions

    companion object
}
