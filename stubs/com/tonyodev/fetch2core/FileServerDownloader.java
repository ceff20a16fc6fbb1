// Stand-in for Fetch2's file-server downloader type (not served).
package com.tonyodev.fetch2core;

public interface FileServerDownloader {
}
