package app.hook;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

/**
 * Base of ProxyJobService$P0..$P49: the system runs a guest's scheduled job in the slot of the
 * guest's process. Without a running guest there is no job to run: the job is reported done at
 * once and not rescheduled.
 */
public abstract class ProxyJobServiceBase extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.w("ProxyJobService", getClass().getSimpleName() + ": guest runtime not running, job "
                + (params == null ? -1 : params.getJobId()) + " dropped");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
