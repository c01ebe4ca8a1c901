/*
 * Turns a page item into a detail-page fragment for a single entity. Subclasses supply the entity
 * class and banner place kind, the caller sets entityId and may set extraArgs, and createFragment
 * packs all four into a Parcelable Params that it hands to the fragment through setPageParams.
 * Params writes its fields to a Parcel in a fixed order, and ParamsCreator reads them back in that
 * same order, so the two must change together.
 */
package de.elmenex.messeapp.core.legacy.feature.detailpage

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import app.pages.PageItem

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

import detailpage.DetailPageFragment

abstract class DetailPageItem<E> : PageItem() {
    /**
     * Must be assigned before createFragment reads it, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var entityId: String
    abstract val entityClass: Class<E>
    abstract val bannerPlaceKind: String?
    private val trackingData = TrackingParams()

    class Params(
            val entityClass: Class<Any>,
            val entityId: String,
            val bannerPlaceKind: String?,
            val extraArgs: Bundle?,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order here (class, id, banner kind, bundle) must match the read order in
            // createFromParcel.
            dest.writeSerializable(entityClass)
            dest.writeString(entityId)
            dest.writeString(bannerPlaceKind)
            dest.writeBundle(extraArgs)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Params> = ParamsCreator()
        }

        class ParamsCreator : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params {
                val entityType: Class<Any> = parcel.readSerializable() as Class<Any>

                // Arguments are read in write order; entityId is always written non-null, so the
                // !! only fails on a Parcel not produced by writeToParcel.
                return Params(
                        entityType, // can cause crash
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readBundle(Params::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<Params?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Params) return false

            if (entityClass != other.entityClass) return false
            if (entityId != other.entityId) return false
            if (bannerPlaceKind != other.bannerPlaceKind) return false
            if (extraArgs != other.extraArgs) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the same four fields that equals compares, multiplying by 31 at each step;
            // a null banner kind or bundle adds 0.
            var result = entityClass.hashCode()
            result = 31 * result + entityId.hashCode()
            result = 31 * result + (bannerPlaceKind?.hashCode() ?: 0)
            result = 31 * result + (extraArgs?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Params(entityClass=$entityClass, entityId=$entityId, bannerPlaceKind=$bannerPlaceKind, extraArgs=$extraArgs)"
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onViewCreated(view: View) {
        // Intentionally does nothing.
    }

    /**
     * Passed into Params as-is; null is allowed and comes back as null through writeBundle and
     * readBundle.
     */
    protected var extraArgs: Bundle? = null

    @Suppress("UNCHECKED_CAST")
    override fun createFragment(): DetailPageFragment {
        val fragment: DetailPageFragment = createRequest()
        fragment.setPageParams(
                Params(
                        entityClass as Class<Any>,
                        entityId,
                        bannerPlaceKind,
                        extraArgs
                )
        )
        return fragment
    }

    /**
     * Overridable fragment factory; createFragment still attaches Params to whatever fragment this
     * returns.
     */
    open fun createRequest(): DetailPageFragment {
        return DetailPageFragment.create()
    }

    /**
     * Final, so every call returns the single TrackingParams created with this item.
     */
    final override fun getTracking(): TrackingParams {
        return trackingData
    }
}
