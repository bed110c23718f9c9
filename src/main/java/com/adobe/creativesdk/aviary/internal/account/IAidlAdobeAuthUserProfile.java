/*
 * Carries a user id, a display name and an email across a binder as a Parcelable. writeToParcel
 * writes the three strings in order, and the Parcel constructor, called through CREATOR, reads
 * them back in that same order. A null string comes back as null.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's profile, as the account service hands it across the binder.
 */
public class IAidlAdobeAuthUserProfile
  implements Parcelable
{
  public final String userId;
  public final String displayName;
  public final String email;
  
  public IAidlAdobeAuthUserProfile(String userId, String displayName, String email)
  {
    this.userId = userId;
    this.displayName = displayName;
    this.email = email;
  }
  
  /**
   * Reads the fields in the order writeToParcel wrote them.
   */
  protected IAidlAdobeAuthUserProfile(Parcel in)
  {
    this.userId = in.readString();
    this.displayName = in.readString();
    this.email = in.readString();
  }
  
  /**
   * Zero, since the parcel holds only strings and no file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    // Swapping any two of these writes would silently swap the fields on the reading side, because
    // strings carry no names on the wire.
    dest.writeString(this.userId);
    dest.writeString(this.displayName);
    dest.writeString(this.email);
  }
  
  /**
   * Android unparcels the profile through this static field, so it has to keep this exact name and
   * stay public.
   */
  public static final Parcelable.Creator<IAidlAdobeAuthUserProfile> CREATOR = new Parcelable.Creator<IAidlAdobeAuthUserProfile>()
  {
    public IAidlAdobeAuthUserProfile createFromParcel(Parcel in)
    {
      return new IAidlAdobeAuthUserProfile(in);
    }
    
    public IAidlAdobeAuthUserProfile[] newArray(int size)
    {
      return new IAidlAdobeAuthUserProfile[size];
    }
  };
}
