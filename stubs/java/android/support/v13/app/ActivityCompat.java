/*
 * Stand-in for the support-v13 ActivityCompat, which no registry serves: the permission calls
 * are handed on to the support-v4 ActivityCompat that it extends.
 */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
