/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

public class AdError
{
  public static final AdError NO_FILL = new AdError(1001, "No fill");
  public static final AdError INVALID_PLACEMENT = new AdError(1002, "Invalid placement");
  private final int code;
  private final String message;

  public AdError(int code, String message)
  {
    this.code = code;
    this.message = message;
  }

  public int getErrorCode() { return code; }

  public String getErrorMessage() { return message; }
}
