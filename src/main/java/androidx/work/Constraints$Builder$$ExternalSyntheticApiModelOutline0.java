/*
 * Static one-line wrappers that forward a call to a single Android platform method on the object
 * passed in. Where the platform method returns something, the wrapper returns that value
 * unchanged. The class keeps no state, and the methods can be called in any order.
 */
package androidx.work;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.developer.fileexplorer.MainActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class Constraints$Builder$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns the platform's result for the named permission, which is
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int m(MainActivity fileExplorerActivity, String permission) {
        return fileExplorerActivity.checkSelfPermission(permission);
    }

    public static Application m(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    public static Context getApplicationContext(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    public static Context m(JobInfoSchedulerService jobInfoSchedulerService) {
        return jobInfoSchedulerService.getApplicationContext();
    }

    /**
     * Only assigns the field. Nothing here applies the params to a window.
     */
    public static void m(WindowManager.LayoutParams layoutParams, int cutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }

    public static void m(AppCompatButton appCompatButton, ColorStateList colorStateList) {
        appCompatButton.setCompoundDrawableTintList(colorStateList);
    }

    /**
     * Passes all six arguments through in the same order, so callers must match the platform
     * signature exactly.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Passing true for wantsReschedule asks JobScheduler to run the job again under its backoff
     * policy. Passing false ends the job.
     */
    public static void m(SystemJobService systemJobService, JobParameters jobParameters, boolean wantsReschedule) {
        systemJobService.jobFinished(jobParameters, wantsReschedule);
    }

    /**
     * Uses the startForeground overload that also takes a foreground service type.
     */
    public static void m(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * Has the same reschedule meaning as the SystemJobService variant above.
     */
    public static void m(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters, boolean wantsReschedule) {
        jobInfoSchedulerService.jobFinished(jobParameters, wantsReschedule);
    }
}
