/*
 * Holds the remote ads settings parsed from JSON and lets them be passed in a Parcel.
 */
package callid.name.announcer.ads

import android.os.Parcel
import android.os.Parcelable

data class AdsConfig(
    val Type: String,
    private val rendererType: Int,
    val AdTypePrio: String,
    val MopubNativeAdUintID: String?,
    val MopubBannerAdUintID: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Type)
        parcel.writeInt(rendererType)
        parcel.writeString(AdTypePrio)
        parcel.writeString(MopubNativeAdUintID)
        parcel.writeString(MopubBannerAdUintID)
    }

    class AdsConfigCreator : Parcelable.Creator<AdsConfig> {
        override fun createFromParcel(parcel: Parcel) = AdsConfig(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<out AdsConfig?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdsConfig> = AdsConfigCreator()
    }
}
