package app.hook;

import android.app.job.JobInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;
import android.os.Parcelable;

/** A guest's job as the job service keeps it: the job as scheduled and the guest service it runs. */
public final class JobRecord implements Parcelable {
    public JobInfo jobInfo;
    public ServiceInfo serviceInfo;

    public JobRecord() {
    }

    JobRecord(Parcel in) {
        jobInfo = in.readParcelable(JobInfo.class.getClassLoader());
        serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(jobInfo, flags);
        dest.writeParcelable(serviceInfo, flags);
    }

    public static final Parcelable.Creator<JobRecord> CREATOR = new Parcelable.Creator<JobRecord>() {
        @Override
        public JobRecord createFromParcel(Parcel in) {
            return new JobRecord(in);
        }

        @Override
        public JobRecord[] newArray(int size) {
            return new JobRecord[size];
        }
    };
}
