package unnamed;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app's process.
     */
    public static int check(Context context, String permission) {
        // Asks with this process's own pid and uid, so the answer is about this app.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
