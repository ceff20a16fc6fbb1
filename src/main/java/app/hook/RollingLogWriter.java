package app.hook;

import android.os.SystemClock;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * Appends lines to a log file and rolls over to a new numbered part once the current part would
 * exceed maxBytes. It is not synchronized, so concurrent callers must serialize their own access.
 */
public final class RollingLogWriter {
  public final String name;
  public final long maxBytes;
  public final String header;
  public final java.util.ArrayList files;
  public File file;
  public BufferedWriter writer;
  public long bytesWritten;
  public int partIndex;
  public int unflushedCount;
  public long lastFlushTime;
  public boolean closed;
  public long rollRetryAt;
  public String lastError;

  public RollingLogWriter(String name, File file, BufferedWriter writer, String header, long maxBytes) {
    this.files = new java.util.ArrayList();
    this.partIndex = 1;
    this.name = name;
    this.file = file;
    this.writer = writer;
    this.header = header;
    // A zero or negative limit falls back to 5242880 bytes (5 MiB).
    this.maxBytes = maxBytes > 0L ? maxBytes : 5242880L;
    // Reopening an existing file counts the bytes already in it toward the limit.
    this.bytesWritten = Math.max(0L, file.length());
    this.lastFlushTime = SystemClock.elapsedRealtime();
    this.files.add(file);
  }

  public void append(String line) {
    if (!this.closed && this.writer != null && line != null) {
      long lineBytes = DrataLorLogCollector.utf8Length(line);
      long separatorBytes = DrataLorLogCollector.lineSeparatorLength();

      try {
        long totalBytes = lineBytes + separatorBytes;
        // A failure from the previous call is reported first, as a diagnostic line. If that write
        // also fails, the catch below records the new error in its place.
        if (this.lastError != null) {
          String previousError = this.lastError;
          this.lastError = null;
          this.writeLine(DrataLorLogCollector.formatDiag(new String[]{"reason", previousError, "recovered", "true"}, "collector_write_failed"));
        }

        // An empty part is never rolled. A failed roll is not retried for 1000 ms. Example with a
        // one-byte separator: 5242800 written plus a 100-byte line gives 5242901, which is over
        // 5242880, so the part rolls.
        if (this.bytesWritten > 0L && this.bytesWritten + totalBytes > this.maxBytes && SystemClock.elapsedRealtime() >= this.rollRetryAt) {
          try {
            this.rollPart();
          } catch (Throwable rollError) {
            this.rollRetryAt = SystemClock.elapsedRealtime() + 1000L;
            // After a failed roll the line still goes to the current part, which then exceeds the
            // limit.
            this.writeLine(DrataLorLogCollector.formatDiag(new String[]{"partIndex", String.valueOf(this.partIndex + 1), "reason", DrataLorLogCollector.describeError(rollError)}, "collector_roll_failed"));
          }
        }

        this.writeLine(line);
      } catch (Throwable error) {
        this.lastError = DrataLorLogCollector.describeError(error);
      }

    }
  }

  public void writeLine(String line) throws IOException {
    // While the counter is positive, each write consumes one count and throws instead of writing.
    if (DrataLorLogCollector.spareCounterB > 0) {
      --DrataLorLogCollector.spareCounterB;
      throw new IOException("injected write failure");
    } else {
      this.writer.write(line);
      this.writer.newLine();
      this.bytesWritten = this.bytesWritten + DrataLorLogCollector.utf8Length(line) + DrataLorLogCollector.lineSeparatorLength();
      ++this.unflushedCount;
      // Flushes after 64 buffered lines, or on any write that comes 500 ms or more after the last
      // flush.
      if (this.unflushedCount >= 64 || this.unflushedCount > 0 && SystemClock.elapsedRealtime() - this.lastFlushTime >= 500L) {
        this.flush();
      }
    }
  }

  public void flush() {
    if (!this.closed && this.writer != null && this.unflushedCount > 0) {
      try {
        this.writer.flush();
        this.unflushedCount = 0;
        this.lastFlushTime = SystemClock.elapsedRealtime();
      } catch (Throwable error) {
        this.lastError = DrataLorLogCollector.describeError(error);
      }

    }
  }

  public void rollPart() throws IOException {
    if (DrataLorLogCollector.spareCounterA > 0) {
      --DrataLorLogCollector.spareCounterA;
      throw new IOException("injected roll failure");
    } else {
      int nextPart = this.partIndex + 1;
      File nextFile = DrataLorLogCollector.createLogFile(this.file.getParentFile(), System.currentTimeMillis(), nextPart);
      BufferedWriter nextWriter = null;

      try {
        nextWriter = DrataLorLogCollector.openWriter(nextFile);
        // The new part is written and flushed before the old writer is closed. A failure up to
        // that point leaves the current writer untouched.
        nextWriter.write(this.header);
        if (nextPart > 1) {
          nextWriter.write("Continued Log Part: " + nextPart);
          nextWriter.newLine();
        }

        nextWriter.newLine();
        nextWriter.flush();
        this.flush();
        IoUtils.close(this.writer);
        this.writer = nextWriter;
        // The new writer is in use from here on and is not closed on failure.
        nextWriter = null;
        this.file = nextFile;
        // The header bytes count toward the new part's size.
        this.bytesWritten = nextFile.length();
        this.partIndex = nextPart;
        this.unflushedCount = 0;
        this.lastFlushTime = SystemClock.elapsedRealtime();
        this.files.add(nextFile);
      } catch (Throwable error) {
        if (nextWriter != null) {
          IoUtils.close(nextWriter);
        }

        // The file is removed only if it never became a tracked part.
        if (nextFile != this.file && !this.files.contains(nextFile)) {
          nextFile.delete();
        }

        throw error;
      }

      // After a successful roll nextFile is the current file, so nothing is deleted here.
      if (nextFile != this.file && !this.files.contains(nextFile)) {
        nextFile.delete();
      }

    }
  }
}
