/*
 * Loads the root interests once, on creation, and exposes them as an observable list of edit
 * items. The use case runs in a coroutine scoped to the view model. Each result keeps only its key
 * as id and its label as title, and observers get an empty list until the result is posted.
 */
package profile.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.profile.edit.EditUserProfileInterest
import app.legacy.usecase.GetRootInterests
import app.viewmodel2.BaseViewModel
import javax.inject.Inject

internal class EditUserProfileInterestsViewModel @Inject constructor(
    getRootInterests: GetRootInterests,
) : BaseViewModel<Nothing>() {
    private val rootInterests: GetRootInterests = getRootInterests
    private val interests = MutableLiveData<List<EditUserProfileInterest>>(emptyList())

    init {
        viewModelScope.launch {
            // The use case is invoked as a function; the trailing underscore keeps this local
            // apart from the LiveData field.
            val interests_ = rootInterests()
            interests.postValue(
                interests_.map {
                    EditUserProfileInterest(
                        id = it.key,
                        title = it.label,
                    )
                }
            )
        }
    }

    fun getInterests(): LiveData<List<EditUserProfileInterest>> = interests

    companion object
}
