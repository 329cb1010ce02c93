// Stand-in for the Qiniu upload SDK (its host can't be pointed at this machine): extra upload options; callers pass none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
