// Stand-in for Fetch2's default file-server downloader (not served): the instance the app keeps as its default;
// nothing downloads through it.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.FileServerDownloader;

public class FetchFileServerDownloader implements FileServerDownloader {
}
