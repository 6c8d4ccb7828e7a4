/*
 * Holds the offset and zoom of a zoomable transformation as three nullable floats, so they can be
 * written to and rebuilt from a Parcel. The secondary constructor captures them from a c_2, and
 * c() rebuilds a c_2 from them. a_2 is the CREATOR, and it reads the fields back in the same order
 * that writeToParcel writes them.
 */
package me.saket.telephoto.zoomable.internal

import android.os.Parcel
import android.os.Parcelable
import me.saket.telephoto.zoomable.c_2

data class ZoomableSavedState(
  private val offsetX: Float?,
  private val offsetY: Float?,
  private val userZoom: Float?
) : Parcelable {

  constructor(transformation: c_2?) : this(
    offsetX = transformation?.run { y.f_2.o(e()) },
    offsetY = transformation?.run { y.f_2.p(e()) },
    userZoom = transformation?.run { f() }
  )

  /**
   * Returns null as soon as any of the three saved values is null, for example when the state was
   * built from a null transformation.
   */
  fun c(): c_2? {
    val restoredTransformation = c_2(
      y.g_2.a(
        offsetX ?: return null,
        offsetY ?: return null,
      ),
      me.saket.telephoto.zoomable.f_2.a(userZoom ?: return null),

      // Only offset and zoom are saved, the remaining values fall back to defaults.
      y.f_2.b.c(),
      y.l_2.b.b()
    )
    return restoredTransformation
  }

  override fun describeContents() = 0

  /**
   * Writes offsetX, offsetY and userZoom in that order, so createFromParcel in a_2 must read them
   * in the same order. A value of 2.5 is written as int 1 then float 2.5, and null is written as
   * int 0 alone.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    // Each nullable value is preceded by a presence flag.
    if (offsetX == null) out.writeInt(0) else out.writeInt(1).also { out.writeFloat(offsetX) }
    if (offsetY == null) out.writeInt(0) else out.writeInt(1).also { out.writeFloat(offsetY) }
    if (userZoom == null) out.writeInt(0) else out.writeInt(1).also { out.writeFloat(userZoom) }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ZoomableSavedState> = a_2()
  }

  class a_2 : Parcelable.Creator<ZoomableSavedState> {
    override fun createFromParcel(parcel: Parcel): ZoomableSavedState {
      return ZoomableSavedState(
        offsetX = if (parcel.readInt() == 0) null else parcel.readFloat(),
        offsetY = if (parcel.readInt() == 0) null else parcel.readFloat(),
        userZoom = if (parcel.readInt() == 0) null else parcel.readFloat(),
      )
    }

    override fun newArray(size: Int): Array<ZoomableSavedState?> {
      return arrayOfNulls(size)
    }
  }
}
