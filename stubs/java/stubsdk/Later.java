/* Shared by the SDK stand-ins in stubs/: the SDKs answer later on the main thread, and an id that
 * is empty or starts with "fail" fails to load. */
package stubsdk;

import android.os.Handler;
import android.os.Looper;

public class Later
{
  public static void run(Runnable runnable)
  {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public static boolean fails(String id)
  {
    return id == null || id.isEmpty() || id.startsWith("fail");
  }
}
