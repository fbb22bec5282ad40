// Stand-in for the vendor cloud video SDK's recording search (com.videogo.remoteplayback), written
// from its callers: the files found, and a flag that stops the search.
package com.videogo.remoteplayback;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileSearch {
    private final List<RemoteFileInfo> mFileList = new ArrayList<RemoteFileInfo>();
    private volatile boolean mAbort;

    public List<RemoteFileInfo> getFileList() {
        return mFileList;
    }

    public void setAbort() {
        mAbort = true;
    }
}
