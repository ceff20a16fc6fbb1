package app.hook;

import android.app.job.JobInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest's job as the job manager service keeps it: the job as the guest scheduled it, its state
 * and the guest service that runs it. Over a binder it travels as the job and then the state.
 */
public final class JobRecord implements Parcelable {
    public static final Parcelable.Creator<JobRecord> CREATOR = new Parcelable.Creator<JobRecord>() {
        @Override
        public JobRecord createFromParcel(Parcel in) {
            JobRecord record = new JobRecord();
            record.jobInfo = in.readParcelable(JobInfo.class.getClassLoader());
            record.jobState = in.readParcelable(JobRecord.class.getClassLoader());
            return record;
        }

        @Override
        public JobRecord[] newArray(int size) {
            return new JobRecord[size];
        }
    };

    public JobInfo jobInfo;
    public Parcelable jobState;
    public ServiceInfo serviceInfo;

    public JobRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(jobInfo, flags);
        dest.writeParcelable(jobState, flags);
    }
}
